/*
 * Selectable entry that shows its label alone, or the label with its size in parentheses when made
 * by the ten-argument constructor.
 */
package unnamed;

public final class RoomEntry implements Selectable {

    private int icon;
    String label;
    private boolean labelOnly;
    int code;
    int roomId;
    int flags;
    int size;
    int kind;
    int y;
    String password;
    int mode;

    {
        labelOnly = false;
        mode = 0;
    }

    /**
     * Label-only form: the icon is -1, so getIconType returns -1, and getLabel returns just the label.
     */
    public RoomEntry(String name, int iconType, int code, int width, boolean plain) {
        label = name;
        icon = -1;
        this.code = code;
        labelOnly = true;
    }

    /**
     * Label "Cafe" with size 5 shows "Cafe(5)"; code is always 2018.
     */
    public RoomEntry(String name, int icon, int code, int width, int roomId, int size, int ch, int kind, int y, int flags) {
        this.label = name;
        this.icon = icon;
        this.code = 2018;
        this.roomId = roomId;
        this.flags = flags;
        this.size = size;
        this.kind = kind;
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
        return icon;
    }

    public final boolean matches(String query) {
        return false;
    }
}
