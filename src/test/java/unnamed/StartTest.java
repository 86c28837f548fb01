/*
 * Drives the program the way a new user first meets it, with no stored account. The server port is
 * 1, which these tests never use. One emulator start, kept in a static field, serves all the
 * tests. The tests cover the first menu and Welcome page, key moves and commands, and friend
 * sorting. The sorting checks build Buddy objects straight from attribute tables and call
 * placeFriend and sortFriends directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

/** The program as a new user first meets it: no account kept, so no server is needed. */
public class StartTest {
	/**
	 * The Game shared by every test here, set once in start.
	 */
	static Game game;

	@BeforeClass
	public static void start() throws Exception {
		game = Emulator.start("Server-Host: 127.0.0.1", "Server-Port: 1", "Connection-Type: 0");
	}

	@Test
	public void opensOnTheMenuWithTheWelcomePage() throws Exception {
		Screen menu = (Screen) game.screens.elementAt(0);
		assertEquals(1, menu.type);
		assertEquals("Write a Message", ((Selectable) menu.items.elementAt(0)).getLabel());
		assertEquals("Exit", ((Selectable) menu.items.lastElement()).getLabel());
		assertEquals("Welcome", Emulator.shown().title);
		assertTrue(Emulator.shown() instanceof Link);
		// The Reload command can arrive after the page is shown, so it is polled rather than
		// asserted.
		Emulator.waitFor("the page commands", () -> Emulator.hasCommand("Reload"));
	}

	@Test
	public void keysMoveAndFireRunsTheRow() throws Exception {
		// RIGHT switches to the menu screen, which is of type 1.
		Emulator.press(Emulator.RIGHT);
		Screen menu = Emulator.shown();
		assertEquals(1, menu.type);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.DOWN);
		// After two DOWN presses the highlight is at index 1. UP brings it back to row 0, "Write a
		// Message", which FIRE opens as a form with that title.
		assertEquals(1, menu.index);
		Emulator.press(Emulator.UP);
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor("the message form", () -> App.display.getCurrent() instanceof Form);
		assertEquals("Write a Message", App.display.getCurrent().getTitle());
		Emulator.command("Back");
		Emulator.waitFor("the canvas again", () -> App.display.getCurrent() == game);
		Emulator.command("Help");
		Emulator.waitFor("the help page", () -> Emulator.shown().title.equals("Help"));
		// Help adds a page on top, making three screens, and Close must take the count back to
		// two.
		assertEquals(3, game.screens.size());
		Steps.command("Close");
		Emulator.waitFor("the help page closed", () -> game.screens.size() == 2);
		assertFalse(Emulator.shown() instanceof Link && "Help".equals(Emulator.shown().title));
		assertSame(game, App.display.getCurrent());
	}

	/**
	 * Builds a Buddy from an attribute table: key 0 is the name, 1 the email, 2 the company, 7 the
	 * mobile number and 200 the creation time as a Long.
	 */
	private static Buddy buddy(String name, String email, String company, long created, String mobile) {
		Hashtable attrs = new Hashtable();
		attrs.put(new Integer(0), name);
		attrs.put(new Integer(1), email);
		attrs.put(new Integer(2), company);
		attrs.put(new Integer(7), mobile);
		attrs.put(new Integer(200), new Long(created));
		return new Buddy(attrs);
	}

	/**
	 * Joins the labels of game.friends in list order with single spaces, such as "Ann Bob Cid".
	 */
	private static String names() {
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < game.friends.size(); ++i) {
			names.append(((Buddy) game.friends.elementAt(i)).getLabel()).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void friendsAreSortedByEachOrder() {
		Buddy ann = buddy("Ann", "zed@x", "Beta", 3, "5553"), bob = buddy("Bob", "amy@x", "Alpha", 1, "5551"), cid = buddy("Cid", "max@x", "Gamma", 2, "5552");
		// Each placeFriend call with order 0 puts the contact among the others by name, so adding
		// Cid, Ann and Bob still gives Ann Bob Cid.
		game.placeFriend(cid, 0);
		game.placeFriend(ann, 0);
		game.placeFriend(bob, 0);
		assertEquals("Ann Bob Cid", names());
		// For orders 0 to 4, each expected string matches the test's name, email, company, created
		// and mobile values. For example, order 2 sorts the companies Alpha, Beta, Gamma, which
		// gives Bob Ann Cid.
		String[] expected = { "Ann Bob Cid", "Bob Cid Ann", "Bob Ann Cid", "Bob Cid Ann", "Bob Cid Ann" };
		// The loop runs down to order 0, so the list ends sorted by name before Dan and Eve are
		// added.
		for (int order = 4; order >= 0; --order) {
			game.sortFriends(order);
			assertEquals("order " + order, expected[order], names());
		}
		// a user of the service comes before the phone contacts, one who is online before both
		Buddy dan = buddy("Dan", "dan@x", "Delta", 4, "5554");
		// Attribute 100 is set on Dan alone, which puts him ahead of Ann, Bob and Cid.
		dan.attrs.put(new Integer(100), new Integer(9));
		game.placeFriend(dan, 0);
		Buddy eve = buddy("Eve", "eve@x", "Echo", 5, "5555");
		// Eve's state 1 puts her first of all, ahead of Dan.
		eve.state = 1;
		game.placeFriend(eve, 0);
		assertEquals("Eve Dan Ann Bob Cid", names());
		// the pinned contacts keep the head of the list
		game.friends.removeElement(cid);
		game.friends.insertElementAt(cid, 0);
		game.pinnedBuddies.addElement(cid);
		// After Cid is pinned, order 1 keeps him at the head. Eve and Dan follow, then Bob (amy@x)
		// comes before Ann (zed@x) by email.
		game.sortFriends(1);
		assertEquals("Cid Eve Dan Bob Ann", names());
	}
}
