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
    private byte indexStride = 8;
    private int frameCount;
    private int rowCount;
    private int frameSize;
    private int[] frameOffsets;
    private int bitmapStart;
    private int indexEnd;
    private Image[] images;

    static {
        MultiME.classLoaded("di");
        pngHeader = new byte[]{(byte) -119, (byte) 80, (byte) 78, (byte) 71, (byte) 13, (byte) 10, (byte) 26, (byte) 10, (byte) 0, (byte) 0, (byte) 0, (byte) 13, (byte) 73, (byte) 72, (byte) 68, (byte) 82, (byte) 0, (byte) 0, (byte) 0, (byte) 30, (byte) 0, (byte) 0, (byte) 0, (byte) 16, (byte) 8, (byte) 3, (byte) 0, (byte) 0, (byte) 0};
        pngTrailer = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 73, (byte) 69, (byte) 78, (byte) 68, (byte) -82, (byte) 66, (byte) 96, (byte) -126};
    }

    public SpriteSheet2(byte[] bs) {
        data = bs;

        //load header info
        flags = data[2];

        if (extended = (flags & 1) != 0)
            indexStride += 2;

        if (hasOffsets = (flags & 2) != 0)
            indexStride += 2;

        frameCount = data[3] & 255;
        frameSize = readUInt16(data, 5);
        rowCount = data[7] & 255;

        bitmapStart = dataOffset;
        indexEnd = bitmapStart + (rowCount * frameSize);

        frameOffsets = new int[frameCount];
        frameOffsets[0] = indexEnd + (indexStride * frameCount);

        for (int i = 1; i < frameCount; i++)
            frameOffsets[i] = frameOffsets[i - 1] + readUInt16(data, indexEnd + (indexStride * (i - 1)));

        images = new Image[frameCount * rowCount];
    }

    private final Image createFrame(int column, int row) {
        int index = indexEnd + (indexStride * column);
        int size = readUInt16(data, index);
        byte[] tmp = new byte[pngHeader.length + 4 + frameSize + size + pngTrailer.length]; //+4 transparency chunk
        int position = pngHeader.length;

        System.arraycopy(pngHeader, 0, tmp, 0, position);
        System.arraycopy(data, index + 2, tmp, position, 4);

        System.arraycopy(data, bitmapStart + (frameSize * row), tmp, position += 4, frameSize);
        System.arraycopy(data, frameOffsets[column], tmp, position += frameSize, size);
        System.arraycopy(pngTrailer, 0, tmp, position + size, pngTrailer.length);

        if (extended) {
            tmp[18] = data[index + 6];
            tmp[19] = data[index + 7];

            tmp[22] = data[index + 8];
            tmp[23] = data[index + 9];
        } else {
            tmp[19] = data[index + 6];
            tmp[23] = data[index + 7];
        }

        tmp[24] = data[4];

        return Image.createImage(tmp, 0, tmp.length);
    }

    public final int getFrameWidth(int frameIndex) {
        int p = indexEnd + (indexStride * frameIndex);
        return extended ? readUInt16(data, p + 6) : (data[p + 6] & 255);
    }

    public final int getFrameHeight(int frameIndex) {
        int p = indexEnd + (indexStride * frameIndex);
        return extended ? readUInt16(data, p + 8) : (data[p + 7] & 255);
    }

    public final void setFrame(int start, int rowIndex) {
        int ss = 0, rr = 0;           //start frame, start row
        int re = frameCount + start;  //end frame
        int ce = rowCount - 1;        //end row

        //fill frame range
        if (start >= 0) {
            ss = start;
            re = start;
        }

        if (-1 != rowIndex) {
            rr = rowIndex;
            ce = rowIndex;
        }

        for (int i = rr; i <= ce; i++) {
            for (int s = ss; s <= re; s++) {
                int index = (i * frameCount) + s;
                if (null == images[index])
                    images[index] = createFrame(s, i);
            }
        }
    }

    public final void cacheRows(int startIndex, int endIndex, int rowIndex) {
        int s = 0;
        int e = rowCount - 1;

        if (startIndex < 0)
            startIndex += frameCount;

        if (endIndex < 0)
            endIndex += frameCount;

        //fill row range
        if (-1 != rowIndex) {
            s = rowIndex;
            e = rowIndex;
        }

        for (int i = s; i <= e; i++) {
            for (int m = startIndex; m <= endIndex; m++) {
                int index = (i * frameCount) + m;

                if (null == images[index])
                    images[index] = createFrame(m, i);
            }
        }
    }

    private static int readUInt16(byte[] b, int idx) {
        return (b[idx++] << 8) & 65280 | b[idx] & 255;
    }

    public final void drawFrame(int frameIndex, int columnIndex, int x, int y, int anchor, Graphics g) {
        Image img = images[frameIndex + (frameCount * columnIndex)];
        if (img == null)
            img = createFrame(frameIndex, columnIndex);

        if (hasOffsets) {
            int p = indexEnd + (indexStride * frameIndex) + 8 + (extended ? 2 : 0);
            g.drawImage(img, x + data[p], y + data[p + 1], anchor);
        } else{
            g.drawImage(img, x, y, anchor);
        }

    }

    public final void drawFrameRegion(int frameIndex, int columnIndex, int x, int y, int transform, int anchor, Graphics g) {
        Image img = images[frameIndex + (frameCount * columnIndex)];
        if (img == null)
            img = createFrame(frameIndex, columnIndex);

        if (hasOffsets) {
            int p = indexEnd + (indexStride * frameIndex) + 8 + (extended ? 2 : 0);
            g.drawRegion(img, 0, 0, getFrameWidth(frameIndex), getFrameHeight(frameIndex), transform, x + data[p], y + data[p + 1], anchor);
        } else{
            g.drawRegion(img, 0, 0, getFrameWidth(frameIndex), getFrameHeight(frameIndex), transform, x, y, anchor);
        }
    }

    public final byte[] getFrameBytes(int index) {
        byte[] tmp = new byte[frameSize];
        System.arraycopy(data, bitmapStart + (frameSize * index), tmp, 0, frameSize);
        return tmp;
    }

    public final int appendFrame(byte[] f) {
        //add to data
        byte[] tmp = new byte[data.length + frameSize];
        int start = 0;

        //copy existing bitmaps, append the new one, then the index and frame data
        System.arraycopy(data, start, tmp, start, indexEnd);
        System.arraycopy(f, 0, tmp, indexEnd, f.length);
        System.arraycopy(data, indexEnd, tmp, indexEnd + frameSize, data.length - indexEnd);
        data = null;
        data = tmp;

        indexEnd += frameSize;

        //recalc ptrs
        for (int i = frameCount - 1; i >= 0; i--)
            frameOffsets[i] += frameSize;

        //grow the image cache by one row
        Image[] imgs = new Image[(rowCount + 1) * frameCount];

        for (int i = 0; i < this.images.length; i++)
            imgs[i] = this.images[i];

        int lastColumn = frameCount - 1;
        int lastRow = rowCount - 1;

        //clear the old cache
        for (int i = 0; i <= lastRow; i++) {
            for (int s = 0; s <= lastColumn; s++) {
                int index = (i * frameCount) + s;
                this.images[index] = null;
            }
        }

        images = null;
        images = imgs;
        imgs = null;
        System.gc();

        return rowCount++;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("di");
        pngHeader = new byte[]{(byte) -119, (byte) 80, (byte) 78, (byte) 71, (byte) 13, (byte) 10, (byte) 26, (byte) 10, (byte) 0, (byte) 0, (byte) 0, (byte) 13, (byte) 73, (byte) 72, (byte) 68, (byte) 82, (byte) 0, (byte) 0, (byte) 0, (byte) 30, (byte) 0, (byte) 0, (byte) 0, (byte) 16, (byte) 8, (byte) 3, (byte) 0, (byte) 0, (byte) 0};
        pngTrailer = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 73, (byte) 69, (byte) 78, (byte) 68, (byte) -82, (byte) 66, (byte) 96, (byte) -126};
    }

    public static void staticSuperCleaningRoutine() {
        pngHeader = null;
        pngTrailer = null;
    }
}
