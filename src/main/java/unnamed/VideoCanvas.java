/*
 * Shows video from a VideoControl on this canvas, set two pixels in from each edge and framed by a
 * green border, and on FIRE stores resultCode into Game.instance.commandId. Key
 * callbacks hand events to MultiME's global handlers, and the __ methods hold this canvas's own
 * key handling.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

import multime.MultiME;
import multime.misc.PublicKeys;

final class VideoCanvas extends Canvas implements PublicKeys {

	private int resultCode;

	static {
		MultiME.classLoaded("cd");
	}

	public VideoCanvas(VideoControl videoControl, int resultCode) {
		int w=getWidth();
		int h=getHeight();
		this.resultCode=resultCode;

		// The display mode must be set on this canvas before location and size can be changed.
		videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
		try {
			videoControl.setDisplayLocation(2, 2);
			videoControl.setDisplaySize(w-4, h-4);
		} catch (MediaException ex) {
			// If the inset size is refused, the video falls back to full screen; if that also
			// fails, the default layout stays.
			try {
				videoControl.setDisplayFullScreen(true);
			} catch (MediaException ex1) {}
		}
		videoControl.setVisible(true);
	}

	public void keyPressed(int k) {
		MultiME.globalKeyPressed(this, k);
	}

 public void __keyPressed(int k) {
  int action=getGameAction(k);
  if (action==Canvas.FIRE) Game.instance.commandId=resultCode;
 }

	public void keyRepeated(int k) {
		MultiME.globalKeyRepeated(this, k);
	}

 public void __keyRepeated(int k) {

 }

	public void keyReleased(int k) {
		MultiME.globalKeyReleased(this, k);
	}

 public void __keyReleased(int k) {

 }

	/**
	 * Two nested one-pixel rectangles fill the two-pixel margin around the video; on a 176x208
	 * canvas the video is 172x204 at (2,2).
	 */
	public final void paint(Graphics g) {
		int w=getWidth();
		int h=getHeight();
		g.setColor(0x00FF00);
		g.drawRect(0, 0, w-1, h-1);
		g.drawRect(1, 1, w-2-1, h-2-1);
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("cd");
	}

	public static void staticSuperCleaningRoutine() {}
}
