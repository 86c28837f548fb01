/*
 * Base of every screen: a title, a type code, an items vector and scroll and display state,
 * starting with index -1 and all booleans false.
 */
package unnamed;

import java.util.Vector;

public class Screen {

    protected String title;
    protected int type;
    protected Vector items;
    protected Vector params;
    protected Vector onlineRows;
    protected Vector allRows;
    protected int index, firstShown, iconId;
    protected boolean dirty, unread, onlineOnly;
    protected boolean started;

    {
        index = -1;
        dirty = false;
        unread = false;
        onlineOnly = false;
    }

    public Screen(String title, int kind, Vector entries, int icon) {
        this.title = title;
        type = kind;
        items = entries;
        iconId = icon;
    }
    
}
