/*
 * Screen subclass that only keeps display and choice state in package fields and adds no behaviour
 * beyond its constructors.
 */
package unnamed;

import java.util.Vector;

public final class RoomScreen extends Screen {
    
    int id;
    int scroll = 0;
    int category = 0;
    int cellHeight;
    int maxLength = -1;
    int parentId;
    int fieldWidth;
    boolean hidden = false;
    boolean wrap = false;
    Vector members;
    Vector messages;
    boolean allowAll = false;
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
     * Keeps the member and message vectors in its own fields and gives Screen an empty items vector
     * with the given type; firstShown starts at -1.
     */
    public RoomScreen(int roomId, String title, int type, Vector members, Vector lines, int icon) {
        super(title, type, new Vector(), icon);
        this.members = members;
        messages = lines;
        this.id = roomId;
        firstShown = -1;
    }
    
    /**
     * This form passes the fixed type 10 and icon 46 to Screen, uses entries as the items vector,
     * and sets category to 1.
     */
    public RoomScreen(int roomId, String title, int type, Vector entries, int icon) {
        super(title, 10, entries, 46);
        id = roomId;
        firstShown = -1;
        category = 1;
    }
    
}
