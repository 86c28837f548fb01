/*
 * A Selectable2 entry whose label may carry a count; which constructor is used decides whether
 * getLabel shows it.
 */
package unnamed;

import multime.MultiME;

public final class LabeledItem implements Selectable2 {

    private int itemId;

    String label;

    int version;

    private boolean plain;

    int flags;

    int count;

    int depth;

    int extra;

    int mode;

    String description;

    static {
        MultiME.classLoaded("q");
    }

    /**
     * Ignores id and width: the item gets id -1 and plain mode, so getLabel returns the label
     * unchanged.
     */
    public LabeledItem(String label, int id, int version, int width, boolean plain) {
        this.plain = false;
        this.mode = 0;
        this.label = label;
        this.itemId = -1;
        this.version = version;
        this.plain = true;
    }

    /**
     * Stores only some arguments; size becomes count, which getLabel shows, e.g. label "Maps" with
     * size 3 reads "Maps(3)".
     */
    public LabeledItem(String label, int id, int code, int width, int flags, int size, int ch, int depth, int extra, int reserved) {
        this.plain = false;
        this.mode = 0;
        this.label = label;
        this.itemId = id;
        this.version = 2018;
        this.flags = flags;
        this.count = size;
        this.depth = depth;
        this.extra = extra;
    }

    public final String getLabel() {
        return this.plain ? this.label : this.label + "(" + this.count + ")";
    }

    public final int getType() {
        return 0;
    }

    public final int getId() {
        return this.itemId;
    }

    /**
     * Always false, whatever the text.
     */
    public final boolean matches(String filterText) {
        return false;
    }

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("q");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
