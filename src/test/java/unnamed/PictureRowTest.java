package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** A picture that a friend sends shows as a "[Picture http://...]" row; FIRE on it shows the picture. */
public class PictureRowTest {
	@Test
	public void opensAPictureRowAsTheImage() throws Exception {
		int port = Steps.signedIn("5550101", "alice");
		Game game = Game.instance;

		// A single solid colour is used that nothing else on the screen shows, so finding it means
		// the picture is painted.
		BufferedImage picture = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 30; ++x) {
			for (int y = 0; y < 20; ++y) {
				picture.setRGB(x, y, 0x10A040);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", png);
		new SecondUser(port, "5550102", "bob").send(7, -1, 1, png.toByteArray(), "png");

		Emulator.waitFor("Bob's chat", () -> game.screens.lastElement() instanceof ChatScreen && ((Screen) game.screens.lastElement()).items.size() > 0);
		// RIGHT moves through the open screens until Bob's new chat, the last one, is shown.
		while (Emulator.shown() != game.screens.lastElement()) {
			Emulator.press(Emulator.RIGHT);
		}
		assertTrue(((ChatMessage) Emulator.shown().items.elementAt(0)).text.startsWith("[Picture http://127.0.0.1:"));
		// The colour must be absent before FIRE, so finding it later comes from the opened
		// picture.
		assertFalse(showsColour(0x10A040));
		// DOWN highlights the picture row before FIRE opens it.
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor("the picture", () -> Emulator.shown() instanceof Link && showsColour(0x10A040));
	}

	/** Whether the canvas, painted now, shows this colour anywhere. */
	static boolean showsColour(int rgb) {
		// The whole canvas is painted into an image of its size and every one of its w times h
		// pixels is scanned. The alpha byte is masked off so that only the RGB value is compared.
		Game game = Game.instance;
		int w = game.getWidth(), h = game.getHeight();
		Image screen = Image.createImage(w, h);
		game.paint(screen.getGraphics());
		int[] pixels = new int[w * h];
		screen.getRGB(pixels, 0, w, 0, 0, w, h);
		for (int pixel : pixels) {
			if ((pixel & 0xFFFFFF) == rgb) {
				return true;
			}
		}
		return false;
	}
}
