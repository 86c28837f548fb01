package unnamed;

import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import org.junit.Test;

/** Rules on a lobby's table row shows the rules of the row's game; with no row or an action row highlighted it is not offered. */
public class RulesTest {
	@Test
	public void showsTheRulesOfTheHighlightedGame() throws Exception {
		Steps.signedIn("5550101", "alice");
		Emulator.press(Emulator.LEFT);
		Steps.fire("Dice lobby");
		Emulator.waitFor("the lobby's commands", () -> Emulator.shown().items.size() > 0 && Emulator.hasCommand("Search game table"));
		assertFalse(Emulator.hasCommand("Rules"));

		Emulator.highlight("First table");
		Steps.command("Rules");
		Emulator.waitFor("the rules page", () -> Emulator.shown() instanceof Link);
		Field parts = Link.class.getDeclaredField("parts");
		parts.setAccessible(true);
		Emulator.waitFor("the rules", () -> parts.get(Emulator.shown()).toString().contains("highest"));

		Steps.command("Close");
		Emulator.highlight("Play now");
		Emulator.waitFor("no Rules on an action row", () -> !Emulator.hasCommand("Rules"));
	}
}
