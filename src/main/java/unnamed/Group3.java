/*
 * Describes an item as a selectable entry whose label is either its bare name or the name followed
 * by "(width/maxDurability)". The full constructor stores stats and a fixed sortKey of 2070. The
 * name-only constructor sets sortKey to -1 and switches the label to the bare name. getId returns
 * code, which is 45 or -1 depending on the constructor, whatever code argument is passed.
 */
package unnamed;

import java.util.Vector;

import multime.MultiME;

public final class Group3 implements Selectable2 {
  int cost;
  int power;
  String name;
  int width;
  int maxDurability;
  int weight;
  int sortKey;
  Vector attachments;
  private int code;
  private boolean nameOnly;
  int quantity;
  
  /**
   * optionCount and reference are not stored, and quantity always starts at 1.
   */
  Group3(final int code, final String name, final int optionCount, final int cost, final int power, final int width, final int maxDurability, final int weight, final int reference) {
    this.cost = 0;
    this.nameOnly = false;
    this.attachments = new Vector();
    this.code = 45;
    this.name = name;
    this.quantity = 1;
    this.cost = cost;
    this.power = power;
    this.width = width;
    this.maxDurability = maxDurability;
    this.weight = weight;
    this.sortKey = 2070;
  }
  
  /**
   * Keeps only the name; the code, optionCount and quantity arguments are not stored.
   */
  Group3(final int code, final String name, final int optionCount, final int quantity) {
    this.cost = 0;
    this.nameOnly = false;
    this.attachments = new Vector();
    this.code = -1;
    this.name = name;
    this.quantity = 1;
    this.sortKey = -1;
    this.nameOnly = true;
  }
  
  public final String getLabel() {
    if (this.nameOnly) {
      return this.name;
    }
    // A full entry named "Sword" with width 3 and maxDurability 10 gives "Sword(3/10)".
    return this.name + "(" + this.width + "/" + this.maxDurability + ")";
  }
  
  public final int getType() {
    return 0;
  }
  
  public final int getId() {
    return this.code;
  }
  
  public final boolean matches(final String dummy) {
    return false;
  }
  
  static {
    MultiME.classLoaded("ac");
  }
  
  public static void staticClinitSuperClone() {
    MultiME.classLoaded("ac");
  }
  
  public static void staticSuperCleaningRoutine() {}
}
