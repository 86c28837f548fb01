package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Erase contacts asks first: No keeps them, Yes erases them here and on the server. */
public class EraseContactsTest {
	@Test
	public void erasesOnlyAfterYes() throws Exception {
		int port = Steps.signedIn("5550101", "alice");
		Game game = Game.instance;
		Steps.command("Erase all contacts");
		Steps.command("No");
		Emulator.waitFor("the question gone", () -> game.pendingAction == 0 && Emulator.hasCommand("Erase all contacts"));
		assertEquals(3, Emulator.shown().items.size());

		Emulator.command("Erase all contacts");
		Steps.command("Yes");
		Emulator.waitFor("the list empty", () -> Emulator.shown().items.size() == 0);
		// the server keeps none of them: once a later request of the same link is through, a new
		// sign-in gets no contacts
		SecondUser bob = new SecondUser(port, "5550102", "bob");
		Emulator.command("Busy");
		bob.waitFor(72);
		assertEquals(0, new SecondUser(port, "5550101", "alice").waitFor(2).elementAt(1));
	}
}
