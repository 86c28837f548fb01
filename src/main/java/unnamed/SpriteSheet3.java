/*
 * Unpacks a packed sprite sheet into Images on demand and draws them. The byte array holds an
 * 8-byte header, then rows blocks of frameSize bytes, then one index entry per column, then each
 * column's image data. createFrame combines pngHeader, pngTrailer, a column's entry and data and
 * one row's block, so each (column, row) pair yields its own image. loadFrames and loadFrameRange
 * cache frames at row * columns + column; the draw methods build uncached frames as needed, and
 * appendFrame adds a row block.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;

public final class SpriteSheet3 {

    private byte headerSize;

    /**
     * Packed sheet; appendFrame replaces it with a larger copy instead of changing it in place.
     */
    private byte[] data;

    private byte flags;

    private boolean wideSizes;

    private boolean hasOffsets;

    /**
     * Index entry size: 8 bytes, plus 2 when wideSizes widens width and height to two bytes each, plus
     * 2 for the x and y draw offsets.
     */
    private byte entryStride;

    private int columns;

    private int rows;

    private int frameSize;

    /**
     * Start of each column's image data within data.
     */
    private int[] frameOffsets;

    /**
     * Start of the row blocks; always 8, taken from headerSize.
     */
    private int framesStart;

    /**
     * Start of the column index, just after the last row block.
     */
    private int indexStart;

    private Image[] frames;

    /**
     * Fixed leading bytes copied to the front of every frame and patched per frame in createFrame.
     */
    private static byte[] pngHeader;

    /**
     * Fixed bytes appended after every frame's data.
     */
    private static byte[] pngTrailer;

    static {
        MultiME.classLoaded("u");

        pngHeader = new byte[] { -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 30, 0, 0, 0, 16, 8, 3, 0, 0, 0 };
        pngTrailer = new byte[] { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };

    }

    public SpriteSheet3(byte[] sprite) {
        this.headerSize = 8;
        this.entryStride = 8;
        this.data = sprite;
        // Header byte 2 holds the flags, byte 3 the column count, byte 4 a value copied into each
        // frame, bytes 5-6 the block size and byte 7 the row count.
        this.flags = this.data[2];
        if (this.wideSizes = (this.flags & 1) != 0) {
            this.entryStride += 2;
        }

        if (this.hasOffsets = (this.flags & 2) != 0) {
            this.entryStride += 2;
        }

        this.columns = this.data[3] & 255;

        int rows = this.data[7] & 255;
        this.frameSize = readShort(this.data, 5);
        this.framesStart = this.headerSize;
        this.indexStart = this.framesStart + rows * this.frameSize;
        this.frameOffsets = new int[this.columns];
        // Image data follows the index, and each column starts where the previous one ends: with
        // the index at 100, stride 8 and 3 columns, column 0 starts at 124 and column 1 at 124
        // plus column 0's entry length.
        this.frameOffsets[0] = this.indexStart + this.entryStride * this.columns;

        for (int i = 1; i < this.columns; ++i) {
            this.frameOffsets[i] = this.frameOffsets[i - 1] + readShort(this.data, this.indexStart + this.entryStride * (i - 1));
        }

        this.rows = rows;
        this.frames = new Image[this.columns * rows];
    }

    // Assembles a PNG from the shared header, the frame's header bytes, the block of the given row and the frame's image data.
    private final Image createFrame(int column, int row) {
        int entry = this.indexStart + this.entryStride * column;
        int frameLength = readShort(this.data, entry);

        // The buffer is header, the entry's four bytes, the row block, the frame data and trailer,
        // e.g. 29 + 4 + 40 + 200 + 12 = 285 bytes for a 40-byte block and 200 bytes of data.
        byte[] png = new byte[pngHeader.length + 4 + this.frameSize + frameLength + pngTrailer.length];
        int headerOffset = pngHeader.length;
        System.arraycopy(pngHeader, 0, png, 0, headerOffset);
        System.arraycopy(this.data, entry + 2, png, headerOffset, 4);
        System.arraycopy(this.data, this.framesStart + this.frameSize * row, png, headerOffset + 4, this.frameSize);
        int dataOffset = headerOffset + 4 + this.frameSize;
        System.arraycopy(this.data, this.frameOffsets[column], png, dataOffset, frameLength);
        System.arraycopy(pngTrailer, 0, png, dataOffset + frameLength, pngTrailer.length);
        // Writes into the copied header the same entry bytes that getFrameWidth and getFrameHeight
        // read: two bytes each with wideSizes, otherwise only the low bytes 19 and 23.
        if (this.wideSizes) {
            png[18] = this.data[entry + 6];
            png[19] = this.data[entry + 7];
            png[22] = this.data[entry + 8];
            png[23] = this.data[entry + 9];
        } else {
            png[19] = this.data[entry + 6];
            png[23] = this.data[entry + 7];
        }

        png[24] = this.data[4];
        return Image.createImage(png, 0, png.length);
    }

    public final int getFrameWidth(int frame) {
        // With wideSizes the width is two big-endian bytes at entry offset 6, otherwise one unsigned
        // byte.
        return this.wideSizes ? readShort(this.data, this.indexStart + this.entryStride * frame + 6) : this.data[this.indexStart + this.entryStride * frame + 6] & 0xFF;
    }

    public final int getFrameHeight(int frame) {
        return this.wideSizes ? readShort(this.data, this.indexStart + this.entryStride * frame + 8) : this.data[this.indexStart + this.entryStride * frame + 7] & 0xFF;
    }

    public final void loadFrames(int column, int row) {
        int minColumn = 0;
        int minRow = 0;
        // A negative column counts back from the end and selects columns 0 up to it, so -1 with 5
        // columns loads 0..4; a column of 0 or more loads just that one, and row -1 means every
        // row.
        int maxColumn = this.columns + column;
        int maxRow = this.rows - 1;
        if (column >= 0) {
            minColumn = maxColumn = column;
        }

        if (row != -1) {
            maxRow = minRow = row;
        }

        for (int r = minRow; r <= maxRow; ++r) {
            for (int c = minColumn; c <= maxColumn; ++c) {
                // Only missing frames are built, so repeated calls cost little.
                if (null == this.frames[r * this.columns + c]) {
                    this.frames[r * this.columns + c] = this.createFrame(c, r);
                }
            }
        }

    }

    public final void loadFrameRange(int startColumn, int endColumn, int row) {
        int minRow = 0;
        int maxRow = this.rows - 1;
        // Negative bounds count from the end: -1 is the last column, so (0, -1) loads every
        // column.
        if (startColumn < 0) {
            startColumn += this.columns;
        }

        if (endColumn < 0) {
            endColumn += this.columns;
        }

        if (row != -1) {
            maxRow = minRow = row;
        }

        for (int r = minRow; r <= maxRow; ++r) {
            for (int c = startColumn; c <= endColumn; ++c) {
                if (null == this.frames[r * this.columns + c]) {
                    this.frames[r * this.columns + c] = this.createFrame(c, r);
                }
            }
        }

    }

    public final void drawFrame(int column, int row, int anchorX, int anchorY, int alignment, Graphics g) {
        Image frame = this.frames[column + this.columns * row];
        // A frame not yet cached is built for this call only and not stored, so each such draw
        // rebuilds it.
        if (frame == null) {
            frame = this.createFrame(column, row);
        }

        // The entry's last two bytes are signed offsets added to the anchor; they sit after the
        // one- or two-byte size fields.
        if (this.hasOffsets) {
            int entry = this.indexStart + this.entryStride * column;
            int offsetsAt = 8 + (this.wideSizes ? 2 : 0);
            g.drawImage(frame, anchorX + this.data[entry + offsetsAt], anchorY + this.data[entry + offsetsAt + 1], alignment);
        } else {
            g.drawImage(frame, anchorX, anchorY, alignment);
        }

    }

    public final void drawFrameRegion(int column, int row, int x, int y, int transform, int anchor, Graphics g) {
        Image frame = this.frames[column + this.columns * row];
        if (frame == null) {
            frame = this.createFrame(column, row);
        }

        if (this.hasOffsets) {
            int entry = this.indexStart + this.entryStride * column;
            int offsetsAt = 8 + (this.wideSizes ? 2 : 0);
            // Draws the whole frame, sized from its index entry, under the given transform.
            g.drawRegion(frame, 0, 0, this.getFrameWidth(column), this.getFrameHeight(column), transform, x + this.data[entry + offsetsAt], y + this.data[entry + offsetsAt + 1], anchor);
        } else {
            g.drawRegion(frame, 0, 0, this.getFrameWidth(column), this.getFrameHeight(column), transform, x, y, anchor);
        }

    }

    /**
     * Returns a copy of the frameSize bytes of row block frame.
     */
    public final byte[] getFrameBytes(int frame) {
        byte[] frameBytes = new byte[this.frameSize];
        System.arraycopy(this.data, this.framesStart + this.frameSize * frame, frameBytes, 0, this.frameSize);
        return frameBytes;
    }

    public final int appendFrame(byte[] rawData) {
        // The array grows by exactly frameSize: rawData is placed as the new last row block before
        // the index, and index and image data shift behind it.
        byte[] newData = new byte[this.data.length + this.frameSize];
        System.arraycopy(this.data, 0, newData, 0, this.indexStart);
        System.arraycopy(rawData, 0, newData, this.indexStart, rawData.length);
        System.arraycopy(this.data, this.indexStart, newData, this.indexStart + this.frameSize, this.data.length - this.indexStart);
        this.data = null;
        this.data = newData;
        // Index and every column's data moved by frameSize, so both kinds of start position shift
        // by it.
        this.indexStart += this.frameSize;

        for (int i = this.columns - 1; i >= 0; --i) {
            this.frameOffsets[i] += this.frameSize;
        }

        // Cached images keep their places because the new row goes at the end of the row-major
        // array.
        Image[] newFrames = new Image[this.columns * (1 + this.rows)];

        for (int i = 0; i < this.frames.length; ++i) {
            newFrames[i] = this.frames[i];
        }

        int maxColumn = this.columns - 1;
        int maxRow = this.rows - 1;

        for (int r = 0; r <= maxRow; ++r) {
            for (int c = 0; c <= maxColumn; ++c) {
                this.frames[r * this.columns + c] = null;
            }
        }

        this.frames = null;
        this.frames = newFrames;
        System.gc();
        // Returns the new row's index, the old row count: with 2 rows it returns 2 and rows
        // becomes 3.
        return this.rows++;
    }

    private static int readShort(byte[] data, int offset) {
        // Reads a big-endian unsigned 16-bit value, e.g. bytes 0x01 0x2C give 300.
        return data[offset++] << 8 & 0xFF00 | data[offset] & 255;
    }

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("u");
		pngHeader = new byte[] { -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 30, 0, 0, 0, 16, 8, 3, 0, 0, 0 };
		pngTrailer = new byte[] { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };
	}

	public static void staticSuperCleaningRoutine() {
		// After this the header arrays stay null, and createFrame cannot work, until
		// staticClinitSuperClone restores them.
		pngHeader = null;
		pngTrailer = null;
	}
}
