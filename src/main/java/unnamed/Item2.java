/*
 * Base item holding a label, a type code, an items vector and selection and display state,
 * starting with index -1 and all booleans false.
 */
package unnamed;

import java.util.Vector;

public class Item2 {

    protected String text;
    protected int type;
    protected Vector items;
    protected Vector rows;
    protected Vector cells;
    protected Vector values;
    protected int index, selection, iconId;
    protected boolean dirty, visible, enabled;
    protected boolean started;

    {
        index = -1;
        dirty = false;
        visible = false;
        enabled = false;
    }

    public Item2(String title, int kind, Vector entries, int icon) {
        text = title;
        type = kind;
        items = entries;
        iconId = icon;
    }
    
}
