/*
 * Carries the same packets as HttpTransport, but writes the HTTP exchange by hand over one socket
 * to the proxy. openStream opens the socket streams and then hands over to the inherited sign-on
 * loop. That loop calls this class's sendRequest and closeConnection. sendRequest writes a GET
 * with the encoded packet in a header, checks the reply header, and buffers the whole body so the
 * inherited reader parses it from memory.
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

import multime.MultiME;

public final class SocketTransport extends HttpTransport {
	static {
		MultiME.classLoaded("cu");
	}
	public SocketTransport() {
		// Mode 3 makes the inherited code always route through the proxy and set onlineHost.
		super(3);
	}
	protected final boolean openStream() {
		try {
			connection=(SocketConnection)Connector.open("socket://"+HttpTransport.proxyHost,Connector.READ_WRITE,true);
			socketInput=connection.openDataInputStream();
			socketOutput=connection.openDataOutputStream();
			// The socket streams must exist before this call, because the sign-on loop starts
			// sending at once.
			return super.openStream();
		} catch (Exception x) {
			x.printStackTrace();
			return false;
		}
	}
	private DataInputStream socketInput;
	private DataOutputStream socketOutput;
	private SocketConnection connection;
	private void write(String in) throws IOException {
		socketOutput.write(in.getBytes());
	}
	private void readBody(int length,ByteArrayOutputStream out) throws IOException {
		if (length<0) throw new IOException("Invalid length: "+length);
		// At most 1024 bytes are read per pass; a length of 0 reads nothing, and a stream that
		// ends early raises EOFException.
		byte[] chunk=new byte[Math.min(length,1024)];
		while (length>0) {
			int n=socketInput.read(chunk,0,Math.min(length,chunk.length));
			if (n<0) throw new EOFException();
			out.write(chunk,0,n);
			length-=n;
		}
	}
	protected final void closeConnection() {
		try {
			// Only the in-memory body stream is closed; the socket stays open for the next
			// request.
			input.close();
		} catch (Exception e) {}
	}
	private byte[] readChunked() throws IOException {
		char last;
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		StringBuffer sb=new StringBuffer();
		while (true) {
			sb.append(last=(char)socketInput.readUnsignedByte());
			if (last=='\r') {
				sb.append((char)socketInput.readUnsignedByte());
				// The size line is parsed as hexadecimal, and a size of zero ends the body.
				Integer len=Integer.valueOf(sb.toString().trim(),16);
				if (len.intValue()!=0) {
					sb.setLength(0);
					readBody(len.intValue(),baos);
					// the CR LF that ends the chunk data
					socketInput.read();
					socketInput.read();
				} else break;
			}
		}
		baos.flush();
		baos.close();
		return baos.toByteArray();
	}
	protected final void sendRequest() {
		try {
			byte[] data;
			char last;
			write("GET / HTTP/1.1\r\n");
			write("X-Online-Host: "+onlineHost+"\r\n");
			write("User-Agent: Nokia/6600 MIDP2/CLDC1.0\r\n");
			write("Host: "+HttpTransport.proxyHost+"\r\n");
			String encoded=encodeBuffer();
			write("PEACH-DATA: "+encoded+"\r\n");
			write("Connection: Keep-Alive\r\n");
			write("\r\n");
			socketOutput.flush();
			StringBuffer sb=new StringBuffer();
			/* read the response header up to the blank line */
			while (true) {
				// The header is read one byte at a time until CR LF CR LF.
				sb.append(last=(char)socketInput.readUnsignedByte());
				if (last=='\r') {
					sb.append((char)socketInput.readUnsignedByte());
					sb.append(last=(char)socketInput.readUnsignedByte());
					if (last=='\r') {
						sb.append((char)socketInput.readUnsignedByte());
						break;
					}
				}
			}
			int start,end,status,lineEnd;
			String header,message;
			header=sb.toString().toLowerCase();
			end=header.indexOf(" ")+1;
			/* skip consecutive spaces */
			do {
				start=end;
				end=header.indexOf(" ",start);
			} while (end-start<=1);
			// For "HTTP/1.1 200 OK", end starts at 9 and the next space is at 12, so the text from
			// 9 to 12 gives status 200.
			status=Integer.valueOf(header.substring(start,end).trim()).intValue();
			if (status!=200) {
				message="";
				lineEnd=header.indexOf('\r');
				if (lineEnd!=-1) {
					// The lowercased text after the code becomes the error, for example "not
					// found" for a 404.
					message=header.substring(end,lineEnd).trim();
				}
				throw new IOException(message);
			}
			if ((start=header.indexOf("content-length"))!=-1) {
				// The header was lowercased, so the field matches in any case; its value runs from
				// the colon to the CR LF.
				int length=Integer.valueOf(header.substring(header.indexOf(":",start)+1,header.indexOf("\r\n",start)).trim()).intValue();
				ByteArrayOutputStream body=new ByteArrayOutputStream();
				readBody(length,body);
				data=body.toByteArray();
			} else {
				data=readChunked();
			}
			input=new DataInputStream(new ByteArrayInputStream(data));
		} catch (Throwable t) {
			// Rethrows the checked exception unchanged, since the overridden method declares none.
			throw sneakyThrow(t);
		}
	}
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T)thrown;
	}
//MIDLET_BODY
	public static void staticSuperCleaningRoutine() {
	}
//ENDBODY
public static void staticClinitSuperClone() {
	MultiME.classLoaded("cu");
}
}
