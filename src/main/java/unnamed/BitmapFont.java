/*
 * Draws text with glyphs from a SpriteSheet3, falling back to the device default font for
 * characters outside 32..126 or not in the map. The constructor reads a list of character ranges
 * at the start of the data and passes the remaining bytes to SpriteSheet3. addEntry derives a new
 * frame from frame 0 with a different color and alpha, returning its position. setColor then
 * chooses which entry drawString uses.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class BitmapFont {

  /**
   * Indexed by character code minus 32; each slot holds a glyph index, or -1 when no glyph exists.
   */
  private byte[] charMap;
  private SpriteSheet3 glyphs;
  public int lineHeight;
  /**
   * Color for each entry, kept in step with alphas; entry 0 is the unmodified frame, with
   * color 0.
   */
  private int[] colors;
  /**
   * Alpha byte for each entry; entry 0 has -1.
   */
  private byte[] alphas;
  private int colorIndex = 0;

  static {
    MultiME.classLoaded("af");
  }

  /**
   * block[0] is the number of ranges, and each range is a first character code plus a count,
   * numbered in order. For {2, 65, 3, 97, 2, ...}, 'A' to 'C' get glyphs 0 to 2 and 'a' to 'b' get
   * glyphs 3 and 4.
   */
  public BitmapFont(byte[] block) {
    charMap = new byte[95];

    for (int i = 0; i < 95; i++) {
      charMap[i] = -1;
    }

    byte glyphIndex = 0;
    int startIndex, endIndex;
    for (int n = 0; n < block[0]; n++) {
      startIndex = block[1+(n*2)] - 32;
      endIndex = startIndex + block[2+(n*2)];

      for (int i = startIndex; i < endIndex; i++) {
        charMap[i] = glyphIndex;
        glyphIndex++;
      }
    }

    byte[] sheetData = new byte[block.length-(block[0]*2)-1];
    System.arraycopy(block, block.length-sheetData.length, sheetData, 0, sheetData.length);
    glyphs = new SpriteSheet3(sheetData);

    colors = new int[]{0};
    alphas = new byte[]{-1};
    lineHeight = glyphs.getFrameHeight(0);
  }

  public final void cacheFrames(int column, int row) {
    glyphs.loadFrames(column, row);
  }

  public final void cacheGlyphs(String text, int row) {
    int index, chr;
    for (int i = text.length()-1; i >= 0; i--) {
      if ((chr = text.charAt(i)) < 32 || chr > 126 || charMap[chr-32] == -1) {
        } else {
          index = charMap[chr-32];
          glyphs.loadFrames(index, row);
          }
      }
  }

  /**
   * Sums glyph widths, using default-font widths for fallback characters, exactly as drawString
   * advances x.
   */
  private int measure(String text) {
    int sum = 0;
    int chr;
    Font defFont = Game.instance.defaultFont;

    for(int i=text.length()-1; i >= 0; i--) {
      if( ( (chr=text.charAt(i)) < 32) || (chr > 126) || charMap[chr-32] == -1) {
        sum += defFont.charWidth((char)chr);
      } else {
        sum += glyphs.getFrameWidth(charMap[chr-32]);
      }
    }

    return sum;
  }

  /**
   * Takes the bytes of frame 0 and patches them only where color or alpha differs from entry 0. Each
   * patch writes new bytes and then recomputes the 4-byte AppUtils.crc32 value that follows
   * them. The patched bytes are appended as a new frame. The first call returns 1.
   */
  public final int addEntry(int color, byte alpha) {
    byte[] rowData = glyphs.getFrameBytes(0);

    for (int n = 0; n < 1; n++) {
      int firstColor = colors[0];
      byte firstAlpha = alphas[0];

      if (color != firstColor) {
        rowData[11] = (byte)(color >> 16);
        rowData[12] = (byte)(color >> 8);
        rowData[13] = (byte)color;

        byte[] crc = AppUtils.crc32(rowData, 4, 10);
        System.arraycopy(crc, 0, rowData, 14, 4);
      }

      if (alpha != firstAlpha) {
        rowData[27] = alpha;

        byte[] crc = AppUtils.crc32(rowData, 22, 6);
        System.arraycopy(crc, 0, rowData, 28, 4);
      }
    }

    glyphs.appendFrame(rowData);

    int index = colors.length;
    int[] newColors = AppUtils.resizeIntArray(colors, index+1);
    newColors[index] = color;
    colors = null;
    colors = newColors;

    byte[] newAlphas = AppUtils.resizeByteArray(alphas, index+1);
    newAlphas[index] = alpha;
    alphas = null;
    alphas = newAlphas;

    return index;
  }

  public final void setColor(int pos) {
    colorIndex = pos;
  }

  public final void drawString(String text, int x, int y, int anchor, Graphics g) {
    int colorPos = colorIndex;

    // Right and centre anchors are resolved here by shifting x, then drawing left-anchored: width
    // 40 centred at x=64 starts at 44. Vertical anchor bits are kept.
    if( (anchor & Graphics.RIGHT) != 0) {
      anchor = (anchor & ~Graphics.RIGHT) | Graphics.LEFT;
      x = x - measure(text);
    } else if( (anchor & Graphics.HCENTER) != 0) {
      anchor = (anchor & ~Graphics.HCENTER) | Graphics.LEFT;
      x = x - (measure(text) / 2);
    }

    int length = text.length();
    int chr;
    Font defFont = Game.instance.defaultFont;

    for(int i=0; i < length; i++) {
      // Fallback characters are drawn with the device font and advance x by that font's width.
      if( ( (chr=text.charAt(i)) < 32) || (chr > 126) || charMap[chr-32] == -1) {
        g.drawChar((char)chr, x, y, anchor);
        x = x + defFont.charWidth((char)chr);
      } else {
        glyphs.drawFrame(charMap[chr-32], colorPos, x, y, anchor, g);
        x = x + glyphs.getFrameWidth(charMap[chr-32]);
      }
    }
  }

  public static void staticClinitSuperClone() {
    MultiME.classLoaded("af");
  }

  public static void staticSuperCleaningRoutine() {
  }
}
