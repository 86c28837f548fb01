package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** In a room with another member: the rule, a message each way, a private chat, kick by vote, leave. */
public class RoomChatTest {
	@Test
	public void chatsInARoom() throws Exception {
		int port = Steps.signedIn("5550101", "alice");
		Game game = Game.instance;
		SecondUser bob = new SecondUser(port, "5550102", "bob");
		bob.send(20, 3);
		bob.waitFor(27);
		Steps.menu(2033);
		Steps.fire("Lounge");
		Steps.fire("Cafe");
		Emulator.waitFor("the rule", () -> Emulator.hasCommand("Yes") && "Be kind. No advertising.".equals(game.statusMessage));
		Steps.command("Yes");
		RoomScreen room = (RoomScreen) Emulator.shown();
		Emulator.waitFor("the room", () -> !Emulator.hasCommand("Yes") && !room.loading && room.members.size() == 2);
		assertEquals("Cafe", room.title);

		Steps.command("Write");
		Steps.type("Hello room");
		assertEquals("Hello room", bob.waitFor(26).elementAt(4));
		bob.send(22, 3, "Hi Alice");
		Emulator.waitFor("Bob's line", () -> ((ChatMessage) room.messages.lastElement()).getLabel().indexOf("Hi Alice") >= 0);

		// a private chat with a member of the room
		Steps.command("Show members");
		Emulator.waitFor("the member panel", () -> room.focusArea == 1);
		Steps.fire("Bob");
		Emulator.waitFor("the private chat", () -> Emulator.shown().type == 11);
		Steps.command("Write");
		Steps.type("Just you");
		Vector said = bob.waitFor(37);
		assertEquals("Just you", ((Vector) said.elementAt(4)).elementAt(1));

		// kick by vote: the only other member's vote is the majority
		Emulator.press(Emulator.LEFT);
		Emulator.waitFor("the room", () -> Emulator.shown() == room && Emulator.hasCommand("Kick"));
		assertTrue(((Buddy) room.members.elementAt(room.index)).getLabel().startsWith("Bob"));
		Steps.command("Kick");
		assertEquals(3, bob.waitFor(59).elementAt(1));
		Emulator.waitFor("Bob gone", () -> room.members.size() == 1);

		Steps.command("Leave");
		Emulator.waitFor("the room closed", () -> !game.screens.contains(room));
	}
}
