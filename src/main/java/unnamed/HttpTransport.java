/*
 * Sends each packet as an HTTP GET whose PEACH-DATA header holds the packet bytes as letters. The
 * request goes either straight to the server or through proxyHost, with X-Online-Host naming the
 * server. writeHeader starts a packet, writeOutgoing's superclass fills it, and sendRequest sends
 * it, after which readIncoming passes the reply to the superclass. openStream repeats sign-on
 * until a usable code comes back.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import multime.MultiME;

public class HttpTransport extends MessageChannel implements Runnable,CommandListener {
	static {
		MultiME.classLoaded("cw");
		proxyHost="10.9.relay.example@10.0.0.172:80";
	}
	private static String translate(String in) {
		if (Strings.translations.containsKey(in)) return (String)Strings.translations.get(in);
		else return in;
	}
	public HttpTransport(int mode) {
		this.mode=mode;
	}
	private HttpConnection connection;
	private ByteArrayOutputStream buffer=null;
	private volatile int command=-1;
	private int mode;
	protected String onlineHost;
	private String url;
	public static String proxyHost;
	private int code=0;
	public void commandAction(Command c,Displayable d) {
		if (MultiME.previewCommandAction(this,c,d)) return;
		// Both Exit commands use priority 2; openStream polls this field and resets it to -1 after
		// each choice.
		command=c.getPriority();
		if (command==2) {
			App.exit();
		}
	}
	protected boolean openStream() {
		Form form;
		String host=address+":"+port;
		if (3==mode) {
			onlineHost=host;
			url="http://10.9.relay.example@"+proxyHost;
		} else {
			url="http://10.9.relay.example@"+host;
		}
		for (;;) {
			try {
				for (;;) {
					/* sending sign-on data */
					writeHeader(0xface);
					sendRequest();
					// The first int of the reply becomes code, which writeHeader puts at the front
					// of every later packet.
					code=input.readInt();
					/* retry while the reply starts with "<?xm" in either byte order */
					if (code!=1010792557 && code!=1836597052) {
						closeConnection();
						return true;
					}
					code=0;//reset code
					closeConnection();
				}
			} catch (SecurityException sx) {
				closeConnection();
				form=new Form(translate("User cancel the connection"));
				form.append(translate("Are you sure to disconnect from the network and exit?"));
				form.setCommandListener(this);
				form.addCommand(new Command(translate("Reconnect"),Command.OK,1));
				form.addCommand(new Command(translate("Exit"),Command.CANCEL,2));
				App.display.setCurrent(form);
				while (-1==command) {
						try {
						Thread.sleep(100);
					} catch (Exception e) {}
				}
				App.display.setCurrent(Game.instance);
				if (command==2) {
					state=0;
					App.exit();
					return false;
				}
				command=-1;
			} catch (Exception e) {
				closeConnection();
				// Without retry a failure returns false at once; otherwise the user chooses
				// between Retry and Exit.
				if (!retry) return false;
				form=new Form(translate("Connecting failed"));
				form.append(translate("Reason: ")+e.toString());
				form.setCommandListener(this);
				form.addCommand(new Command(translate("Retry"),Command.OK,1));
				form.addCommand(new Command(translate("Exit"),Command.CANCEL,2));
				App.display.setCurrent(form);
				while (-1==command) {
						try {
						Thread.sleep(100);
					} catch (Exception e2) {}
				}
				App.display.setCurrent(Game.instance);
				if (command==2) return false;
				command=-1;
				continue;
			}
		}
	}
	protected final String encodeBuffer() {
		try {
			output.flush();
			output.close();
			// Clearing output and buffer means each request needs a new writeHeader first.
			output=null;
			byte[] data=buffer.toByteArray();
			buffer.close();
			buffer=null;
			// Each byte becomes two letters from 'A' to 'P', high nibble first, so 0x3F gives "DP"
			// and the text is twice the byte length.
			byte[] encoded=new byte[data.length<<1];
			int index=0;
			for (int i=0;i<data.length;i++) {
				encoded[index++]=(byte)((data[i]>>4&0xF)+'A');
				encoded[index++]=(byte)((data[i]&0xF)+'A');
			}
			return new String(encoded);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	protected void sendRequest() {
		try {
			String data=encodeBuffer();
			// The packet is encoded before the connection opens, so an encoding failure leaves no
			// connection open.
			connection=(HttpConnection)Connector.open(url,Connector.READ_WRITE,true);
			connection.setRequestMethod(HttpConnection.GET);
			if (3==mode) {
				connection.setRequestProperty("X-Online-Host",onlineHost);
			}
			connection.setRequestProperty("PEACH-DATA",data);
			// Reading the response code makes the request go out before the body stream is opened.
			connection.getResponseCode();
			input=connection.openDataInputStream();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	protected void closeConnection() {
		// Separate tries mean a failure while closing input still closes the connection.
		try {
			input.close();
			input=null;
		} catch (Exception e) {}
		try {
			connection.close();
			connection=null;
			Thread.sleep(100);
		} catch (Exception e) {}
	}
	private void writeHeader(int key) {
		try {
			if (buffer!=null) {
				try {
					buffer.close();
					buffer=null;
				} catch (Exception e) {}
			}
			buffer=new ByteArrayOutputStream(128);
			output=new DataOutputStream(buffer);
			// Every packet starts with 8 bytes: code, then the request key.
			output.writeInt(code);
			output.writeInt(key);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	protected final void writeOutgoing() throws java.io.IOException {
		writeHeader(2989);
		super.writeOutgoing();
	}
	protected final void readIncoming() {
		try {
			// Errors while sending or parsing are dropped, and the connection is closed either
			// way.
			sendRequest();
			super.readIncoming();
		} catch (Exception e) {}
		closeConnection();
	}
	public final void close() {
		// Closing takes two calls: from state 2 the first only moves to 3, and the next sends the
		// close packet and sets state 0. Any other state is ignored.
		if (state==2) state=3;
		else if (state==3) {
			/* notify server close connection */
			try {
				writeHeader(0xcafe);
				sendRequest();
				closeConnection();
			} catch (Exception e) {
				closeConnection();
			}
			super.close();
			state=0;
		}
	}
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T)thrown;
	}
//MIDLET_BODY
	public static void staticSuperCleaningRoutine() {
		proxyHost=null;
	}
//ENDBODY
public static void staticClinitSuperClone() {
	MultiME.classLoaded("cw");
	// Restores the proxyHost that staticSuperCleaningRoutine clears.
	proxyHost="10.9.relay.example@10.0.0.172:80";
}
}
