package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Vector;

/** A second user as a plain socket client (type-0 framing): signs in, sends requests, keeps what arrives. */
final class SecondUser {
	private final DataOutputStream out;
	final Vector received = new Vector();

	SecondUser(int port, String phone, String password) throws Exception {
		Socket socket = new Socket("127.0.0.1", port);
		out = new DataOutputStream(socket.getOutputStream());
		DataInputStream in = new DataInputStream(socket.getInputStream());
		Thread reader = new Thread(() -> {
			try {
				while (true) {
					byte[] frame = new byte[in.readInt()];
					in.readFully(frame);
					received.addElement(AppUtils.deserialize(frame));
				}
			} catch (Exception e) {
				// the link is closed
			}
		});
		reader.setDaemon(true);
		reader.start();
		send(0, phone, password);
		waitFor(0);
	}

	synchronized void send(Object... fields) throws Exception {
		Vector request = new Vector();
		for (Object field : fields) {
			request.addElement(field);
		}
		byte[] bytes = AppUtils.serialize(request);
		out.writeInt(bytes.length);
		out.write(bytes);
		out.flush();
	}

	/** Waits for a message with these leading elements (the code first), takes it and returns it. */
	Vector waitFor(Object... head) throws Exception {
		Vector[] found = new Vector[1];
		Emulator.waitFor("message " + head[0], () -> {
			for (int i = 0; i < received.size(); ++i) {
				Vector msg = (Vector) received.elementAt(i);
				boolean match = msg.size() >= head.length;
				for (int k = 0; k < head.length && match; ++k) {
					match = head[k].equals(msg.elementAt(k));
				}
				if (match) {
					found[0] = msg;
					received.removeElementAt(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}
}
