package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

/** A second user: a plain socket client of the stand-in server (type-0 framing), signed in. */
final class Peer {
	private final DataOutputStream out;
	private final Vector received = new Vector();

	Peer(int port, String phone, String password) throws Exception {
		Socket socket = new Socket("127.0.0.1", port);
		out = new DataOutputStream(socket.getOutputStream());
		DataInputStream in = new DataInputStream(socket.getInputStream());
		Thread reader = new Thread(() -> {
			try {
				while (true) {
					byte[] frame = new byte[in.readInt()];
					in.readFully(frame);
					synchronized (received) {
						received.addElement(AppUtils.deserialize(frame));
					}
				}
			} catch (IOException e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		send(0, phone, password);
		await(0);
	}

	void send(Object... items) throws IOException {
		Vector request = new Vector();
		for (Object item : items) {
			request.addElement(item);
		}
		byte[] bytes = AppUtils.serialize(request);
		out.writeInt(bytes.length);
		out.write(bytes);
		out.flush();
	}

	/** Waits for a message with this code and takes it (with all before it) from what arrived. */
	Vector await(int code) throws Exception {
		Vector[] found = new Vector[1];
		Emulator.waitFor("message " + code, () -> {
			synchronized (received) {
				while (received.size() > 0) {
					Vector message = (Vector) received.elementAt(0);
					received.removeElementAt(0);
					if (message.elementAt(0).equals(code)) {
						found[0] = message;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}
}
