package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

/** A second user: a plain socket client of the stand-in server (type-0 frames), signed in at once. */
final class SocketUser {
	private final DataOutputStream out;
	private final DataInputStream in;

	SocketUser(int port, String phone, String password) throws IOException {
		Socket socket = new Socket("127.0.0.1", port);
		socket.setSoTimeout(20000);
		out = new DataOutputStream(socket.getOutputStream());
		in = new DataInputStream(socket.getInputStream());
		send(0, phone, password);
	}

	void send(Object... fields) throws IOException {
		Vector request = new Vector();
		for (Object field : fields) {
			request.addElement(field);
		}
		byte[] frame = AppUtils.serialize(request);
		out.writeInt(frame.length);
		out.write(frame);
		out.flush();
	}

	/** Reads frames until one with this code, and returns it. */
	Vector receive(int code) throws IOException {
		while (true) {
			byte[] frame = new byte[in.readInt()];
			in.readFully(frame);
			Vector message = (Vector) AppUtils.deserialize(frame);
			if (((Integer) message.elementAt(0)).intValue() == code) {
				return message;
			}
		}
	}
}
