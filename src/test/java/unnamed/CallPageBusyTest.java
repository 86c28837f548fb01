package unnamed;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import server.StandInServer;

/** The call page (send:10) is answered by message 19, which clears no busy flag: the form sets none. */
public class CallPageBusyTest {
	@Test
	public void callLeavesNoPleaseWait() throws Exception {
		int port = new StandInServer("stubs/server/data.txt").start(0, 0)[0];
		Game game = Emulator.start("Server-Host: 127.0.0.1", "Server-Port: " + port, "Connection-Type: 0");
		Emulator.signIn("5550101", "alice");
		Emulator.waitFor("the friend list", () -> Emulator.shown().type == 2 && Emulator.shown().items.size() == 3);
		for (int i = 0; i < 10 && !(game.highlighted(Emulator.shown()) != null && "Mum".equals(game.highlighted(Emulator.shown()).getLabel())); ++i) {
			Emulator.press(Emulator.DOWN);
		}
		Emulator.waitFor("the VOIP call key", () -> Emulator.hasCommand("VOIP call"));
		Emulator.command("VOIP call");
		Emulator.waitFor("the call page", () -> Emulator.shown() instanceof Link);
		Emulator.waitForForm("send:10");
		Emulator.submit("send:10");
		Emulator.waitFor("the server's answer", () -> "Calling 5550199 from 5550101...".equals(game.statusMessage));
		// with busy set and the status gone, the status line would read "Please wait..." for good
		assertFalse(game.busy);
	}
}
