/*
 * Holds a packed resource of many images and builds any frame on demand as standalone PNG bytes
 * for Image.createImage, caching it in frames at row*columns+col. data has an 8-byte header, then
 * rows*rowSize row bytes at rowsStart, then a table of columns entries of entryStride bytes at
 * tabStart, then the column chunks one after another, whose start offsets are kept in entries. A
 * frame joins the shared header, four table bytes, one row and one column chunk. appendFrame adds
 * a row, shifts everything after the rows, and keeps cached images.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;

public final class SpriteSheet {

	/**
	 * Fixed prefix copied into every frame, with a few bytes overwritten for each frame in
	 * buildFrame.
	 */
	private static byte[] PNG_HEADER;
	private static byte[] PNG_TRAILER;

	static {
		MultiME.classLoaded("cb");
		PNG_HEADER = new byte[] {
		// PNG signature
			-119, 80, 78, 71, 13, 10, 26, 10,
		// IHDR length and type, width, height, bit depth, colour type, compression, filter, interlace
			    0,   0,   0, 13, 73, 72, 68, 82,
			    0,   0,   0, 30,  0,  0,   0, 16, 8, 3,  0,  0,  0
			};
		PNG_TRAILER = new byte[] {
		// IEND length and type
			0,   0,   0, 0,  73, 69, 78, 68
		// IEND CRC
		,	-82, 66, 96, -126
			};
	}

	private byte[] data;
	private Image[] frames;
	private boolean wideSizes, hasOffsets;

	/**
	 * Bit 0 gives two-byte frame sizes (two more bytes per entry); bit 1 adds a two-byte draw
	 * offset, so with both set the stride is 12.
	 */
	private byte flags;
	private byte headerSize=8;
	private byte entryStride=8;

	private int columns, rowSize, rows;
	private int[] entries;
	private int rowsStart, tabStart;

	/**
	 * Header byte 2 holds the flags, byte 3 the column count, bytes 5-6 the row width and byte 7
	 * the row count. Chunk starts are a running sum: with 3 columns, stride 8 and tabStart 100,
	 * entries[0]=124, and chunk lengths 50 and 70 give 124, 174, 244.
	 */
	public SpriteSheet(byte[] res) {
		data=res;
		flags=data[2];
		wideSizes=(flags&1)!=0; if (wideSizes) entryStride+=2;
		hasOffsets  =(flags&2)!=0; if (hasOffsets)   entryStride+=2;
		columns=data[3]&0xFF;
		rowSize  =readShort(data, 5);
		rows=data[7]&0xFF;
		rowsStart=headerSize;
		tabStart=rowsStart+rows*rowSize;
		entries=new int[columns];
		entries[0]=tabStart+columns*entryStride;
		for (int i=1; i<columns; i++) {
			entries[i]=entries[i-1] + readShort(data, tabStart + entryStride * (i-1));
		}
		frames=new Image[columns * rows];
	}

	/**
	 * The output size is PNG_HEADER.length+4+rowSize+chunkLength+PNG_TRAILER.length; the pieces are header,
	 * four table bytes after the length, the row's bytes, the column chunk, then the trailer.
	 */
	private final Image buildFrame(int col, int row) {
		int offset=tabStart+entryStride*col;
		int chunkLength=readShort(data, offset);

		byte[] png=new byte[
			  PNG_HEADER.length +
		            4+rowSize+
			    chunkLength    +
			    PNG_TRAILER.length
		];
		int ofs;

		ofs=PNG_HEADER.length;
		System.arraycopy(PNG_HEADER	, 0		, png, 0,   ofs);

		System.arraycopy(data		, offset+2	, png, ofs, 4);	ofs+=4;
		System.arraycopy(data		, rowsStart+rowSize*row, png, ofs, rowSize);	ofs+=rowSize;

		System.arraycopy(data		, entries[col]	, png, ofs, chunkLength);ofs+=chunkLength;

		System.arraycopy(PNG_TRAILER, 0		, png, ofs, PNG_TRAILER.length);

		// patch width and height into the IHDR chunk
		if (wideSizes) {
			// Two-byte sizes fill both size bytes; one-byte sizes fill only the low byte, and the
			// high byte keeps the value from PNG_HEADER.
			png[18]=data[offset+6];
			png[19]=data[offset+7];
			png[22]=data[offset+8];
			png[23]=data[offset+9];
		} else {
			png[19]=data[offset+6];
			png[23]=data[offset+7];
		}

		// Header byte 4 of the resource goes into every frame.
		png[24]=data[4];

		return Image.createImage(png, 0, png.length);
	}

	/**
	 * Takes a column, since sizes live in the per-column table.
	 */
	public final int getFrameWidth(int column) {
		if (wideSizes)
			return readShort(data, tabStart+entryStride*column+6);
		else
			return data[tabStart+entryStride*column+6]&0xFF;
	}

	public final int getFrameHeight(int column) {
		if (wideSizes)
			return readShort(data, tabStart+entryStride*column+8);
		else
			return data[tabStart+entryStride*column+7]&0xFF;
	}

	/**
	 * Builds and stores each missing frame in the chosen range and keeps frames already cached;
	 * row -1 covers all rows.
	 */
	public final void cacheFrames(int column, int row) {
		int x1=0, x2=columns+column, y1=0, y2=rows-1;
		if (column>=0) x1=x2=column;
		if (row!=-1)   y1=y2=row;

		for (int y=y1; y<=y2; y++)
			for (int x=x1; x<=x2; x++)
				if (null==frames[y*columns+x]) frames[y*columns+x]=buildFrame(x, y);
	}

	/**
	 * A negative column counts from the end, so with 10 columns -1 becomes 9; the range is
	 * inclusive and row -1 covers all rows.
	 */
	public final void cacheFrameRange(int col1, int col2, int row) {
		int y1=0, y2=rows-1;
		if (col1<0) col1+=columns;
		if (col2<0) col2+=columns;
		if (row!=-1) y1=y2=row;

		for (int y=y1; y<=y2; y++)
			for (int x=col1; x<=col2; x++)
				if (null==frames[y*columns+x]) frames[y*columns+x]=buildFrame(x, y);
	}

	/**
	 * Uses the cached frame or builds one without caching it; with hasOffsets the two table bytes
	 * are added as signed offsets from -128 to 127.
	 */
	public final void drawFrame(int col, int row, int x, int y, int anchor, Graphics g) {
		Image frame=frames[col+columns*row];
		if (frame==null) frame=buildFrame(col, row);

		if (hasOffsets) {
			int offset=tabStart+entryStride*col+8+(wideSizes ? 2 : 0);
			g.drawImage(frame, x+data[offset], y+data[offset+1], anchor);
		} else
			g.drawImage(frame, x, y, anchor);
	}

	/**
	 * Draws the whole frame, sized from the table, with the given transform and the same offsets
	 * as drawFrame.
	 */
	public final void drawFrameRegion(int col, int row, int x, int y, int transform, int anchor, Graphics g) {
		Image frame=frames[col+columns*row];
		if (frame==null) frame=buildFrame(col, row);

		if (hasOffsets) {
			int offset=tabStart+entryStride*col+8+(wideSizes ? 2 : 0);
			g.drawRegion(frame, 0, 0, getFrameWidth(col), getFrameHeight(col), transform, x+data[offset], y+data[offset+1], anchor);
		} else
			g.drawRegion(frame, 0, 0, getFrameWidth(col), getFrameHeight(col), transform, x, y, anchor);
	}

	/**
	 * Copies the rowSize bytes of the given row into a new array.
	 */
	public final byte[] getFrameData(int row) {
		byte[] rowData=new byte[rowSize];
		System.arraycopy(data, rowsStart+rowSize*row, rowData, 0, rowSize);

		return rowData;
	}

	/**
	 * Places rowData after the existing rows, moves the table and chunks up by rowSize and adjusts
	 * tabStart and every entry; frames grows to columns*(rows+1) and keeps cached images at the
	 * same indices.
	 */
	public final int appendFrame(byte[] rowData) {
		byte[] newData=new byte[data.length+rowSize];

		System.arraycopy(data, 0, newData, 0, tabStart);
		System.arraycopy(rowData, 0, newData, tabStart, rowData.length);
		System.arraycopy(data, tabStart, newData, tabStart+rowSize, data.length-tabStart);

		data=null;
		data=newData;
		tabStart+=rowSize;
		for (int i=columns-1; i>=0; i--) {
			entries[i]+=rowSize;
		}

		Image[] newFrames=new Image[columns*(rows+1)];
		for (int i=0; i<frames.length; i++) {
			newFrames[i]=frames[i];
		}
		for (int y=0; y<=rows-1; y++)
			for (int x=0; x<=columns-1; x++)
				frames[y*columns+x]=null;
		frames=null;
		frames=newFrames;

		System.gc();

		// Returns the new row's index before counting it: with 4 rows it returns 4 and rows
		// becomes 5.
		return rows++;
	}

	/**
	 * Reads an unsigned big-endian 16-bit value: bytes -1 and 2 give 0xFF02, or 65282.
	 */
	private static int readShort(byte[] res, int offs) {
		int  v=res[offs++]<<8&0xFF00;  v|=res[offs]&0xFF;
		return v;
	}

	/**
	 * Rebuilds the same arrays as the class initializer.
	 */
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("cb");
		PNG_HEADER = new byte[] {
			-119, 80, 78, 71, 13, 10, 26, 10,
			    0,   0,   0, 13, 73, 72, 68, 82,
			    0,   0,   0, 30,  0,  0,   0, 16, 8, 3,  0,  0,  0
			};
		PNG_TRAILER = new byte[] {
			0,   0,   0, 0,  73, 69, 78, 68
		,	-82, 66, 96, -126
			};
	}

	/**
	 * After this, no frame can be built until staticClinitSuperClone restores the arrays.
	 */
	public static void staticSuperCleaningRoutine() {
		PNG_HEADER = null;
		PNG_TRAILER = null;
	}
}
