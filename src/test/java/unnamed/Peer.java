package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.List;

/** A second user for the game tests: a plain socket client of the stand-in server (type-0 framing) that keeps what it receives. */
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
					received.addElement(AppUtils.deserialize(frame));
				}
			} catch (IOException e) {
				// the server closed the link
			}
		});
		reader.setDaemon(true);
		reader.start();
		send(0, phone, password);
		take(0);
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

	/** Waits for the first message with this code not taken yet, and takes it. */
	Vector take(int code) throws Exception {
		Vector[] found = new Vector[1];
		Emulator.waitFor("message " + code, () -> {
			for (int i = 0; i < received.size(); ++i) {
				Vector m = (Vector) received.elementAt(i);
				if (m.elementAt(0).equals(code)) {
					received.removeElementAt(i);
					found[0] = m;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Moves the highlight of the shown screen down to the row whose label starts with this text. */
	static void highlight(String label) throws Exception {
		Emulator.waitFor("a row " + label, () -> {
			for (Object row : Game.instance.shownList(Emulator.shown())) {
				if (((Selectable) row).getLabel().startsWith(label)) {
					return true;
				}
			}
			return false;
		});
		for (int i = 0; i < 40; ++i) {
			Selectable at = Game.instance.highlighted(Emulator.shown());
			if (at != null && at.getLabel().startsWith(label)) {
				return;
			}
			Emulator.press(Emulator.DOWN);
		}
		throw new AssertionError("no row " + label);
	}

	/** Picks this option in the List that App.choose shows. */
	static void choose(String option) throws Exception {
		Emulator.waitFor("a list", () -> App.display.getCurrent() instanceof List);
		List list = (List) App.display.getCurrent();
		for (int i = 0; i < list.size(); ++i) {
			if (list.getString(i).equals(option)) {
				list.setSelectedIndex(i, true);
				App.midlet.commandAction(List.SELECT_COMMAND, list);
				return;
			}
		}
		throw new AssertionError("no option " + option);
	}
}
