/*
 * Exercises a group opened from the friend list, with Bob signed in as the second member who
 * receives what Alice does. A message written to Neighbours reaches Bob as message 309. After
 * Block, writing only adds a refusal row. Leaving Book club removes its screen and sends Bob
 * message 312. Disbanding Neighbours asks first, and after Yes Bob gets message 314 and the screen
 * is gone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** Groups, opened from the friend list: a message the others receive, block, leave, disband. */
public class GroupTest {
	/**
	 * Shows the friend list (type 2) first so the group's row can be found. It returns once a type
	 * 14 screen with that title is shown.
	 */
	private static RoomScreen open(String name) throws Exception {
		Steps.show(() -> Emulator.shown().type == 2);
		Steps.fire(name);
		Emulator.waitFor("the group", () -> Emulator.shown().type == 14 && name.equals(Emulator.shown().title));
		return (RoomScreen) Emulator.shown();
	}

	@Test
	public void talksBlocksLeavesAndDisbands() throws Exception {
		int port = Steps.signedIn("5550101", "alice");
		Game game = Game.instance;
		SecondUser bob = new SecondUser(port, "5550102", "bob");
		Steps.command("Show groups");
		RoomScreen group = open("Neighbours");

		Steps.command("Write");
		Steps.type("Hi neighbours");
		// The third element of message 309 is a vector holding the sender's name and then the
		// text.
		Vector line = (Vector) bob.waitFor(309).elementAt(2);
		assertEquals("Alice", line.elementAt(1));
		assertEquals("Hi neighbours", line.elementAt(2));

		// blocked, the group takes no messages until it is unblocked
		Steps.command("Block");
		Emulator.waitFor("blocked", () -> Emulator.hasCommand("Unblock"));
		Steps.command("Write");
		// The refusal shows up as the group's last chat row, not as a status message.
		Emulator.waitFor("the refusal", () -> ((ChatMessage) group.messages.lastElement()).getLabel().indexOf("You cannot send messages to a blocked group") >= 0);

		RoomScreen club = open("Book club");
		Steps.command("Leave group");
		// Leaving a group drops its room screen from game.screens.
		Emulator.waitFor("the group left", () -> !game.screens.contains(club));
		// In message 312's row, element 3 is the group's name and element 5 equals 1.
		Vector row = (Vector) bob.waitFor(312).elementAt(1);
		assertEquals("Book club", row.elementAt(3));
		assertEquals(1, row.elementAt(5));

		open("Neighbours");
		Steps.command("Disband");
		Emulator.waitFor("the question", () -> Emulator.hasCommand("Yes"));
		assertEquals("Do you really want to disband this group?", game.statusMessage);
		Steps.command("Yes");
		assertEquals("The group Neighbours has been disbanded.", bob.waitFor(314).elementAt(2));
		// By the time Bob has the disband notice, the group's screen is no longer among
		// game.screens.
		assertTrue(!game.screens.contains(group));
	}
}
