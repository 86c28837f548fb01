/*
 * Speaks HTTP by hand over a raw socket to the proxy, and the inherited connect loop drives each
 * exchange over it. Each exchange writes a GET request that carries the letter-encoded packet in
 * the PEACH-DATA header. It then reads the response headers byte by byte up to the blank line,
 * rejects any status other than 200, and reads the body either by Content-Length or by chunked
 * framing. The whole body is buffered in memory and set as the inherited input stream, so the base
 * classes read packets from it as from any other tunnel.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/*
 * SocketHttpConnection can connect to proxy server only
 */
public final class SocketHttpConnection extends HttpTunnel {

    /**
     * The socket and its two streams stay open across exchanges, while the inherited input is
     * replaced by a fresh in-memory stream on every response.
     */
    private SocketConnection socket;
    private DataInputStream input2;
    private DataOutputStream output2;

    public SocketHttpConnection() {
        // Mode 3 makes the inherited connect store the real host:port in onlineHost, which
        // sendRequest sends as X-Online-Host.
        super(3);
    }

    protected final boolean connect() {
        try {
            socket = (SocketConnection) Connector.open("socket://" + HttpTunnel.proxyHost, Connector.READ_WRITE, true);
            input2 = socket.openDataInputStream();
            output2 = socket.openDataOutputStream();

            // The socket streams must exist before super.connect runs, because its loop calls
            // sendRequest, which writes to output2 and reads from input2.
            return super.connect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private void translate(String data) throws IOException {
        output2.write(data.getBytes());
    }

    /**
     * Only the in-memory response stream is closed here; the socket is left open for the next
     * request on the kept-alive connection.
     */
    protected final void closeStreams() {
        try {
            input.close();
        } catch (Exception e) {
        }
    }

    /**
     * Copies exactly length bytes into out, looping because read may return fewer bytes than
     * asked. A negative length is rejected, and an early end of stream throws EOFException. For a
     * length of 2500, the reads ask for 1024, 1024 and then 452 bytes.
     */
    private void readBody(int length, ByteArrayOutputStream out) throws IOException {
        if (length < 0) {
            throw new IOException("Invalid body length: " + length);
        }
        byte[] chunk = new byte[Math.min(length, 1024)];
        int remaining = length;
        while (remaining > 0) {
            int n = input2.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
    }

    /**
     * Decodes chunked framing by gathering characters up to a CR, appending the LF after it, and
     * parsing the trimmed line as a hex size, so "1a\r\n" gives 26. A non-zero size reads that
     * many bytes into baos. A size of 0 returns everything read so far, and any trailer lines
     * after it are left unread.
     */
    private byte[] readChunkedBody() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        StringBuffer sb = new StringBuffer();

        while (true) {
            char c = (char) input2.readUnsignedByte();
            sb.append(c);
            if (c == '\r') {
                sb.append((char) input2.readUnsignedByte());
                int length;
                if ((length = Integer.valueOf(sb.toString().trim(), 16).intValue()) != 0) {
                    sb.setLength(0);
                    readBody(length, baos);
                    //skip the CRLF that ends the chunk data
                    input2.read();
                    input2.read();
                    continue;
                }
                baos.flush();
                baos.close();
                return baos.toByteArray();
            }
        }
    }

    /**
     * encodeData closes the packet buffer, so this must run after writeHeader and any packet
     * writes have filled it.
     */
    protected final void sendRequest() throws IOException {
        //make http headers
        translate("GET / HTTP/1.1\r\n");
        translate("X-Online-Host: " + onlineHost + "\r\n");
        translate("User-Agent: Nokia/6600 MIDP2/CLDC1.0\r\n");
        translate("Host: " + proxyHost + "\r\n");
        translate("PEACH-DATA: " + this.encodeData() + "\r\n");
        translate("Connection: Keep-Alive\r\n");
        translate("\r\n");
        output2.flush();

        //read response headers up to the blank line
        StringBuffer statusCodeBuffer = new StringBuffer();
        // Stops at the first CR LF CR LF: after each CR the next two bytes are taken, and if the
        // second is another CR its LF is read too, which leaves input2 at the first body byte.
        while (true) {
            char c = (char) input2.readUnsignedByte();
            statusCodeBuffer.append(c);
            if (c == '\r') {
                statusCodeBuffer.append((char) input2.readUnsignedByte());
                c = (char) input2.readUnsignedByte();
                statusCodeBuffer.append(c);
                if (c == '\r') {
                    statusCodeBuffer.append((char) input2.readUnsignedByte());
                    break;
                }
            }
        }

        //lower case the value
        String statusBuffer = statusCodeBuffer.toString().toLowerCase();

        int index2;
        //start2..end2 spans the status code that follows the protocol version
        int end2 = statusBuffer.indexOf(" ") + 1;
        int start2;
        // The loop skips runs of spaces until the gap between two spaces is longer than one
        // character. For "http/1.1 200 ok", end2 starts at 9, start2 becomes 9 and end2 becomes
        // 12, giving "200".
        do {
            start2 = end2;
            end2 = statusBuffer.indexOf(" ", start2);
        } while (end2 - start2 <= 1);

        String httpStatusCode = statusBuffer.substring(start2, end2).trim();

        int statusCode = Integer.valueOf(httpStatusCode).intValue();

        //check status code is ok or not
        if (statusCode != 200) {
            // For a non-200 status, the rest of the status line becomes the exception message,
            // which the connect loop shows in its failure form.
            String errorLine = "";
            index2 = end2;
            end2 = statusBuffer.indexOf('\r');
            if (end2 != -1) {
                errorLine = statusBuffer.substring(index2, end2).trim();
            }
            throw new IOException(errorLine);
        }

        //Begin parse content length or chunked header
        byte[] responseData;
        int dataLength;

        // The search covers all of the header text; the value runs from the colon to the next
        // CRLF, so "content-length: 42" gives 42.
        if ((index2 = statusBuffer.indexOf("content-length")) != -1) {
            index2 = statusBuffer.indexOf(":", index2) + 1;
            end2 = statusBuffer.indexOf("\r\n", index2);
            dataLength = Integer.valueOf(statusBuffer.substring(index2, end2).trim()).intValue();
            ByteArrayOutputStream body = new ByteArrayOutputStream(Math.max(0, Math.min(dataLength, 1024)));
            readBody(dataLength, body);
            responseData = body.toByteArray();
        } else {
            responseData = this.readChunkedBody();
        }

        // The buffered body becomes input, so the connect loop's readInt and readPacket read from
        // memory rather than from the socket.
        DataInputStream d = new DataInputStream(new ByteArrayInputStream(responseData));
        input = d;
    }
}
