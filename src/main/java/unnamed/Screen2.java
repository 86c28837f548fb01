/*
 * Base of the Screen2 family: stores the name, type code, values vector and icon id passed to the
 * constructor, starting with selectedIndex -1 and all three flags false, while subclasses set
 * count themselves.
 */
package unnamed;

import java.util.Vector;

import multime.MultiME;

public class Screen2 {
    protected String name;
    protected int type;
    protected Vector values;
    protected Vector params;
    protected Vector options;
    protected Vector children;
    protected int selectedIndex = -1;
    protected int count;
    protected int iconId;
    protected boolean dirty = false;
    protected boolean visible = false;
    protected boolean enabled = false;

    static {
        MultiME.classLoaded("dc");
    }

    public Screen2(String title, int type, Vector entries, int icon) {
        name = title;
        this.type = type;
        this.values = entries;
        this.iconId = icon;
    }

    /**
     * Repeats the static initializer's call.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dc");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
