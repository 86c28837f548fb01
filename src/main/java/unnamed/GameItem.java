/*
 * Holds one selectable game item and derives its display label and icon number from whichever
 * constructor built it. The two shorter constructors mark the item simple, so its label is just
 * the name. The long one records power, level, kind, slot and limits, and its label then shows the
 * level.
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
    int baseValue;
    int rank = 0;
    int roomId;
    int gameId;
    int slot;
    private int tier = 0;

    private int level;
    private int maxLevel;

    static
    {
        MultiME.classLoaded("bb");
    }

    public GameItem(String name, int baseValue, int code, int iconType, boolean typeIndicator)
    {
        super();
        this.name = name;
        this.baseValue = baseValue;
        this.code = code;
        this.simple = true;
    }

    /**
     * Keeps name and suffix, stores fixed values 42 and 4013 for baseValue and code, and uses
     * attrAdded as tier.
     */
    public GameItem(String name, int baseValue, int code, int iconType, boolean imbuedFlag, String suffix, int attrAdded)
    {
        super();
        this.name = name;
        this.baseValue = 42;
        this.code = 4013;
        this.suffix = suffix;
        this.simple = true;
        this.tier = attrAdded;

    }

    /**
     * Stores access in level, level (the row's game) in tier and gameId, and tier in rank, and sets
     * code to 4018.
     */
    public GameItem(String name, int baseValue, int code, int iconType, int energy, int access, int flags, int kind, int slot, int maxLevel, int level, int tier)
    {
        super();
        this.name = name;
        this.baseValue = baseValue;
        this.code = 4018;
        this.roomId = energy;
        this.flags = flags;
        this.level = access;
        this.kind = kind;
        this.slot = slot;
        this.maxLevel = maxLevel;
        this.tier = level;
        this.gameId = level;
        this.rank = tier;
    }

    /**
     * Simple items show only the name; otherwise kind 1 gives, for example, Sword(2/5) for level 2
     * of maxLevel 5, and any other kind gives Sword(2).
     */
    public String getLabel()
    {
        return this.simple ? this.name : (this.kind == 1 ? new StringBuffer().append(this.name).append("(").append(this.level).append("/").append(this.maxLevel).append(")").toString() : new StringBuffer().append(this.name).append("(").append(this.level).append(")").toString());
    }

    /**
     * rank wins over tier, and both win over baseValue: rank 3 gives 1002, rank 0 with tier 1
     * gives 1000, and with both at 0 baseValue is returned as is.
     */
    public int getIconType()
    {
        return this.rank > 0 ? 1000 + this.rank - 1 : (this.tier > 0 ? 1000 + this.tier - 1 : this.baseValue);
    }

    public int getPriority()
    {
        return 0;
    }

    public boolean matches(String keyword)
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
