/*
 * Base for stream connections. A background thread loops while state is 2, waiting for a queued
 * packet and then calling writePacket and readPacket. Game code queues outgoing objects with send
 * and polls incoming byte arrays with receive. On the wire, each packet is a 4-byte big-endian
 * length followed by that many bytes, and a zero length ends a batch. State 0 is closed, 1
 * connecting, 2 open and 3 closing, and both queues are shared between the network thread and the
 * callers.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Vector;

/**
 * <p>
 * 有数据流的网络连接类</p>
 */
public abstract class StreamConnection extends NetworkConnection implements Runnable {

    protected DataInputStream input;
    protected DataOutputStream output;
    protected String host;
    protected int port;
    /**
     * Incoming packets in arrival order; receive removes them from the front.
     */
    protected Vector received = new Vector();
    /**
     * Outgoing objects; only the head is written each round, and it stays queued until a later
     * writePacket drops it.
     */
    private Vector pending = new Vector();
    protected volatile int state = 0;
    protected volatile boolean running = false;
    /**
     * The run loop waits at most this many milliseconds, in 50 ms steps, for a queued packet, so
     * an idle connection still exchanges about every 2 seconds.
     */
    private int timeout = 2000;
    // how many packet waiting to disconnected
    private int inFlight = 0;

    protected abstract boolean connect();

    // write network data to socket
    protected void writePacket() throws IOException {
        //drop packets that were already sent
        if (inFlight > 0) {
            while (inFlight > 0 && pending.size() > 0) {
                pending.removeElementAt(0);
                inFlight--;
            }
            // Clearing inFlight keeps it from outliving a queue that was emptied elsewhere.
            inFlight = 0;
        }
        //send packet out
        if (pending.size() > 0) {
            Object data = pending.elementAt(0);
            output.writeInt(AppUtils.serializedSize(data));
            AppUtils.writeObject(output, data);
            inFlight += 1;
        }
        //end
        output.writeInt(0);
        output.flush();
    }

    // read network data from socket
    protected void readPacket() throws IOException, InterruptedException {
        int bytesRead;
        byte[] buff = new byte[4];

        while (true) {
            bytesRead = 0;
            // read head first
            while (bytesRead < 4) {
                int chunkSize;
                try {
                    //get last bytes, return -1 if end of data
                    chunkSize = input.read(buff, bytesRead, 4 - bytesRead);
                } catch (InterruptedIOException ex) {
                    chunkSize = ex.bytesTransferred;
                }

                if (chunkSize >= 0) {
                    bytesRead += chunkSize;
                } else {
                    throw new EOFException();
                }

                if (bytesRead != 4) {
                    Thread.sleep(100L);
                }
            }

            //get a integer
            int length = buff[3] & 0xFF | (buff[2] & 0xFF) << 8 | (buff[1] & 0xFF) << 16 | (buff[0] & 0xFF) << 24;
            //response of packet send, decrease inFlight
            if (length == 0x3C3F786D) {
                if (inFlight > 0) {
                    inFlight--;
                }
                break;
            //server terminate connection
            } else if (length == -1) {
                state = 0;
                received.removeAllElements();
                pending.removeAllElements();
                Game.instance.reset();
                break;
            //end of package
            } else if (length == 0) {
                break;
            }

            // Any other negative length is rejected instead of being used for allocation.
            if (length < 0) {
                throw new IOException("Invalid packet length: " + length);
            }

            //the packet grows with the data actually received
            byte[] chunk = new byte[Math.min(length, 1024)];
            ByteArrayOutputStream packet = new ByteArrayOutputStream(chunk.length);

            bytesRead = 0;
            while (bytesRead < length) {
                int chunkSize;
                try {
                    chunkSize = input.read(chunk, 0, Math.min(chunk.length, length - bytesRead));
                } catch (InterruptedIOException ex) {
                    chunkSize = ex.bytesTransferred;
                }

                // Only positive counts are stored; an end-of-stream -1 throws EOFException.
                if (chunkSize > 0) {
                    packet.write(chunk, 0, chunkSize);
                    bytesRead += chunkSize;
                } else if (chunkSize < 0) {
                    throw new EOFException();
                }

                if (bytesRead != length) {
                    Thread.sleep(100L);
                }
            }

            //add to receive queue
            received.addElement(packet.toByteArray());

        }

    }

    // connection data flow
    public void run() {
        state = 2;
        running = true;

        while (state == 2) {
            try {
                long waitStart = System.currentTimeMillis();
                while (pending.size() == 0 && System.currentTimeMillis() - waitStart < timeout) {
                    try {
                        Thread.sleep(50L);
                    } catch (Exception ignored) {
                    }
                }

                writePacket();
                readPacket();
                Thread.yield();

            } catch (Throwable t) {
                close();
            }
        }

        close();

        state = 0;
        running = false;
    }

    // open remote host connection
    public final void open(String host, int port) {
        // close existing connection
        close();
        // a network thread of the previous connection ends before this one starts
        while (running) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ex) {
            }
        }
        this.host = host;
        this.port = port;
        // a packet counted as sent on the old link is not dropped from the new one
        inFlight = 0;
        state = 1;

        if (connect()) {
            state = 2;
            new Thread(this).start();
            //a ConnectionThread runs a second thread
            if (this instanceof ConnectionThread) {
                // The second thread starts only after the first has set running.
                while (!running) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException ex) {
                    }
                }
                new Thread(this).start();
            }
        } else {
            state = 0;
        }
    }

    public final int getState() {
        return state;
    }

    /**
     * A closed connection is first reopened with the stored host and port, so send can block on
     * connect. A null data argument only reports whether packets are still queued.
     */
    public boolean send(Object data) {
        if (state == 0) {
            open(host, port);
        }
        if (state != 2) {
            return false;
        }
        if (data == null) {
            return pending.size() > 0;
        }
        try {
            pending.addElement(data);
            return true;
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Removes and returns the oldest received packet, or returns null when the connection is not
     * open or nothing is waiting.
     */
    public final byte[] receive() {
        if (state != 2) {
            return null;
        }
        try {
            if (state != 2 || received.size() == 0) {
                return null;
            }

            byte[] data = (byte[]) received.elementAt(0);
            received.removeElementAt(0);
            return data;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Setting state 3 first lets a running loop stop. Both streams are then closed and the queues
     * cleared; the host stays for a later reopen. The state stays 3 here, and run or
     * HttpTunnel.close later set it to 0.
     */
    public void close() {
        if (state == 0) {
            return;
        }
        try {
            state = 3;
            try {
                input.close();
            } catch (Exception ignored) {
            }
            try {
                output.close();
            } catch (Exception ignored) {
            }

            input = null;
            output = null;
            received.removeAllElements();
            pending.removeAllElements();
        } catch (Exception ignored) {
        }
    }
}
