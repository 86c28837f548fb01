/*
 * Stand-in for the phone's camera (JSR-135 "capture://"), which MicroEmulator does not have: a
 * Player whose VideoControl films a scene drawn in code (sky, a sun that moves, grass and the
 * time). While started, the preview is drawn over the canvas given to initDisplayMode, at the
 * display location and size, each time MicroEmulator's window paints it; getSnapshot encodes the
 * current frame as PNG or JPEG ("encoding=png|jpeg[&width=W&height=H]").
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.control.VideoControl;

import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

final class Camera implements Player, VideoControl, DisplayRepaintListener, Runnable {

	private int state = UNREALIZED, x, y, width = 160, height = 120, frame;
	private boolean visible;
	private Canvas canvas;

	/** The scene as the camera sees it now, at the given size. */
	private BufferedImage frame(int w, int h) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setPaint(new java.awt.GradientPaint(0, 0, new Color(0x3070D0), 0, h * 2 / 3, new Color(0xB0D8F8)));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(0xF8D030));
		int sun = h / 5;
		g.fillOval(frame * 3 % (w + sun) - sun, h / 8, sun, sun);
		g.setColor(new Color(0x30A040));
		g.fillRect(0, h * 2 / 3, w, h - h * 2 / 3);
		g.setColor(Color.WHITE);
		g.drawString(new SimpleDateFormat("HH:mm:ss").format(new Date()), 4, h - 6);
		g.dispose();
		return image;
	}

	// ---- VideoControl

	public Object initDisplayMode(int mode, Object arg) {
		canvas = (Canvas) arg;
		DeviceImpl.getEmulatorContext().getDisplayComponent().addDisplayRepaintListener(this);
		return null;
	}

	public void setDisplayLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setDisplaySize(int width, int height) throws MediaException {
		this.width = width;
		this.height = height;
	}

	public void setDisplayFullScreen(boolean fullScreen) throws MediaException {
		if (fullScreen) {
			setDisplayLocation(0, 0);
			setDisplaySize(canvas.getWidth(), canvas.getHeight());
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public byte[] getSnapshot(String type) throws MediaException {
		String encoding = "png";
		int w = width, h = height;
		for (String pair : (type == null ? "" : type).split("&")) {
			String value = pair.substring(pair.indexOf('=') + 1);
			if (pair.startsWith("encoding=")) {
				encoding = value;
			} else if (pair.startsWith("width=")) {
				w = Integer.parseInt(value);
			} else if (pair.startsWith("height=")) {
				h = Integer.parseInt(value);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			if (!ImageIO.write(frame(w, h), encoding, out)) {
				throw new MediaException("no snapshot in " + type);
			}
		} catch (IOException e) {
			throw new MediaException(e.toString());
		}
		return out.toByteArray();
	}

	/** Draws the preview over the canvas in the image that MicroEmulator's window has just painted. */
	public void repaintInvoked(MutableImage image) {
		if (state == STARTED && visible && canvas.isShown()) {
			Rectangle at = ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayPaintable();
			int[] pixels = new int[width * height];
			frame(width, height).getRGB(0, 0, width, height, pixels, 0, width);
			Graphics g = image.getGraphics();
			g.drawRGB(pixels, 0, width, at.x + x, at.y + y, width, height, false);
		}
	}

	/** The preview's clock: a new frame every 100 ms while started. */
	public void run() {
		while (state == STARTED) {
			++frame;
			canvas.repaint();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}

	// ---- Player

	public void realize() throws MediaException {
		state = Math.max(state, REALIZED);
	}

	public void prefetch() throws MediaException {
		state = Math.max(state, PREFETCHED);
	}

	public void start() throws MediaException {
		if (state != STARTED) {
			state = STARTED;
			new Thread(this).start();
		}
	}

	public void stop() throws MediaException {
		state = PREFETCHED;
	}

	public void deallocate() {
	}

	public void close() {
		state = CLOSED;
		DeviceImpl.getEmulatorContext().getDisplayComponent().removeDisplayRepaintListener(this);
	}

	public long setMediaTime(long now) throws MediaException {
		return 0;
	}

	public long getMediaTime() {
		return frame * 100000L;
	}

	public int getState() {
		return state;
	}

	public long getDuration() {
		return TIME_UNKNOWN;
	}

	public String getContentType() {
		return "video/x-capture";
	}

	public void setLoopCount(int count) {
	}

	public void addPlayerListener(PlayerListener listener) {
	}

	public void removePlayerListener(PlayerListener listener) {
	}

	public Control[] getControls() {
		return new Control[] { this };
	}

	public Control getControl(String type) {
		return type.endsWith("VideoControl") || type.endsWith("GUIControl") ? this : null;
	}
}
