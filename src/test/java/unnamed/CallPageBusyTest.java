package unnamed;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The call page (send:10) is answered by message 19, which clears no busy flag: the form sets none. */
public class CallPageBusyTest {
	@Test
	public void callLeavesNoPleaseWait() throws Exception {
		Steps.signedIn("5550101", "alice");
		Game game = Game.instance;
		for (int i = 0; i < 10 && !(game.highlighted(Emulator.shown()) != null && "Mum".equals(game.highlighted(Emulator.shown()).getLabel())); ++i) {
			Emulator.press(Emulator.DOWN);
		}
		Steps.command("VOIP call");
		Emulator.waitFor("the call page", () -> Emulator.shown() instanceof Link);
		Emulator.waitForForm("send:10");
		Emulator.submit("send:10");
		Emulator.waitFor("the server's answer", () -> "Calling 5550199 from 5550101...".equals(game.statusMessage));
		// with busy set and the status gone, the status line would read "Please wait..." for good
		assertFalse(game.busy);
	}
}
