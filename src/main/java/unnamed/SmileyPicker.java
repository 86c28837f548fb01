/*
 * Shows a grid of 20-pixel cells holding either emoticon images or solid colors, moves a
 * highlighted selection with game-action keys, and acts on the chosen cell. With no target,
 * confirming inserts the cell's label into the chat input; with a target, it sets that
 * RoomScreen's color and sends a three-number Vector over the client connection. Either way the
 * display returns to the main screen. The column count is only worked out in paint, so key
 * navigation uses whatever width the last paint saw. The static images array must be filled before
 * the no-argument constructor runs.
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

final class SmileyPicker extends Canvas implements CommandListener, PublicKeys {

    static {
        MultiME.classLoaded("a");
    }

    private static Command okCommand = new Command(translate("Ok"),Command.OK,0);
    private static Command backCommand = new Command(translate("Back"),Command.CANCEL,1);

    /**
     * Cells drawn and reachable by the cursor; image and color arrays must be at least this long.
     */
    private int count; // number of images to show
    public static Image[] images;

    /**
     * Emoticon text codes; entry i is the text inserted for images[i].
     */
    public static String[] emoticons = {":)",":D",":p",":(",":\'(","|-)",":@",":s",":o",":$","(y)","(n)","(h)","8o|","(l)"};
    private String[] labels;

    private int mode = 0; // 0 = images; 1 = colors
    private int[] colors;

    /**
     * Index into labels, colors and images; kept between 0 and count-1 by the key handling.
     */
    private int selected = 0;
    
    /**
     * Cells per row, set in paint from the canvas width and used by UP/DOWN to jump a whole row.
     */
    private int columns;
    /**
     * Null means the picker inserts chat text; otherwise it recolors this entry.
     */
    private Screen target = null;

    private int canvasWidth;
    private int canvasHeight;

    /**
     * Falls back to the key itself when Translations2 has no entry for it.
     */
    private static String translate(String key) {
        if (Translations2.table.containsKey(key)) {
            return (String) Translations2.table.get(key);
        } else {
            return key;
        }
    }

    public SmileyPicker() {
        // Capped at 15, the number of emoticon codes: 20 images gives 15 cells, 10 images gives
        // 10.
        count = (images.length < 15) ? images.length : 15;

        labels = emoticons;
        this.addCommand(okCommand);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    /**
     * Image mode with caller-supplied labels; paint still reads images[i], so images must hold
     * count entries.
     */
    public SmileyPicker(int count, int mode, String[] texts) {
        this.count = count;
        this.mode = 0;
        
        labels = texts;

        this.addCommand(okCommand);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    /**
     * Color mode: paint fills cell i with colors[i], and FIRE writes the selected color to target.
     */
    public SmileyPicker(int count, int mode, int[] colors, String[] texts, Screen target) {
        this.count = count;
        this.mode = 1;

        labels = texts;
        this.colors = colors;

        this.addCommand(okCommand);
        this.addCommand(backCommand);
        this.setCommandListener(this);

        this.target = target;
    }

    public void keyPressed(int keyCode) {
        MultiME.globalKeyPressed(this,keyCode);
    }
    
    /**
     * Left and right stop at the ends rather than wrapping; up and down move by one row. With 5
     * columns and 15 cells, DOWN from 7 goes to 12, while DOWN from 12 stays put because 17 is
     * past the end.
     */
    public void __keyPressed(int keyCode) {
        int action = this.getGameAction(keyCode);

        if (action == Canvas.RIGHT) {
            if (selected < count-1) {
                selected++;
            }
            this.repaint();
        } else if (action == Canvas.LEFT) {
            if (selected > 0) {
                selected--;
            }
            this.repaint();
        } else if (action == Canvas.UP) {
            if (selected >= columns) {
                selected -= columns;
            }
            this.repaint();
        } else if (action == Canvas.DOWN) {
            if (selected+columns < count) {
                selected += columns;
            }
            this.repaint();
        } else if (action == Canvas.FIRE) {
            if (target == null) {
                App.midlet.addText(labels[selected]);
            } else {
                RoomScreen item = (RoomScreen) target;
                // Takes the color from this picker's own array, matching what paint showed.
                item.color = colors[selected];
                Vector info = new Vector();
                // Message layout is 60, the entry id, then the new color, each as an Integer.
                info.addElement(new Integer(60));
                info.addElement(new Integer(item.id));
                info.addElement(new Integer(item.color));
                Game.instance.transport.send(info);
            }

            App.display.setCurrent(App.previous);
        }
    }

    public final void commandAction(Command c, Displayable d) {
        // Stops here if MultiME reports the command as handled.
        if (MultiME.previewCommandAction(this, c, d)) return;
        if (c == okCommand) {
            if (target == null) {
                App.midlet.addText(labels[selected]);
            } else {
                RoomScreen item = (RoomScreen) target;
                item.color = colors[selected];
                Vector info = new Vector();
                info.addElement(new Integer(60));
                info.addElement(new Integer(item.id));
                info.addElement(new Integer(item.color));
                Game.instance.transport.send(info);
            }
        }

        // Reached for both OK and Back, so either command closes the picker.
        App.display.setCurrent(App.previous);

        // Wakes any thread waiting on the displayable's monitor once the picker has closed.
        synchronized (d) {
            d.notifyAll();
        }
    }

    public final void paint(Graphics g) {
        canvasWidth = this.getWidth();
        canvasHeight = this.getHeight();
        g.setColor(0xffffff);
        g.fillRect(0, 0, canvasWidth-1, canvasHeight-1);
        g.setColor(0x000000);

        // 8-pixel left margin, then 20-pixel cells: a 128-pixel-wide canvas gives (128-8)/20 = 6
        // columns.
        columns = (canvasWidth-8) / 20;

        for (int i = 0; i < count; i++) {

            // Cells fill row by row: with 6 columns, cell 7 is column 1, row 1, drawn at (28,28).
            int col = i % columns;
            int row = i / columns;

            g.drawRect(8+(col*20), 8+(row*20), 20, 20);
            if (mode == 0) {
                if (images[i] != null) {
                    g.drawImage(images[i], 8+(col*20)+2, 8+(row*20)+2, Graphics.LEFT | Graphics.TOP);
                } else {
                    // Missing image: an 8-pixel box with an X through it marks the cell.
                    g.drawRect(8+(col*20)+2, 8+(row*20)+2, 8, 8);
                    g.drawLine(8+(col*20)+2, 8+(row*20)+2, 8+(col*20)+2+8, 8+(row*20)+2+8);
                    g.drawLine(8+(col*20)+2+8, 8+(row*20)+2, 8+(col*20)+2, 8+(row*20)+2+8);
                }
            } else {
                g.setColor(colors[i]);
                // Inset by one pixel so the black cell border stays visible around the color.
                g.fillRect(8+(col*20)+1, 8+(row*20)+1, 20-1, 20-1);
                g.setColor(0x000000);
            }
        }
        // Drawn after every cell so the green selection frame sits on top.
        g.setColor(0x00ff00);
        g.drawRect(8+((selected % columns)*20), 8+((selected / columns)*20), 20, 20);
    }

    public void keyRepeated(int keyCode) {
	MultiME.globalKeyRepeated(this, keyCode);
    }

    /**
     * Repeats and releases have no picker-specific behaviour.
     */
    public void __keyRepeated(int keyCode) {}

    public void keyReleased(int keyCode) {
	MultiME.globalKeyReleased(this, keyCode);
    }

    public void __keyReleased(int keyCode) {}

    /**
     * Drops the static arrays; the no-argument constructor needs images reassigned before it can
     * be used again.
     */
    public static void staticSuperCleaningRoutine() {
    	images = null;
    	emoticons = null;
    }

    /**
     * Rebuilds the commands and emoticon codes, but not images, which stay null until set again.
     */
    public static void staticClinitSuperClone() {
    	MultiME.classLoaded("a");
    	okCommand = new Command(translate("Ok"), Command.OK, 0);
    	backCommand = new Command(translate("Back"), Command.CANCEL, 1);
    	emoticons = new String[]{":)", ":D", ":p", ":(", ":\'(", "|-)", ":@", ":s", ":o", ":$", "(y)", "(n)", "(h)", "8o|", "(l)"};
    }
}
