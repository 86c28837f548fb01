/*
 * Item2 subclass that only keeps display and choice state in package fields and adds no behaviour
 * beyond its constructors.
 */
package unnamed;

import java.util.Vector;

public final class ChoiceItem extends Item2 {
    
    int id;
    int scroll = 0;
    int category = 0;
    int cellHeight;
    int maxLength = -1;
    int cursor;
    int fieldWidth;
    boolean hidden = false;
    boolean wrap = false;
    Vector labels;
    Vector messages;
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
    boolean loading;
    int flags;
    int memberIndex, focusArea, savedIndex;
    boolean showingMembers;
    int inputMode;
    
    /**
     * Keeps the label and value vectors in its own fields and gives Item2 an empty items vector
     * with y as its type; selection starts at -1, meaning nothing is selected.
     */
    public ChoiceItem(int x, String s, int y, Vector text, Vector value, int flag) {
        super(s, y, new Vector(), flag);
        labels = text;
        messages = value;
        this.id = x;
        selection = -1;
    }
    
    /**
     * This form passes the fixed type 10 and flags 46 to Item2, uses value as the items vector,
     * and sets rows2 to 1.
     */
    public ChoiceItem(int x, String s, int z, Vector value, int flag) {
        super(s, 10, value, 46);
        id = x;
        selection = -1;
        category = 1;
    }
    
}
