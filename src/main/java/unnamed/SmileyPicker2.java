/*
 * A grid picker on a canvas with 20-pixel cells that shows icons in mode 0 or colour swatches in
 * mode 1. The arrow keys move selected within count cells using the columns value set by the last
 * paint. FIRE posts the selected label to chat when there is no target; otherwise it sets the
 * target's colour and sends a three-value message. Either way it goes back to
 * App.previous. The static icons must be set before any picker in mode 0 is built or
 * painted.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;
import multime.misc.PublicKeys;

final class SmileyPicker2 extends Canvas implements CommandListener, PublicKeys {

	/**
	 * Shared by every picker; created at class load with text from Strings.translations.
	 */
	private static Command okCommand,
	                       backCommand;

	private int selected=0;
	private Screen2 target=null;

	private int count;
	/**
	 * 0 draws icons from the static array; 1 fills cells with colors.
	 */
	private int mode=0;

	private int[] colors;
	private String[] labels;

	public static Image[] icons;
	public static String[] smileys;

	/**
	 * columns is set only in paint from the canvas width, and key handling reads it, so moves
	 * follow the last painted layout.
	 */
	private int canvasWidth, canvasHeight, columns;

	static {
		MultiME.classLoaded("ch");
		okCommand=new Command(translate("Ok"), Command.OK, 0);
		backCommand=new Command(translate("Back"), Command.CANCEL, 1);
		smileys=
			new String[] {
				":)",":D",":p",
				":(",":'(",
				"|-)",":@",":s",":o",
				":$","(y)",
				"(n)","(h)",
				"8o|","(l)"
			};
	}
	
	private static String translate(String key) {
		return Strings.translations.containsKey(key) ? (String)Strings.translations.get(key) : key;
	}

	public SmileyPicker2() {
		// Capped at 15, the number of smileys labels; for example, 20 icons still give 15 cells.
		count=icons.length<15 ? icons.length : 15;

		labels=smileys;

		addCommand(okCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	/**
	 * Mode 0 with caller labels; mode is not used, and icons must hold at least count entries
	 * because paint reads them.
	 */
	public SmileyPicker2(int count, int mode, String[] labels) {
		this.count=count;
		this.mode=0;

		this.labels=labels;

		addCommand(okCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	/**
	 * Mode 1; target must be a RoomScreen2, because FIRE casts it.
	 */
	public SmileyPicker2(int count, int mode, int[] colors, String[] labels, Screen2 target) {
		this.count=count;
		this.mode=1;

		this.labels=labels;
		this.colors=colors;

		addCommand(okCommand);
		addCommand(backCommand);
		setCommandListener(this);

		this.target=target;
	}

	public void keyPressed(int k) {
		MultiME.globalKeyPressed(this, k);
	}

 public void __keyPressed(int k) {
  int action=getGameAction(k);
		if (action==RIGHT) {
			// Left and right move through the cells in order, wrapping between rows: with 5
			// columns, RIGHT from cell 4 goes to 5, the first cell of the next row.
			if (selected<count-1) selected++;
			repaint();
		} else if (action==LEFT) {
			if (selected>0) selected--;
			repaint();
		} else if (action==UP) {
			if (selected>=columns) selected-=columns;
			repaint();
		} else if (action==DOWN) {
			// Moves down only if the cell below exists: with count 12 and 5 columns, cell 8 stays
			// because 13 is not below 12.
			if (selected+columns<count) selected+=columns;
			repaint();
		} else if (action==Canvas.FIRE) {
			if (target==null) {
				App.midlet.addText(labels[selected]);
			} else {
				// Stores the chosen colour on the section and sends 60, the forum id and the
				// colour as Integers.
				RoomScreen2 section=(RoomScreen2)target;
				section.color=colors[selected];
				Vector v=new Vector();
				v.addElement(new Integer(60));
				v.addElement(new Integer(section.roomId));
				v.addElement(new Integer(section.color));
				Game.instance.transport.send(v);
			}
			App.display.setCurrent(App.previous);
		}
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
	 * Ok posts or sends like FIRE; Back only leaves. Both then restore the previous screen.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (MultiME.previewCommandAction(this, c, d)) return;
		if (c==okCommand) {
			if (target==null) {
				App.midlet.addText(labels[selected]);
			} else {
				RoomScreen2 section=(RoomScreen2)target;
				section.color=colors[selected];
				Vector v=new Vector();
				v.addElement(new Integer(60));
				v.addElement(new Integer(section.roomId));
				v.addElement(new Integer(section.color));
				Game.instance.transport.send(v);
			}
		}
		App.display.setCurrent(App.previous);
		// Wakes any thread waiting on d; calling notifyAll requires holding d's monitor.
		synchronized (d) {
			d.notifyAll();
		}
	}

	public final void paint(Graphics g) {
		canvasWidth=getWidth();
		canvasHeight=getHeight();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, canvasWidth-1, canvasHeight-1);

		g.setColor(0x000000);
		int w, h;
		w=h=20;
		// For example, a width of 176 gives (176-8)/20 = 8 columns, with cells starting 8 pixels
		// in from the top-left.
		columns=(canvasWidth-8)/w;
		for (int i=0; i<count; i++) {
			int col=i%columns;
			int row=i/columns;
			g.drawRect(8+col*w, 8+row*h, w, h);
			if (mode==0) {
				// Icons are drawn 2 pixels inside their cell.
				if (icons[i]!=null)
					g.drawImage(icons[i], 8+col*w+2, 8+row*h+2, Graphics.TOP | Graphics.LEFT);
				else {
					// crossed box for a missing icon
					int iw=8, ih=8;
					g.drawRect(8+col*w+2, 8+row*h+2, iw, ih);
					g.drawLine(8+col*w+2, 8+row*h+2, 8+col*w+iw+2, 8+row*h+ih+2);
					g.drawLine(8+col*w+iw+2, 8+row*h+2, 8+col*w+2, 8+row*h+ih+2);
				}
			} else {
				// The swatch fills inside the cell border, and the pen is reset to black for the
				// next border.
				g.setColor(colors[i]);
				g.fillRect(8+col*w+1, 8+row*h+1, w-1, h-1);
				g.setColor(0x000000);
			}
		}
		// The green highlight is drawn last so it covers the selected cell's black border.
		g.setColor(0x00FF00);
		g.drawRect(8+(selected%columns)*w, 8+(selected/columns)*h, w, h);
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("ch");
		okCommand=new Command(translate("Ok"), Command.OK, 0);
		backCommand=new Command(translate("Back"), Command.CANCEL, 1);
		smileys=
			new String[] {
				":)",":D",":p",
				":(",":'(",
				"|-)",":@",":s",":o",
				":$","(y)",
				"(n)","(h)",
				"8o|","(l)"
			};
	}

	/**
	 * staticClinitSuperClone restores smileys and the commands but not icons, which must be set
	 * again.
	 */
	public static void staticSuperCleaningRoutine() {
		icons=null;
		smileys=null;
	}
}
