package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A notice of the server at sign-in (message 97) asks Yes/No; No goes on with the session. */
public class NoticeTest {
	@Test
	public void asksAtSignIn() throws Exception {
		int port = new server.StandInServer("stubs/server/data.txt").start(0, 0)[0];
		Game game = Emulator.start("Server-Host: 127.0.0.1", "Server-Port: " + port, "Connection-Type: 0");
		Emulator.signIn("5550109", "erin");
		Emulator.waitFor("the question", () -> Emulator.hasCommand("Yes") && "A new version is ready. Get it now?".equals(game.statusMessage));
		assertEquals("http://127.0.0.1:8081/p/credit", game.sessionUrl);
		Steps.command("No");
		Emulator.waitFor("the question gone", () -> !Emulator.hasCommand("Yes") && game.pendingAction == 0);
		assertEquals(2, Emulator.shown().type);
	}
}
