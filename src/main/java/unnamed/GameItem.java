/*
 * Holds one selectable game item and derives its display label and icon number from whichever
 * constructor built it. The two shorter constructors mark the item simple, so its label is just
 * the name. The long one records room, player counts, kind, slot and game, and its label then shows
 * the players.
 */
package unnamed;

import multime.MultiME;

public final class GameItem implements Selectable
{
    int code;
    private boolean simple = false;
    String name;

    String suffix;
    int flags = 0;
    int kind;
    int defaultIcon;
    int icon = 0;
    int roomId;
    int gameId;
    int slot;
    private int gameIcon = 0;

    private int players;
    private int maxPlayers;

    static
    {
        MultiME.classLoaded("bb");
    }

    public GameItem(String name, int defaultIcon, int code, int iconType, boolean plain)
    {
        super();
        this.name = name;
        this.defaultIcon = defaultIcon;
        this.code = code;
        this.simple = true;
    }

    /**
     * Keeps name, suffix and gameIcon, and stores fixed values 42 and 4013 for defaultIcon and
     * code.
     */
    public GameItem(String name, int defaultIcon, int code, int iconType, boolean plain, String suffix, int gameIcon)
    {
        super();
        this.name = name;
        this.defaultIcon = 42;
        this.code = 4013;
        this.suffix = suffix;
        this.simple = true;
        this.gameIcon = gameIcon;

    }

    /**
     * Stores gameId also as gameIcon, and sets code to 4018.
     */
    public GameItem(String name, int defaultIcon, int code, int iconType, int roomId, int players, int flags, int kind, int slot, int maxPlayers, int gameId, int icon)
    {
        super();
        this.name = name;
        this.defaultIcon = defaultIcon;
        this.code = 4018;
        this.roomId = roomId;
        this.flags = flags;
        this.players = players;
        this.kind = kind;
        this.slot = slot;
        this.maxPlayers = maxPlayers;
        this.gameIcon = gameId;
        this.gameId = gameId;
        this.icon = icon;
    }

    /**
     * Simple items show only the name; otherwise kind 1 gives, for example, Chess(2/5) for 2 players
     * of maxPlayers 5, and any other kind gives Chess(2).
     */
    public String getLabel()
    {
        return this.simple ? this.name : (this.kind == 1 ? this.name + "(" + this.players + "/" + this.maxPlayers + ")" : this.name + "(" + this.players + ")");
    }

    /**
     * icon wins over gameIcon, and both win over defaultIcon: icon 3 gives 1002, icon 0 with
     * gameIcon 1 gives 1000, and with both at 0 defaultIcon is returned as is.
     */
    public int getIconType()
    {
        return this.icon > 0 ? 1000 + this.icon - 1 : (this.gameIcon > 0 ? 1000 + this.gameIcon - 1 : this.defaultIcon);
    }

    public int getPriority()
    {
        return 0;
    }

    public boolean matches(String query)
    {
        return false;
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("bb");
    }

    public static void staticSuperCleaningRoutine()
    {
    }
}
