package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Play now in a lobby seats the user at a table with a free seat. */
public class PlayNowTest {
	@Test
	public void seatsAtAFreeTable() throws Exception {
		Steps.signedIn("5550101", "alice");
		Game game = Game.instance;
		Emulator.press(Emulator.LEFT);
		Steps.fire("Dice lobby");
		Steps.fire("Play now");
		Emulator.waitFor("the table", () -> "First table".equals(Emulator.shown().title) && ((LobbyScreen) Emulator.shown()).members.size() == 1);
		assertEquals(null, game.statusMessage);
		assertEquals("Alice", ((Buddy) ((LobbyScreen) Emulator.shown()).members.elementAt(0)).getLabel());
	}
}
