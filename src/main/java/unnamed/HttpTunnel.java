/*
 * Carries the packet protocol over HTTP GET requests, one request per exchange. Each request's
 * bytes, prefixed with the last status and a request key, are encoded as letters in the PEACH-DATA
 * header, and the response body is read back as packets. The inherited run loop calls writePacket,
 * which fills a fresh buffer, and then readPacket, which sends that buffer and parses the reply.
 * connect repeats a handshake until the first reply int is not one of two reserved values. On
 * failure it shows a retry-or-exit form and blocks while commandAction records the choice.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import multime.MultiME;

public class HttpTunnel extends StreamConnection implements Runnable, CommandListener {

    /**
     * Static, so every instance shares it; connect reads it when building the URL for mode 3.
     */
    public static String proxyHost;
    private HttpConnection httpConnection;
    private int mode;
    /**
     * The last status int from the server; writeHeader sends it back at the start of every
     * request.
     */
    private int status = 0;
    protected String onlineHost;
    private String url;
    /**
     * Holds -1 until the user chooses; commandAction then sets it from the command's priority (1
     * to retry, 2 to exit), and the waiting loops in connect poll it.
     */
    private volatile int selectedCommand = -1;
    /**
     * Collects the bytes written through output for the current request; writeHeader creates it
     * and encodeData consumes it and sets it to null.
     */
    private ByteArrayOutputStream buffer = null;

    static {
        proxyHost = "10.9.flyproxy.com@10.0.0.172:80";
    }

    /**
     * Falls back to the key itself when Translations has no entry for it.
     */
    private static String translate(String key) {
        if (Translations.translations.containsKey(key)) {
            return (String) Translations.translations.get(key);
        }
        return key;
    }

    public HttpTunnel(int type) {
        mode = type;
    }

    public void commandAction(Command c, Displayable d) {
        // Only commands the MultiME hook does not consume are recorded, and exit priority 2
        // already exits the app here.
        if (!MultiME.previewCommandAction(this, c, d)) {
            //get selected menu for wait dialg
            selectedCommand = c.getPriority();
            if (selectedCommand == 2) {
                App.exit();
            }
        }
    }

    protected boolean connect() {
        String address = host + ":" + port;
        if (3 == mode) {
            //in proxy mode the real host:port is sent as X-Online-Host
            onlineHost = address;
            url = "http://10.9.flyproxy.com@" + HttpTunnel.proxyHost;
        } else {
            url = "http://10.9.flyproxy.com@" + address;
        }

        while (true) {
            try {
                writeHeader(0xFACE);
                sendRequest();
                // This status is echoed in the next request header; when it is one of the two
                // values below, it is reset to 0 so the retry does not carry it.
                status = input.readInt();
                //if get proxy check status fail, retry connect, ignore warnings
                if (status == 0x3C3F786D || status == 0x6D783F3C) {
                    status = 0;
                    closeStreams();
                } else {
                    closeStreams();
                    break;
                }
            } catch (SecurityException e) {
                closeStreams();
                Form f = new Form(translate("User cancel the connection"));
                f.append(translate("Are you sure to disconnect from the network and exit?"));
                f.setCommandListener(this);
                f.addCommand(new Command(translate("Reconnect"), Command.OK, 1));
                f.addCommand(new Command(translate("Exit"), Command.CANCEL, 2));
                App.display.setCurrent(f);
                //wait for user select retry or exit
                while(this.selectedCommand == -1) {
                    try {
                        Thread.sleep(100L);
                    } catch (Exception ex) {
                    }
                }

                App.display.setCurrent(Game.instance);
                //if exit
                if (selectedCommand == 2) {
                    this.state = 0;
                    App.exit();
                    return false;
                    //reconnect
                } else {
                    // Resetting the choice to -1 makes the next failure wait for a fresh answer.
                    selectedCommand = -1;
                }
            } catch (Exception e) {
                closeStreams();
                // Without retryOnError, any other failure simply ends connect with false.
                if (!this.retryOnError) {
                    return false;
                }

                Form f = new Form(translate("Connecting failed"));
                f.append(translate("Reason: ") + e.toString());
                f.setCommandListener(this);
                f.addCommand(new Command(translate("Retry"), Command.OK, 1));
                f.addCommand(new Command(translate("Exit"), Command.CANCEL, 2));
                App.display.setCurrent(f);
                //wait for user select retry or exit
                while(this.selectedCommand == -1) {
                    try {
                        Thread.sleep(100L);
                    } catch (Exception ex) {
                    }
                }

                App.display.setCurrent(Game.instance);
                //if exit
                if (selectedCommand == 2) {
                    return false;
                //reconnect
                } else {
                    selectedCommand = -1;
                }
            }

        }

        return true;
    }

    /**
     * 将已编码的包体编码成 HTTP PEACH-DATA
     */
    protected final String encodeData() throws IOException {
        output.flush();
        output.close();
        output = null;

        byte[] packet = buffer.toByteArray();
        buffer.close();
        buffer = null;

        byte[] data = new byte[packet.length << 1];

        int j = 0;
        //encode to alphabet
        for (int i = 0; i < packet.length; i++) {
            data[j++] = (byte) (((packet[i] >> 4) & 0x0F) + 'A');
            data[j++] = (byte) ((packet[i] & 0x0F) + 'A');
        }
        return new String(data);
    }

    /**
     * The packet travels only as a header of a GET request. The response code is fetched but not
     * checked, and the reply body becomes input for the caller to read.
     */
    protected void sendRequest() throws IOException {
        String packetData = encodeData();

        httpConnection = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
        httpConnection.setRequestMethod(HttpConnection.GET);

        //in proxy mode add X-Online-Host header
        if (3 == mode) {
            httpConnection.setRequestProperty("X-Online-Host", onlineHost);
        }

        //add PEACH-DATA header
        httpConnection.setRequestProperty("PEACH-DATA", packetData);
        //sends the request
        httpConnection.getResponseCode();

        input = httpConnection.openDataInputStream();
    }

    /**
     * close data stream and http connection
     */
    protected void closeStreams() {
        // Each close has its own try, so a failing input close still lets the HTTP connection
        // close.
        try {
            input.close();
            input = null;
        } catch (Exception e) {
        }

        try {
            httpConnection.close();
            httpConnection = null;
            Thread.sleep(100L);
        } catch (Exception e) {
        }
    }

    private void writeHeader(int key) throws IOException {
        //close old output
        if (buffer != null) {
            try {
                buffer.close();
                buffer = null;
            } catch (Exception ex) {
            }
        }
        // Everything written to output after this goes into the new buffer behind the 8-byte
        // prefix and is later encoded by encodeData.
        buffer = new ByteArrayOutputStream(128);
        output = new DataOutputStream(buffer);

        //first 8 bytes request header: last status, then request key
        output.writeInt(status);
        output.writeInt(key);
    }

    protected final void writePacket() throws IOException {
        //buffer extra 8 bytes at the begainning
        writeHeader(0xBAD);
        super.writePacket();
    }

    /**
     * Errors are swallowed so the streams and connection are always closed; a failed exchange just
     * yields no packets this round.
     */
    protected final void readPacket() {
        try {
            sendRequest();
            super.readPacket();
        } catch (Exception e) {
        }
        closeStreams();
    }

    /**
     * Close works in two steps. While the run loop is active (state 2), it only sets state 3, so
     * the loop ends and calls close again. In state 3 it sends one last request with the close
     * key, clears the base state and sets 0; any other state does nothing.
     */
    public final void close() {
        if (state == 2) {
            state = 3;
            return;
        }
        if (state != 3) {
            return;
        }

        try {
            writeHeader(0xCAFE);
            sendRequest();
            closeStreams();
        } catch (Exception e) {
            closeStreams();
        }

        super.close();

        state = 0;

    }
}
