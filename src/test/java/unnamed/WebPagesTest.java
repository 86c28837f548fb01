package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The web pages: a link followed, Reload, Back, Close, and a help page. */
public class WebPagesTest {
	@Test
	public void browsesThePages() throws Exception {
		int port = Steps.signedIn("5550101", "alice");
		Game game = Game.instance;
		Steps.menu(2005);
		Emulator.waitFor("my homepage", () -> Emulator.shown() instanceof Link && Steps.words().contains("My photos"));
		Link page = (Link) Emulator.shown();
		Emulator.follow("http://" + game.host + "/p/blog?sid=" + game.sessionId);
		Emulator.waitFor("the blogs", () -> Steps.words().contains("Alice: is trying the new phone"));

		// a friend's new blog shows when the page is loaded again
		SecondUser carol = new SecondUser(port, "5550103", "carol");
		carol.send(12, "is reading");
		carol.send(50, 3); // a round trip: the server has the blog when the answer comes
		carol.waitFor(57);
		Steps.command("Reload");
		Emulator.waitFor("the page again", () -> Steps.words().contains("Carol: is reading"));

		Steps.command("Back");
		Emulator.waitFor("my homepage", () -> Steps.words().contains("My photos"));
		Steps.command("Close");
		Emulator.waitFor("the page closed", () -> !game.screens.contains(page));

		Steps.show(() -> Emulator.shown().type == 2);
		Steps.command("Help");
		Emulator.waitFor("the help page", () -> Emulator.shown() instanceof Link && Steps.words().contains("FIRE opens a chat with the highlighted friend"));
		assertTrue(Emulator.shown().title.equals("Help"));
	}
}
