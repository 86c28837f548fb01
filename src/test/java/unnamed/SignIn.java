package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import server.StandInServer;

/** Sign-in from the Welcome page against the stand-in server, over one connection type. */
abstract class SignIn {
	/**
	 * Put into the Connection-Type line of the start settings.
	 */
	abstract int connectionType();

	@Test
	public void refusesAWrongPasswordThenSignsIn() throws Exception {
		int port = new StandInServer("stubs/server/data.txt").start(0, 0)[0];
		// Proxy-Host names the same server, so a connection type that uses a proxy still reaches
		// it.
		Game game = Emulator.start("Server-Host: 127.0.0.1", "Server-Port: " + port, "Connection-Type: " + connectionType(), "Proxy-Host: 127.0.0.1:" + port);
		Emulator.signIn("5550101", "wrong");
		Emulator.waitFor("the refusal", () -> "Sign in failed due to wrong ID/password".equals(game.statusMessage));
		assertTrue(Emulator.shown() instanceof Link);

		Emulator.signIn("5550101", "alice");
		Emulator.waitFor("the friend list", () -> Emulator.shown().type == 2 && Emulator.shown().items.size() == 3);
		Vector names = new Vector();
		for (int i = 0; i < 3; ++i) {
			names.addElement(((Buddy) Emulator.shown().items.elementAt(i)).getLabel());
		}
		assertTrue(names.toString(), names.contains("Bob Baker") && names.contains("Carol Clark") && names.contains("Mum"));
		assertEquals("Alice", game.userName);
		// kept for the next start, which signs in by itself
		Vector account = (Vector) AppUtils.deserialize(AppUtils.loadRecord("account"));
		assertEquals("5550101", account.elementAt(0));
		assertEquals("alice", account.elementAt(1));
	}
}
