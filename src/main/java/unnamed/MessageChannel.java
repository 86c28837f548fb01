package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Vector;

import multime.MultiME;

public abstract class MessageChannel extends Transport implements Runnable {
    /**
     * Instance of the DataInputStream that should be acquired by implementing class
     */
    protected DataInputStream input;

    /**
     * Instance of the DataOutputStream that should be aquired by implementing class to be used to send data
     */
    protected DataOutputStream output;

    /**
     * an address string, set by open()
     */
    protected String address;

    /**
     * a port number, set by open()
     */
    protected int port;

    /**
     * incoming messages are placed in this vector
     */
    protected Vector incoming = new Vector();

    /**
     * outgoing messages are queued in this vector
     */
    private Vector outgoing = new Vector();

    /**
     * reports on processing state of this channel: 0 closed, 1 opening, 2 running, 3 closing
     */
    protected volatile int state = 0;

    /**
     * reports if sending/receiving thread running
     */
    protected volatile boolean running = false;

    /**
     * maximum time in milliseconds to wait for outgoing messages before polling
     */
    private int timeoutMillis = 2000;

    /**
     * Number of outgoing messages which have been sent
     */
    private int pendingCount = 0;

    static {
        MultiME.classLoaded("da");
    }


    public void run() {
        // waits until outgoing messages are queued or the timeout elapses, then exchanges data
        state = 2;
        running = true;

        while (state == 2) {
            try {
                long waitStart = System.currentTimeMillis();

                while (0 == this.outgoing.size() && System.currentTimeMillis() - waitStart < timeoutMillis) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                    }
                }

                this.writeOutgoing();
                this.readIncoming();
                Thread.yield();
            } catch (Throwable t) {
                this.close();
            }
        }// end while running

        this.close();
        state = 0;
        running = false;
    }

    /**
     * Should be implemented to acquire the MessageChannel.input & MessageChannel.output
     *
     * @return true if the instance was able to succeed
     */
    protected abstract boolean openStream();

    /**
     * Closes any open streams, stores the address and port and opens the channel
     */
    public final void open(String address, int port) {
        this.close();
        // a worker of the previous session ends before this one starts
        while (this.running) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        this.address = address;
        this.port = port;
        state = 1;

        if (this.openStream()) {
            state = 2;
            new Thread(this).start();

            if (this instanceof DirectTransport) {
                // wait until the first thread is running before starting the second one
                while (!this.running) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                }

                new Thread(this).start();
            }
        } else {
            state = 0;
        }
    }

    /**
     * Reports the current state of the transport
     *
     * @return the state of this channel
     */
    public final int getStatus() {
        return state;
    }

    /**
     * Adds a message to the outgoing message buffer, opening the channel first if it is closed.
     * @param msg the message to send, or null to ask whether messages are still queued
     * @return true if the message is added, or for null, if messages are still queued
     */
    public boolean send(Object msg) {
        if (state == 0) {
            this.open(this.address, this.port);
        }

        if (state != 2) {
            return false;
        }

        if (null == msg) {
            if (outgoing.size() > 0)
                return true;
            else
                return false;
        }

        try {
            outgoing.addElement(msg);
            return true;
        } catch (Exception e) {
            return false;
        }
        
    }

    /**
     * Removes and returns the oldest received message
     *
     * @return a byte array, or null if the channel is not running or no message was received
     */
    public final byte[] getData() {
        if (state != 2) {
            return null;
        }

        try {
            if (state != 2 || this.incoming.size() == 0) {
                return null;
            } else {
                byte[] message = (byte[]) this.incoming.elementAt(0);
                this.incoming.removeElementAt(0);

                return message;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public void close() {
        if (state == 0) {
            return;
        }

        try {
            state = 3;

            try {
                this.input.close();
            } catch (Exception e) {
            }

            try {
                this.output.close();
            } catch (Exception e) {
            }

            this.input = null;
            this.output = null;

            this.incoming.removeAllElements();
            this.outgoing.removeAllElements();

            this.address = null;
        } catch (Exception e) {
        }
    }

    /**
     * Writes the first queued outgoing message, if any, followed by an end marker
     */
    protected void writeOutgoing() throws IOException {
        // see if we have some messages to remove
        if (pendingCount > 0) {
            while (pendingCount > 0 && this.outgoing.size() > 0) {
                this.outgoing.removeElementAt(0);
                --pendingCount;
            }

            pendingCount = 0;
        }

        if (this.outgoing.size() > 0) {
            Object outgoingMessage = this.outgoing.elementAt(0);
            output.writeInt(AppUtils.serializedSize(outgoingMessage));
            AppUtils.writeObject(output, outgoingMessage);
            ++pendingCount;
        }
        output.writeInt(0);
        output.flush();
    }

    protected void readIncoming() throws IOException, InterruptedException {
        int ready = 0;
        byte[] headerLen = new byte[4];

        while (true) {
            ready = 0;

            while (ready < 4) {
                try {
                    int read = this.input.read(headerLen, ready, 4 - ready);

                    if (read != -1) {
                        // store new bytes
                        ready += read;
                    } else {
                        throw new EOFException();
                    }
                } catch (InterruptedIOException e) {
                    int read = e.bytesTransferred;
                    if (read < 0) {
                        read = 0;
                    }
                    if (read != -1) {
                        ready += read;
                    }
                }

                if (ready != 4) {
                    Thread.sleep(100);
                }
            }

            int length = (headerLen[3] & 0xFF) | ((headerLen[2] & 0xFF) << 8) | ((headerLen[1] & 0xFF) << 16) | ((headerLen[0] & 0xFF) << 24);

            if (length == 1010792557) {
                // echo of a sent message
                if (pendingCount > 0) {
                    --pendingCount;
                }

                break;
            } else if (length == -1) {
                // reset requested by the remote side
                this.state = 0;
                this.incoming.removeAllElements();
                this.outgoing.removeAllElements();

                Game.instance.reset();
                return;
            } else if (length == 0) {
                break;
            }

            if (length < 0) {
                throw new IOException("invalid message length: " + length);
            }

            // the buffer grows as data arrives instead of trusting the announced length up front
            byte[] newMessage = new byte[Math.min(length, 8192)];

            ready = 0;

            while (ready < length) {
                if (ready == newMessage.length) {
                    int grown = newMessage.length <= length / 2 ? newMessage.length * 2 : length;
                    byte[] larger = new byte[grown];
                    System.arraycopy(newMessage, 0, larger, 0, ready);
                    newMessage = larger;
                }

                try {
                    int read = this.input.read(newMessage, ready, newMessage.length - ready);

                    if (read != -1) {
                        ready += read;
                    } else {
                        throw new EOFException();
                    }
                } catch (InterruptedIOException e) {
                    int read = e.bytesTransferred;
                    if (read < 0) {
                        read = 0;
                    }
                    if (read != -1) {
                        ready += read;
                    }
                }

                if (ready != length) {
                    Thread.sleep(100);
                }
            }

            this.incoming.addElement(newMessage);
        }// end receving loop for ONE server update response
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("da");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
