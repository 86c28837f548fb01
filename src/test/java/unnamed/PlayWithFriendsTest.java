package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

import server.StandInServer;

/** Play with friends in a lobby invites a friend to the lobby's table game; its Score page shows that game. */
public class PlayWithFriendsTest {
	@Test
	public void invitesAFriendToTheLobbysGame() throws Exception {
		int port = new StandInServer("stubs/server/data.txt").start(0, 0)[0];
		Emulator.start("Server-Host: 127.0.0.1", "Server-Port: " + port, "Connection-Type: 0");
		SecondUser bob = new SecondUser(port, "5550102", "bob");
		Emulator.signIn("5550101", "alice");
		Emulator.waitFor("the friend list", () -> Emulator.shown().type == 2);
		Emulator.press(Emulator.LEFT);
		Steps.fire("Dice with friends");
		Steps.fire("Play with friends");
		Emulator.choose("Bob Baker");
		// Bob waits for the message whose first element is 46 and takes it out of his queue; its
		// element 1 is a Vector that carries Alice's name at index 2 and the game's name at index
		// 5.
		Vector request = (Vector) bob.waitFor(46).elementAt(1);
		assertEquals("Alice", request.elementAt(2));
		assertEquals("Dice", request.elementAt(5));

		Steps.fire("Score");
		Emulator.waitFor("the score page", () -> Emulator.shown() instanceof Link);
		// The page text is private to Link, so it is read through reflection and matched with a
		// contains check on its toString.
		Field parts = Link.class.getDeclaredField("parts");
		parts.setAccessible(true);
		Emulator.waitFor("the lobby's game on the page", () -> parts.get(Emulator.shown()).toString().contains("Dice"));
	}
}
