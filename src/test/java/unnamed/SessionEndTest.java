package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The same user signs in on a second phone: the server ends the first session, which exits. */
public class SessionEndTest {
	@Test
	public void endsTheOlderSession() throws Exception {
		int port = Steps.signedIn("5550101", "alice");
		Game game = Game.instance;
		new SecondUser(port, "5550101", "alice");
		Emulator.waitFor("the notice", () -> "You have signed in on another phone. This session ends here.".equals(game.statusMessage));
		Emulator.waitFor("the program's end", () -> game.closing);
		assertEquals(true, game.closing);
	}
}
