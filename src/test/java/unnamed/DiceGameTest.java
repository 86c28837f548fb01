package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The Dice game from the lobby: Start, the die drawn from the script's resources, FIRE, the score page. */
public class DiceGameTest {
	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/** Whether a pixel of this colour is in the 40 x 15 box at x, y of the script's image. */
	static boolean found(ScriptScreen script, int x, int y, int rgb) {
		for (int i = 0; i < 40 * 15; ++i) {
			if (pixel((Image) script.images.elementAt(0), x + i % 40, y + i / 40) == rgb) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void playsFromStartToTheScorePage() throws Exception {
		Steps.signedIn("5550101", "alice");
		Emulator.press(Emulator.LEFT);
		Steps.fire("Dice lobby");
		Emulator.waitFor("the lobby", () -> Emulator.shown().type == 12 && Emulator.shown().items.size() > 0);
		Steps.fire("Play single game");
		Emulator.waitFor("the game", () -> Emulator.shown() instanceof ScriptScreen);
		ScriptScreen dice = (ScriptScreen) Emulator.shown();
		Steps.command("Start");
		// the die face from the sheet "die" (white, 24 x 24 at 10, 22), the number in the yellow digit
		// font "digits" (at 44, 26): both resources reached the script; and the hint "FIRE: score"
		// (bottom left), which the script shows only while no FIRE ended the game
		Emulator.waitFor("the die, the number and the hint", () -> dice.images.size() > 0
				&& pixel((Image) dice.images.elementAt(0), 12, 24) == 0xFFFFFF && found(dice, 44, 26, 0xFFFF00)
				&& found(dice, 10, ((Image) dice.images.elementAt(0)).getHeight() - 15, 0xFFFFFF));
		int[] middle = new int[1];
		Emulator.waitFor("the middle of the die", () -> (middle[0] = pixel((Image) dice.images.elementAt(0), 21, 33)) == 0 || middle[0] == 0xFFFFFF);
		// the FIRE that chose the row on the lobby did not end the game: it waits for a FIRE of its own
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor("the score page", () -> Emulator.shown() instanceof Link && "Score".equals(Emulator.shown().title));
		String url = ((Link) Emulator.shown()).url;
		int score = Integer.parseInt(url.substring(url.indexOf("&score=") + 7));
		assertTrue(url, url.indexOf("/p/singleboard?") > 0 && score >= 1 && score <= 6);
		// the face shown was the number rolled: odd numbers have the middle dot
		assertEquals(score % 2 == 1, middle[0] == 0);
	}
}
