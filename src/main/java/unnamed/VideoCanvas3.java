/*
 * Canvas that shows a VideoControl's direct video inset by two pixels inside a green double-line
 * border, and reports its selection to Game.instance when fire is pressed. Key events first go to
 * MultiME's global handlers, and the methods prefixed with two underscores hold this canvas's own
 * handling.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

import multime.MultiME;
import multime.misc.PublicKeys;

final class VideoCanvas3 extends Canvas implements PublicKeys {

    private int selection;

    static {
        MultiME.classLoaded("w");
    }

    public VideoCanvas3(VideoControl vc, int selection) {
        int width = this.getWidth();
        int height = this.getHeight();
        this.selection = selection;
        // USE_DIRECT_VIDEO draws video directly on this canvas; if the inset placement fails, full
        // screen is tried, and a second failure is ignored.
        vc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);

        try {
            vc.setDisplayLocation(2, 2);
            vc.setDisplaySize(width - 4, height - 4);
        } catch (MediaException ex) {
            try {
                vc.setDisplayFullScreen(true);
            } catch (MediaException ex1) {
            }
        }

        vc.setVisible(true);
    }

    public void keyPressed(int keyCode) {
        MultiME.globalKeyPressed(this, keyCode);
    }

    public final void paint(Graphics g) {
        int width = this.getWidth();
        int height = this.getHeight();
        // The two one-pixel rectangles form a 2-pixel border that fills the gap left by the video
        // inset.
        g.setColor(0x00FF00);
        g.drawRect(0, 0, width - 1, height - 1);
        g.drawRect(1, 1, width - 3, height - 3);
    }

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("w");
	}

	public void __keyPressed(int keyCode) {
        // Keys other than FIRE change nothing.
        if (this.getGameAction(keyCode) == Canvas.FIRE) {
            Game.instance.commandId = this.selection;
        }

    }

    public void keyRepeated(int keyCode) {
        MultiME.globalKeyRepeated(this, keyCode);
    }

    public void __keyRepeated(int keyCode) {
    }

    public void keyReleased(int keyCode) {
        MultiME.globalKeyReleased(this, keyCode);
    }

    public void __keyReleased(int keyCode) {
    }

	public static void staticSuperCleaningRoutine() {
	}
}
