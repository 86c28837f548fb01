/*
 * Checks both answers to a game request that Bob sends as message 43. After Yes, Bob's message 51
 * holds the new table. Its first id must match the id of the lobby screen that opens with one
 * member. After No, Bob's message 47 carries Alice's name and a 0 in its answer. The prompt's
 * status text and command must then be gone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/** A game request from another user: accepted (1021), both are seated at a new table; declined (1022), the sender is told. */
public class GameRequestTest {
	@Test
	public void acceptsOneRequestAndDeclinesTheNext() throws Exception {
		int port = Steps.signedIn("5550101", "alice");
		Game game = Game.instance;
		SecondUser bob = new SecondUser(port, "5550102", "bob");

		bob.send(43, 1, 1);
		Emulator.waitFor("the prompt", () -> Emulator.hasCommand("Yes"));
		assertEquals("Bob sent a Dice game request to you. Do you accept?", game.statusMessage);
		Emulator.command("Yes");
		Vector assigned = bob.waitFor(51);
		Emulator.waitFor("the new table", () -> "Bob's table".equals(Emulator.shown().title) && ((LobbyScreen) Emulator.shown()).members.size() == 1);
		// The assigned vector's third element lists the table ids, and its first entry names the
		// table just shown.
		assertEquals(((Vector) assigned.elementAt(2)).elementAt(0), ((LobbyScreen) Emulator.shown()).id);

		bob.send(43, 1, 1);
		Steps.command("No");
		Vector answer = (Vector) bob.waitFor(47).elementAt(1);
		assertEquals("Alice", answer.elementAt(2));
		assertEquals(0, answer.elementAt(4));
		// A cleared status message together with a missing No shows that the decline closed the
		// prompt.
		Emulator.waitFor("the prompt gone", () -> game.statusMessage == null && !Emulator.hasCommand("No"));
	}
}
