package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

/** The program as a new user first meets it: no account kept, so no server is needed. */
public class StartTest {
	static Game game;

	@BeforeClass
	public static void start() throws Exception {
		game = Emulator.start("Server-Host: 127.0.0.1", "Server-Port: 1", "Connection-Type: 0");
	}

	@Test
	public void opensOnTheMenuWithTheWelcomePage() throws Exception {
		Item2 menu = (Item2) game.screens.elementAt(0);
		assertEquals(1, menu.type);
		assertEquals("Write a Message", ((Selectable) menu.items.elementAt(0)).getLabel());
		assertEquals("Exit", ((Selectable) menu.items.lastElement()).getLabel());
		assertEquals("Welcome", Emulator.shown().text);
		assertTrue(Emulator.shown() instanceof Link);
		Emulator.waitFor("the page commands", () -> Emulator.hasCommand("Reload"));
	}

	@Test
	public void keysMoveAndFireRunsTheRow() throws Exception {
		Emulator.press(Emulator.RIGHT);
		Item2 menu = Emulator.shown();
		assertEquals(1, menu.type);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.DOWN);
		assertEquals(1, menu.index);
		Emulator.press(Emulator.UP);
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor("the message form", () -> App.display.getCurrent() instanceof Form);
		assertEquals("Write a Message", App.display.getCurrent().getTitle());
		Emulator.command("Back");
		Emulator.waitFor("the canvas again", () -> App.display.getCurrent() == game);
		Emulator.command("Help");
		Emulator.waitFor("the help page", () -> Emulator.shown().text.equals("Help"));
		assertEquals(3, game.screens.size());
		Emulator.waitFor("its commands", () -> Emulator.hasCommand("Close"));
		Emulator.command("Close");
		Emulator.waitFor("the help page closed", () -> game.screens.size() == 2);
		assertFalse(Emulator.shown() instanceof Link && "Help".equals(Emulator.shown().text));
		assertSame(game, App.display.getCurrent());
	}
}
