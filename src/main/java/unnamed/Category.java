package unnamed;

import java.util.Vector;

import multime.MultiME;

public class Category {
    protected String name;
    protected int id;
    protected Vector values;
    protected Vector labels;
    protected Vector options;
    protected Vector children;
    protected int selectedIndex = -1;
    protected int count;
    protected int index;
    protected boolean dirty = false;
    protected boolean visible = false;
    protected boolean enabled = false;

    static {
        MultiME.classLoaded("dc");
    }

    public Category(String n, int subId, Vector v, int index) {
        name = n;
        id = subId;
        this.values = v;
        this.index = index;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dc");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
