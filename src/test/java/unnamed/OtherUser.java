package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

/** A second user signed in from a plain socket client (type-0 framing), as another phone would be. */
final class OtherUser {
	private final Socket socket;
	private final DataInputStream in;

	OtherUser(int port, String phone, String password) throws IOException {
		socket = new Socket("127.0.0.1", port);
		socket.setSoTimeout(20000);
		in = new DataInputStream(socket.getInputStream());
		Vector request = new Vector();
		request.addElement(new Integer(0));
		request.addElement(phone);
		request.addElement(password);
		byte[] bytes = AppUtils.serialize(request);
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		out.writeInt(bytes.length);
		out.write(bytes);
		out.flush();
		receive(0, "");
	}

	/** Reads the messages that come until one has this code and a text element that starts with text. */
	Vector receive(int code, String text) throws IOException {
		while (true) {
			byte[] bytes = new byte[in.readInt()];
			in.readFully(bytes);
			Vector message = (Vector) AppUtils.deserialize(bytes);
			for (int i = 1; message.elementAt(0).equals(new Integer(code)) && i < message.size(); ++i) {
				if (String.valueOf(message.elementAt(i)).startsWith(text)) {
					return message;
				}
			}
		}
	}
}
