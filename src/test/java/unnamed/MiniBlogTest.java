package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** The mini blog: posted from the menu, a friend sees it; a friend's notice in the menu opens a chat. */
public class MiniBlogTest {
	@Test
	public void postsAndOpensANotice() throws Exception {
		int port = Steps.signedIn("5550101", "alice");
		Game game = Game.instance;
		SecondUser bob = new SecondUser(port, "5550102", "bob");
		Steps.menu(2100);
		Steps.type("is testing the blog");
		Vector notice = bob.waitFor(15);
		assertEquals("Alice", notice.elementAt(2));
		assertEquals("is testing the blog", notice.elementAt(3));
		Emulator.waitFor("the menu entry", () -> Emulator.row("My Mini Blog: Alice is testing the blog") >= 0);

		Steps.fire("Carol at work");
		Emulator.waitFor("the chat", () -> Emulator.shown().type == 4);
		assertTrue(((Selectable) Emulator.shown().items.elementAt(0)).getLabel().endsWith("Carol at work"));
	}
}
