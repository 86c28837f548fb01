/*
 * Item2 subclass that only keeps display and choice state in package fields and adds no behaviour
 * beyond its constructors.
 */
package unnamed;

import java.util.Vector;

public final class ChoiceItem extends Item2 {
    
    int kind;
    int scroll = 0;
    int rows2 = 0;
    int cellHeight;
    int maxLength = -1;
    int cursor;
    int fieldWidth;
    boolean hidden = false;
    boolean wrap = false;
    Vector labels;
    Vector values2;
    boolean active = false;
    boolean modified = false;
    int anchorIndex = -1;
    int pivotIndex = -1;
    int left;
    int top;
    int bottom;
    int padding = 0;
    int color = 0xFFFFFF;
    int background = 0;
    
    /**
     * Keeps the label and value vectors in its own fields and gives Item2 an empty items vector
     * with y as its type; selection starts at -1, meaning nothing is selected.
     */
    public ChoiceItem(int x, String s, int y, Vector text, Vector value, int flag) {
        super(s, y, new Vector(), flag);
        labels = text;
        values2 = value;
        this.kind = x;
        selection = -1;
    }
    
    /**
     * This form passes the fixed type 10 and flags 46 to Item2, uses value as the items vector,
     * and sets rows2 to 1.
     */
    public ChoiceItem(int x, String s, int z, Vector value, int flag) {
        super(s, 10, value, 46);
        kind = x;
        selection = -1;
        rows2 = 1;
    }
    
}
