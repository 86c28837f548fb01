/*
 * A selectable entry that gives a display label and a numeric id, built in one of three ways. It
 * can be a plain named entry, a named entry carrying a suffix and extra level, or a levelled entry
 * whose label shows progress.
 */
package unnamed;

import multime.MultiME;

public final class GameItem3 implements Selectable2 {
  int value;
  int bonus;
  String label;
  String suffix;
  int code;
  private boolean named = false;
  int extra = 0;
  private int extraLevel = 0;
  int maxLevel;
  private int currentLevel;
  int type;
  int rank;
  private int maxTier;
  
  public GameItem3(final String label, final int value, final int code, final int dummy, final boolean dummy2) {
    bonus = 0;
    this.label = label;
    this.value = value;
    this.code = code;
    this.named = true;
  }
  
  /**
   * Ignores its value and code arguments and always stores 42 and 4013.
   */
  public GameItem3(final String label, final int value, final int code, final int dummy, final boolean dummy2, final String suffix, final int extraLevel) {
    bonus = 0;
    this.label = label;
    this.value = 42;
    this.code = 4013;
    this.suffix = suffix;
    this.named = true;
    this.extraLevel = extraLevel;
  }
  
  public GameItem3(final String label, final int value, final int code, final int iconType, final int maxLevel, final int currentLevel, final int flags, final int type, final int rank, final int maxTier, final int extraLevel, final int icon) {
    bonus = 0;
    this.label = label;
    this.value = value;
    this.code = 4018;
    this.maxLevel = maxLevel;
    this.currentLevel = currentLevel;
    this.type = type;
    this.rank = rank;
    this.maxTier = maxTier;
    this.extraLevel = extraLevel;
    this.bonus = icon;
  }
  
  /**
   * Named entries show the bare label. Otherwise type 1 gives "Fire(3/5)" for current level 3 and
   * maxTier 5, and any other type gives "Fire(3)".
   */
  public final String getLabel() {
    if (this.named) {
      return this.label;
    }
    if (this.type == 1) {
      return this.label + "(" + this.currentLevel + "/" + this.maxTier + ")";
    }
    return this.label + "(" + this.currentLevel + ")";
  }
  
  public final int getType() {
    return 0;
  }
  
  /**
   * bonus takes priority over extraLevel, and each maps to 1000 plus itself minus one: bonus 3
   * gives 1002. With neither set, the id is value.
   */
  public final int getId() {
    if (this.bonus > 0) {
      return 1000 + this.bonus - 1;
    }
    if (this.extraLevel > 0) {
      return 1000 + this.extraLevel - 1;
    }
    return this.value;
  }
  
  public final boolean matches(final String dummy) {
    return false;
  }
  
  static {
    MultiME.classLoaded("aa");
  }
  
  public static void staticClinitSuperClone() {
    MultiME.classLoaded("aa");
  }
  
  public static void staticSuperCleaningRoutine() {}
}
