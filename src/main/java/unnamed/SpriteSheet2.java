/*
 * Turns a packed sheet of frames into Images on demand and draws them, with frames addressed by
 * column and row. The byte array starts with an 8-byte header, followed by rowCount blocks of
 * frameSize bytes, one index entry per column, and then each column's frame data. createFrame
 * joins fixed header bytes, one row block and one column's data into an image. Results are cached
 * row-major in images. appendFrame adds a row block and shifts everything after it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;

public final class SpriteSheet2 {
    private static byte[] pngHeader;
    private static byte[] pngTrailer;
    private byte dataOffset = 8;
    private byte[] data;
    private byte flags;
    private boolean extended;
    private boolean hasOffsets;
    /**
     * Index entry size: 8 bytes, plus 2 when extended and 2 more when hasOffsets, so 12 with both
     * flags.
     */
    private byte indexStride = 8;
    private int frameCount;
    private int rowCount;
    private int frameSize;
    private int[] frameOffsets;
    private int bitmapStart;
    private int indexStart;
    private Image[] images;

    static {
        MultiME.classLoaded("di");
        pngHeader = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 30, 0, 0, 0, 16, 8, 3, 0, 0, 0};
        pngTrailer = new byte[]{0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
    }

    public SpriteSheet2(byte[] sheet) {
        data = sheet;

        //load header info
        flags = data[2];

        // Flag value 1 stores width and height as two bytes each, lengthening every index entry by
        // 2.
        if (extended = (flags & 1) != 0)
            indexStride += 2;

        // Flag value 2 adds a signed x and y draw offset to each index entry.
        if (hasOffsets = (flags & 2) != 0)
            indexStride += 2;

        frameCount = data[3] & 255;
        frameSize = readUInt16(data, 5);
        rowCount = data[7] & 255;

        bitmapStart = dataOffset;
        // Index entries follow all row blocks: with 2 rows of 40 bytes they begin at 8 + 80 = 88.
        indexStart = bitmapStart + (rowCount * frameSize);

        frameOffsets = new int[frameCount];
        // Column data follows the index table, and each later column adds the previous entry's
        // size. With 3 frames, indexStart 100 and stride 8, column 0 starts at 124; if entry 0
        // gives size 50, column 1 starts at 174.
        frameOffsets[0] = indexStart + (indexStride * frameCount);

        for (int i = 1; i < frameCount; i++)
            frameOffsets[i] = frameOffsets[i - 1] + readUInt16(data, indexStart + (indexStride * (i - 1)));

        images = new Image[frameCount * rowCount];
    }

    /**
     * Builds the 29 fixed header bytes, 4 bytes from index entry offset 2, the row's block, the
     * column's size bytes of data, and the trailer. The width and height bytes that getFrameWidth
     * and getFrameHeight read then overwrite positions 18, 19, 22 and 23 (only 19 and 23 when not
     * extended), and header byte 4 goes to position 24.
     */
    private final Image createFrame(int column, int row) {
        int entry = indexStart + (indexStride * column);
        int size = readUInt16(data, entry);
        byte[] png = new byte[pngHeader.length + 4 + frameSize + size + pngTrailer.length]; //+4 IHDR CRC
        int position = pngHeader.length;

        System.arraycopy(pngHeader, 0, png, 0, position);
        System.arraycopy(data, entry + 2, png, position, 4);

        System.arraycopy(data, bitmapStart + (frameSize * row), png, position += 4, frameSize);
        System.arraycopy(data, frameOffsets[column], png, position += frameSize, size);
        System.arraycopy(pngTrailer, 0, png, position + size, pngTrailer.length);

        if (extended) {
            png[18] = data[entry + 6];
            png[19] = data[entry + 7];

            png[22] = data[entry + 8];
            png[23] = data[entry + 9];
        } else {
            png[19] = data[entry + 6];
            png[23] = data[entry + 7];
        }

        png[24] = data[4];

        return Image.createImage(png, 0, png.length);
    }

    public final int getFrameWidth(int column) {
        int p = indexStart + (indexStride * column);
        return extended ? readUInt16(data, p + 6) : (data[p + 6] & 255);
    }

    public final int getFrameHeight(int column) {
        int p = indexStart + (indexStride * column);
        return extended ? readUInt16(data, p + 8) : (data[p + 7] & 255);
    }

    public final void cacheFrames(int column, int row) {
        int firstColumn = 0, firstRow = 0;           //start frame, start row
        // A negative column selects columns 0 through frameCount + column, so -1 caches every
        // column. A column of 0 or more caches only that one, and row -1 covers every row.
        int lastColumn = frameCount + column;  //end frame
        int lastRow = rowCount - 1;        //end row

        //fill frame range
        if (column >= 0) {
            firstColumn = column;
            lastColumn = column;
        }

        if (-1 != row) {
            firstRow = row;
            lastRow = row;
        }

        for (int r = firstRow; r <= lastRow; r++) {
            for (int c = firstColumn; c <= lastColumn; c++) {
                int index = (r * frameCount) + c;
                if (null == images[index])
                    images[index] = createFrame(c, r);
            }
        }
    }

    public final void cacheFrameRange(int startColumn, int endColumn, int row) {
        int firstRow = 0;
        int lastRow = rowCount - 1;

        // Negative column numbers count from the end: with 6 frames, -1 means column 5. Both ends
        // are inclusive.
        if (startColumn < 0)
            startColumn += frameCount;

        if (endColumn < 0)
            endColumn += frameCount;

        //fill row range
        if (-1 != row) {
            firstRow = row;
            lastRow = row;
        }

        for (int r = firstRow; r <= lastRow; r++) {
            for (int c = startColumn; c <= endColumn; c++) {
                int index = (r * frameCount) + c;

                if (null == images[index])
                    images[index] = createFrame(c, r);
            }
        }
    }

    private static int readUInt16(byte[] b, int idx) {
        // Reads a big-endian unsigned 16-bit value: bytes 1 and 44 give 300.
        return (b[idx++] << 8) & 65280 | b[idx] & 255;
    }

    /**
     * Uses the cached image when there is one; otherwise it builds the image without storing it,
     * so uncached frames are rebuilt on every call.
     */
    public final void drawFrame(int column, int row, int x, int y, int anchor, Graphics g) {
        Image img = images[column + (frameCount * row)];
        if (img == null)
            img = createFrame(column, row);

        if (hasOffsets) {
            // Offsets are signed bytes placed after width and height: entry offset 8, or 10 when
            // extended.
            int p = indexStart + (indexStride * column) + 8 + (extended ? 2 : 0);
            g.drawImage(img, x + data[p], y + data[p + 1], anchor);
        } else{
            g.drawImage(img, x, y, anchor);
        }

    }

    /**
     * Draws the frame's full width and height with the given transform, shifted by the entry's
     * offsets as in drawFrame.
     */
    public final void drawFrameRegion(int column, int row, int x, int y, int transform, int anchor, Graphics g) {
        Image img = images[column + (frameCount * row)];
        if (img == null)
            img = createFrame(column, row);

        if (hasOffsets) {
            int p = indexStart + (indexStride * column) + 8 + (extended ? 2 : 0);
            g.drawRegion(img, 0, 0, getFrameWidth(column), getFrameHeight(column), transform, x + data[p], y + data[p + 1], anchor);
        } else{
            g.drawRegion(img, 0, 0, getFrameWidth(column), getFrameHeight(column), transform, x, y, anchor);
        }
    }

    /**
     * Returns a copy of one row block, suitable for passing back to appendFrame.
     */
    public final byte[] getFrameBytes(int row) {
        byte[] rowData = new byte[frameSize];
        System.arraycopy(data, bitmapStart + (frameSize * row), rowData, 0, frameSize);
        return rowData;
    }

    /**
     * rowData becomes a new row block at the end of the bitmap area and should be frameSize bytes
     * long. Returns the new row's number, which is the old rowCount, before incrementing it.
     */
    public final int appendFrame(byte[] rowData) {
        //add to data
        byte[] newData = new byte[data.length + frameSize];

        //copy existing bitmaps, append the new one, then the index and frame data
        System.arraycopy(data, 0, newData, 0, indexStart);
        System.arraycopy(rowData, 0, newData, indexStart, rowData.length);
        // Index and frame data move up by frameSize, so indexStart and every frameOffsets entry
        // are shifted by the same amount below.
        System.arraycopy(data, indexStart, newData, indexStart + frameSize, data.length - indexStart);
        data = null;
        data = newData;

        indexStart += frameSize;

        //recalc ptrs
        for (int i = frameCount - 1; i >= 0; i--)
            frameOffsets[i] += frameSize;

        //grow the image cache by one row
        Image[] newImages = new Image[(rowCount + 1) * frameCount];

        // Cache slots are row-major, so copying them in order keeps every existing frame at its
        // index and leaves the new row empty.
        for (int i = 0; i < this.images.length; i++)
            newImages[i] = this.images[i];

        int lastColumn = frameCount - 1;
        int lastRow = rowCount - 1;

        //clear the old cache
        for (int r = 0; r <= lastRow; r++) {
            for (int c = 0; c <= lastColumn; c++) {
                int index = (r * frameCount) + c;
                this.images[index] = null;
            }
        }

        images = null;
        images = newImages;
        newImages = null;
        System.gc();

        return rowCount++;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("di");
        pngHeader = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 30, 0, 0, 0, 16, 8, 3, 0, 0, 0};
        pngTrailer = new byte[]{0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
    }

    /**
     * After this runs, frames cannot be built until staticClinitSuperClone restores the header and
     * trailer.
     */
    public static void staticSuperCleaningRoutine() {
        pngHeader = null;
        pngTrailer = null;
    }
}
