/*
 * Shows a grid of 20-pixel cells on a Canvas, from which the user picks either an emoticon image
 * or a colour. In image mode, picking a cell appends its label to App.midlet's input. In colour
 * mode, used when an owner item is given, picking a cell sets the owner's colour and sends a
 * vector of 60, the item's id and the colour through the session transport. Key presses pass through
 * MultiME first, arrow moves rely on the column count last computed in paint, and confirming
 * returns to App.previous.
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

final class EmoticonPicker extends Canvas implements CommandListener, PublicKeys
{
    private static Command CMD_OK;
    private static Command CMD_BACK;
    /**
     * Images for image mode; they must be set before the no-argument constructor runs, since it
     * reads the array length, and paint indexes them by cell.
     */
    public static Image[] smileyImages;
    public static String[] smileyCodes;
    /**
     * Index of the highlighted cell, which the key handler keeps between 0 and count - 1.
     */
    private int selected = 0;
    private int count;
    private int[] colors;
    private String[] labels;
    /**
     * 0 draws images from smileyImages; 1 draws filled cells from colors.
     */
    private int mode = 0;
    private Screen owner = null;

    private int canvasWidth;
    private int canvasHeight;
    /**
     * Cells per row, recomputed on every paint from the canvas width and used for up and down
     * moves.
     */
    private int columns;

    static
    {
        MultiME.classLoaded("ba");
        CMD_OK = new Command(translate("Ok"), Command.OK, 0);
        CMD_BACK = new Command(translate("Back"), Command.CANCEL, 1);
        smileyCodes = new String[] {":)", ":D", ":p", ":(", ":\'(", "|-)", ":@", ":s", ":o", ":$", "(y)", "(n)", "(h)", "8o|", "(l)"};
    }

    public EmoticonPicker()
    {
        super();
        // Caps the grid at 15 cells, the number of entries in smileyCodes, so every cell has a
        // label.
        this.count = smileyImages.length < 15 ? smileyImages.length : 15;
        this.labels = smileyCodes;
        this.addCommand(CMD_OK);
        this.addCommand(CMD_BACK);
        this.setCommandListener(this);
    }

    public EmoticonPicker(int count, int mode, String[] labels)
    {
        super();
        // Image mode with caller labels; count must not exceed smileyImages.length or
        // labels.length, since paint and selection index both.
        this.count = count;
        this.mode = 0;
        this.labels = labels;
        this.addCommand(CMD_OK);
        this.addCommand(CMD_BACK);
        this.setCommandListener(this);
    }

    public EmoticonPicker(int count, int mode, int[] colors, String[] labels, Screen owner)
    {
        super();
        this.count = count;
        // Colour mode; owner must be a RoomScreen, because a pick casts it, and colors needs at
        // least count entries.
        this.mode = 1;
        this.labels = labels;
        this.colors = colors;
        this.addCommand(CMD_OK);
        this.addCommand(CMD_BACK);
        this.setCommandListener(this);
        this.owner = owner;
    }

    public void keyPressed(int keyCode)
    {
        MultiME.globalKeyPressed(this, keyCode);
    }

    /**
     * Maps the key to a MIDP game action: RIGHT and LEFT move one cell, UP and DOWN move a
     * whole row, and FIRE confirms. Moves that would leave the grid are ignored; with 6 columns
     * and 10 cells, DOWN from 3 goes to 9, but DOWN from 4 stays put because 10 is not below 10.
     */
    public void __keyPressed(int keyCode)
    {
        int action = this.getGameAction(keyCode);
        if (action == Canvas.RIGHT)
        {
            if (this.selected < this.count - 1)
            {
                ++this.selected;
            }
            this.repaint();
        }
        else if (action == Canvas.LEFT)
        {
            if (this.selected > 0)
            {
                --this.selected;
            }
            this.repaint();
        }
        else if (action == Canvas.UP)
        {
            if (this.selected >= this.columns)
            {
                this.selected -= this.columns;
            }
            this.repaint();
        }
        else if (action == Canvas.DOWN)
        {
            if (this.selected + this.columns < this.count)
            {
                this.selected += this.columns;
            }
            this.repaint();
        }
        else if (action == Canvas.FIRE)
        {
            if (this.owner == null)
            {
                App.midlet.addText(this.labels[this.selected]);
            }
            else
            {
                // Stores the chosen colour on the owner and reports it to the server as a vector
                // of 60, kind and colour.
                RoomScreen item = (RoomScreen)this.owner;
                item.color = this.colors[this.selected];
                Vector msg = new Vector();
                msg.addElement(new Integer(60));
                msg.addElement(new Integer(item.id));
                msg.addElement(new Integer(item.color));
                Game.instance.transport.send(msg);
            }
            App.display.setCurrent(App.previous);
        }
    }

    public void keyReleased(int keyCode)
    {
        MultiME.globalKeyReleased(this, keyCode);
    }

    public void __keyReleased(int keyCode)
    {
    }

    public void keyRepeated(int keyCode)
    {
        MultiME.globalKeyRepeated(this, keyCode);
    }

    public void __keyRepeated(int keyCode)
    {
    }

    /**
     * Handles the soft keys unless MultiME.previewCommandAction claims them. Ok applies the
     * current selection like the fire key, except that colour mode takes the colour from
     * Game.palette; both Ok and Back return to the main screen.
     */
    public void commandAction(Command command, Displayable displayable)
    {
        if (!MultiME.previewCommandAction(this, command, displayable))
        {
            if (command == CMD_OK)
            {
                if (this.owner == null)
                {
                    App.midlet.addText(this.labels[this.selected]);
                }
                else
                {
                    RoomScreen item = (RoomScreen)this.owner;
                    item.color = Game.palette[this.selected];
                    Vector msg = new Vector();
                    msg.addElement(new Integer(60));
                    msg.addElement(new Integer(item.id));
                    msg.addElement(new Integer(item.color));
                    Game.instance.transport.send(msg);
                }
            }

            App.display.setCurrent(App.previous);
            // Wakes any thread waiting on the displayable's monitor for the picker to close;
            // notifyAll requires holding that monitor.
            synchronized (displayable)
            {
                displayable.notifyAll();
            }
        }
    }

    public void paint(Graphics g)
    {
        // Size is re-read on each paint so the layout follows the current canvas.
        this.canvasWidth = this.getWidth();
        this.canvasHeight = this.getHeight();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.canvasWidth - 1, this.canvasHeight - 1);
        g.setColor(0);
        // 20px cells with an 8px margin
        this.columns = (this.canvasWidth - 8) / 20;

        // For example, a 128-pixel-wide canvas gives (128 - 8) / 20 = 6 columns, so cell 7 sits at
        // column 1, row 1, with its top-left corner at (28, 28).
        for (int i = 0; i < this.count; ++i)
        {
            int col = i % this.columns;
            int row = i / this.columns;

            g.drawRect(8 + col * 20, 8 + row * 20, 20, 20);
            if (this.mode == 0)
            {
                if (smileyImages[i] != null)
                {
                    // The image is inset 2 pixels inside its cell.
                    g.drawImage(smileyImages[i], 8 + col * 20 + 2, 8 + row * 20 + 2, Graphics.TOP | Graphics.LEFT);
                }
                else
                {
                    // A missing image is shown as an 8-pixel box crossed by both diagonals.
                    g.drawRect(8 + col * 20 + 2, 8 + row * 20 + 2, 8, 8);
                    g.drawLine(8 + col * 20 + 2, 8 + row * 20 + 2, 8 + col * 20 + 2 + 8, 8 + row * 20 + 2 + 8);
                    g.drawLine(8 + col * 20 + 2 + 8, 8 + row * 20 + 2, 8 + col * 20 + 2, 8 + row * 20 + 2 + 8);
                }
            }
            else
            {
                g.setColor(this.colors[i]);
                // The fill is inset 1 pixel so the cell border stays visible, and the colour is
                // reset for the next border.
                g.fillRect(8 + col * 20 + 1, 8 + row * 20 + 1, 19, 19);
                g.setColor(0);
            }
        }

        g.setColor(0x00FF00);
        // Outlines the selected cell in a separate highlight colour, using the same column
        // arithmetic as the cells.
        g.drawRect(8 + this.selected % this.columns * 20, 8 + this.selected / this.columns * 20, 20, 20);
    }

    private static String translate(String key)
    {
        // Returns the entry from Translations.translations, or the key itself when there is none.
        return Translations.translations.containsKey(key) ? (String)Translations.translations.get(key) : key;
    }

    /**
     * Releases the shared images and codes; staticClinitSuperClone rebuilds the codes and
     * commands, but smileyImages must be set again before the no-argument constructor is used.
     */
    public static void staticSuperCleaningRoutine()
    {
        smileyImages = null;
        smileyCodes = null;
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("ba");
        CMD_OK = new Command(translate("Ok"), Command.OK, 0);
        CMD_BACK = new Command(translate("Back"), Command.CANCEL, 1);
        smileyCodes = new String[] {":)", ":D", ":p", ":(", ":\'(", "|-)", ":@", ":s", ":o", ":$", "(y)", "(n)", "(h)", "8o|", "(l)"};
    }
}
