/*
 * Screen subclass of type 12 that only stores field and layout state in package fields and adds no
 * behaviour beyond its constructors.
 */
package unnamed;

import java.util.Vector;

public final class LobbyScreen extends Screen {

    int id;
    int scroll = 0;
    int category = 0;
    int cellHeight;
    int screenFlags = 0;
    boolean hidden = false;
    boolean wrap = false;
    int maxLength = -1;
    int parentId;
    int singleGameId = 0;
    int multiGameId = 0;
    int height;
    int ready = 0;
    boolean flag = false;
    Vector members;
    Vector messages;
    int anchorIndex = -1;
    int pivotIndex = -1;
    int left;
    int top;
    int bottom;
    boolean loading;
    int flags;
    int memberIndex, focusArea, savedIndex;
    boolean showingMembers;

    /**
     * Keeps members and messages here, hands Screen an empty items vector, and starts with
     * firstShown -1.
     */
    public LobbyScreen(int roomId, String title, int type, Vector members, Vector lines, int icon) {
        super(title, 12, new Vector(), icon);
        this.members = members;
        messages = lines;
        this.id = roomId;
        firstShown = -1;
    }

    /**
     * This form uses entries directly as the Screen items vector and sets category to 1.
     */
    public LobbyScreen(int roomId, String title, int type, Vector entries, int icon) {
        super(title, 12, entries, icon);
        id = roomId;
        firstShown = -1;
        category = 1;
    }
    
}
