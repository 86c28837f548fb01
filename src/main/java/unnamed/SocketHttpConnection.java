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
    private DataInputStream socketInput;
    private DataOutputStream socketOutput;

    public SocketHttpConnection() {
        // Mode 3 makes the inherited connect store the real host:port in onlineHost, which
        // sendRequest sends as X-Online-Host.
        super(3);
    }

    protected final boolean connect() {
        try {
            socket = (SocketConnection) Connector.open("socket://" + HttpTunnel.proxyHost, Connector.READ_WRITE, true);
            socketInput = socket.openDataInputStream();
            socketOutput = socket.openDataOutputStream();

            // The socket streams must exist before super.connect runs, because its loop calls
            // sendRequest, which writes to socketOutput and reads from socketInput.
            return super.connect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private void write(String data) throws IOException {
        socketOutput.write(data.getBytes());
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
            int n = socketInput.read(chunk, 0, Math.min(chunk.length, remaining));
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
            char c = (char) socketInput.readUnsignedByte();
            sb.append(c);
            if (c == '\r') {
                sb.append((char) socketInput.readUnsignedByte());
                int length;
                if ((length = Integer.valueOf(sb.toString().trim(), 16).intValue()) != 0) {
                    sb.setLength(0);
                    readBody(length, baos);
                    //skip the CRLF that ends the chunk data
                    socketInput.read();
                    socketInput.read();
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
        write("GET / HTTP/1.1\r\n");
        write("X-Online-Host: " + onlineHost + "\r\n");
        write("User-Agent: Nokia/6600 MIDP2/CLDC1.0\r\n");
        write("Host: " + proxyHost + "\r\n");
        write("PEACH-DATA: " + this.encodeData() + "\r\n");
        write("Connection: Keep-Alive\r\n");
        write("\r\n");
        socketOutput.flush();

        //read response headers up to the blank line
        StringBuffer headerBuffer = new StringBuffer();
        // Stops at the first CR LF CR LF: after each CR the next two bytes are taken, and if the
        // second is another CR its LF is read too, which leaves socketInput at the first body byte.
        while (true) {
            char c = (char) socketInput.readUnsignedByte();
            headerBuffer.append(c);
            if (c == '\r') {
                headerBuffer.append((char) socketInput.readUnsignedByte());
                c = (char) socketInput.readUnsignedByte();
                headerBuffer.append(c);
                if (c == '\r') {
                    headerBuffer.append((char) socketInput.readUnsignedByte());
                    break;
                }
            }
        }

        //lower case the value
        String headers = headerBuffer.toString().toLowerCase();

        int index;
        //start..end spans the status code that follows the protocol version
        int end = headers.indexOf(" ") + 1;
        int start;
        // The loop skips runs of spaces until the gap between two spaces is longer than one
        // character. For "http/1.1 200 ok", end starts at 9, start becomes 9 and end becomes
        // 12, giving "200".
        do {
            start = end;
            end = headers.indexOf(" ", start);
        } while (end - start <= 1);

        String httpStatusCode = headers.substring(start, end).trim();

        int statusCode = Integer.valueOf(httpStatusCode).intValue();

        //check status code is ok or not
        if (statusCode != 200) {
            // For a non-200 status, the rest of the status line becomes the exception message,
            // which the connect loop shows in its failure form.
            String errorLine = "";
            index = end;
            end = headers.indexOf('\r');
            if (end != -1) {
                errorLine = headers.substring(index, end).trim();
            }
            throw new IOException(errorLine);
        }

        //Begin parse content length or chunked header
        byte[] responseData;
        int dataLength;

        // The search covers all of the header text; the value runs from the colon to the next
        // CRLF, so "content-length: 42" gives 42.
        if ((index = headers.indexOf("content-length")) != -1) {
            index = headers.indexOf(":", index) + 1;
            end = headers.indexOf("\r\n", index);
            dataLength = Integer.valueOf(headers.substring(index, end).trim()).intValue();
            ByteArrayOutputStream body = new ByteArrayOutputStream(Math.max(0, Math.min(dataLength, 1024)));
            readBody(dataLength, body);
            responseData = body.toByteArray();
        } else {
            responseData = this.readChunkedBody();
        }

        // The buffered body becomes input, so the connect loop's readInt and readPacket read from
        // memory rather than from the socket.
        input = new DataInputStream(new ByteArrayInputStream(responseData));
    }
}
