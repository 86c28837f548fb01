package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/** A trusted-friend request asks the invited user: No declines it (1019), Yes accepts it (1018) and shows the friend online. */
public class TrustedFriendTest {
	static void request(Game game, SecondUser carol) throws Exception {
		carol.send(51, 2);
		Emulator.waitFor("the question", () -> Emulator.hasCommand("Yes") && Emulator.hasCommand("No"));
		assertEquals("Carol wants to be your trusted friend. Do you accept?", game.statusMessage);
	}

	@Test
	public void declinesThenAccepts() throws Exception {
		int port = Steps.signedIn("5550102", "bob");
		Game game = Game.instance;
		SecondUser carol = new SecondUser(port, "5550103", "carol");
		request(game, carol);
		Emulator.command("No");
		assertEquals("Bob", ((Vector) carol.waitFor(47).elementAt(1)).elementAt(2));
		assertEquals(2, Emulator.shown().items.size());

		// in the grouped view, with a chat opened after the contacts, Yes lists the friend at once
		Steps.command("Grouped view");
		Emulator.waitFor("grouped", () -> game.groupedView);
		Emulator.highlight("Alice");
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor("a chat", () -> Emulator.shown().type == 4);
		Emulator.press(Emulator.LEFT);
		Emulator.waitFor("the contacts", () -> Emulator.shown().type == 2);
		request(game, carol);
		Emulator.command("Yes");
		assertEquals(2, ((Vector) carol.waitFor(31).elementAt(1)).elementAt(0));
		Emulator.waitFor("Carol listed", () -> Emulator.shown().items.size() == 3 && Emulator.shown().items.contains(game.friendById(3)));
		Emulator.waitFor("Carol online", () -> game.friendById(3).state == 1);
	}
}
