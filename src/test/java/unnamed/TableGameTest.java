package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import server.StandInServer;

/** The Dice game at a table: the other player's number reaches the script (message 22), and players who leave or sit down are told to it (81, 78). */
public class TableGameTest {
	/** A second user: a plain socket client with the type-0 framing; what arrives is kept. */
	static final class Player {
		final Socket socket;
		final Vector received = new Vector();

		Player(int port, String phone, String password) throws Exception {
			socket = new Socket("127.0.0.1", port);
			Thread reader = new Thread(() -> {
				try {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					while (true) {
						byte[] frame = new byte[in.readInt()];
						in.readFully(frame);
						received.addElement(AppUtils.deserialize(frame));
					}
				} catch (Exception e) {
				}
			});
			reader.setDaemon(true);
			reader.start();
			send(0, phone, password);
		}

		void send(Object... request) throws Exception {
			Vector v = new Vector();
			for (Object o : request) {
				v.addElement(o);
			}
			byte[] frame = AppUtils.serialize(v);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeInt(frame.length);
			out.write(frame);
			out.flush();
		}

		/** The first message received with these leading elements. */
		Vector waitFor(Object... head) throws Exception {
			Vector[] found = new Vector[1];
			Emulator.waitFor("message " + head[0], () -> {
				for (int i = 0; i < received.size(); ++i) {
					Vector m = (Vector) received.elementAt(i);
					boolean match = m.size() > head.length;
					for (int k = 0; k < head.length && match; ++k) {
						match = head[k].equals(m.elementAt(k));
					}
					if (match) {
						found[0] = m;
						return true;
					}
				}
				return false;
			});
			return found[0];
		}
	}

	static int pixel(ScriptScreen script, int x, int y) {
		return DiceGameTest.pixel((Image) script.images.elementAt(0), x, y);
	}

	@Test
	public void theScriptHearsTheOtherPlayers() throws Exception {
		int port = new StandInServer("stubs/server/data.txt").start(0, 0)[0];
		Emulator.start("Server-Host: 127.0.0.1", "Server-Port: " + port, "Connection-Type: 0");
		Player bob = new Player(port, "5550102", "bob");
		bob.waitFor(0);
		bob.send(65, 11);
		bob.send(36, 11);
		Emulator.signIn("5550101", "alice");
		Emulator.waitFor("the friend list", () -> Emulator.shown().type == 2);
		Emulator.press(Emulator.LEFT);
		DiceGameTest.choose("Dice lobby");
		Emulator.waitFor("the lobby", () -> Emulator.shown().type == 12 && Emulator.shown().items.size() > 0);
		DiceGameTest.choose("First table");
		Emulator.waitFor("Ready", () -> Emulator.hasCommand("Ready"));
		Emulator.command("Ready");
		Emulator.waitFor("the game", () -> Emulator.shown() instanceof ScriptScreen);
		ScriptScreen dice = (ScriptScreen) Emulator.shown();
		Emulator.waitFor("Start", () -> Emulator.hasCommand("Start"));
		Emulator.command("Start");
		Vector mine = bob.waitFor(22, 11);

		// Bob's number, 5, reaches the script: it draws his die, golden, at 10, 70 (5 has the middle dot)
		bob.send(15, 11, 5);
		Emulator.waitFor("Bob's die", () -> dice.images.size() > 0 && pixel(dice, 12, 72) == 0xFFD040 && pixel(dice, 21, 81) == 0);

		// Bob leaves: "leave" shows "Bob left" (at 10, 100) and takes his die away
		bob.send(35, 11);
		Emulator.waitFor("Bob's die gone", () -> DiceGameTest.found(dice, 10, 100, 0xFFFFFF) && pixel(dice, 12, 72) == 0x000080);

		// Carol sits down in the running game: on "join" the script sends its number again, which reaches her
		Player carol = new Player(port, "5550103", "carol");
		carol.waitFor(0);
		carol.send(65, 11);
		assertTrue(carol.waitFor(22, 11).equals(mine));
	}
}
