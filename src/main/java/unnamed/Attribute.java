/*
 * Selectable entry that shows its label alone, or the label with its size in parentheses when made
 * by the ten-argument constructor.
 */
package unnamed;

public final class Attribute implements Selectable {

    private int id;
    String label;
    private boolean labelOnly;
    int code;
    int roomId;
    int flags;
    int size;
    int x;
    int y;
    String hint;
    int mode;

    {
        labelOnly = false;
        mode = 0;
    }

    /**
     * Label-only form: id is -1, so getIconType returns -1, and getLabel returns just the label.
     */
    public Attribute(String s, int type, int code, int width, boolean flag) {
        label = s;
        id = -1;
        this.code = code;
        labelOnly = true;
    }

    /**
     * Stores capacity as id, size as width and h as size, so label "Bag" with h 5 shows "Bag(5)";
     * code is always 2018.
     */
    public Attribute(String s, int capacity, int type, int width, int size, int h, int ch, int x, int y, int flags) {
        this.label = s;
        this.id = capacity;
        this.code = 2018;
        this.roomId = size;
        this.flags = flags;
        this.size = h;
        this.x = x;
        this.y = y;
    }

    public final String getLabel() {
        if (labelOnly) {
            return label;
        }
        return label + "(" + size + ")";
    }

    public final int getPriority() {
        return 0;
    }

    public final int getIconType() {
        return id;
    }

    public final boolean matches(String lang) {
        return false;
    }
}
