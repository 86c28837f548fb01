/*
 * Sprite sheets for the stand-in server's game scripts, made in code (data.txt "sprites" lines) in
 * the packed format that the client's SpriteSheet reads: an 8-byte header (byte 2 flags = 0,
 * byte 3 frame count, byte 4 bit depth, bytes 5-6 the size of one palette row, byte 7 the row
 * count), the palette rows (a PNG PLTE chunk of two colours and a tRNS chunk, 32 bytes, the layout
 * GlyphRenderer.addColorVariant patches), one 8-byte entry per frame (IDAT size, IHDR CRC, width,
 * height) and the frames' IDAT chunks. A font is that sheet behind GlyphRenderer's header of
 * character ranges.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Sprites {
	private Sprites() {
	}

	/** The digits 0-9, 3 x 5 dots each, one row of dots per 3 bits. */
	private static final int[] DIGITS = { 075557, 026222, 071747, 071717, 055711, 074717, 074757, 071111, 075757, 075717 };

	/** "dice": the six faces of a die, 24 x 24, white with black dots (row 1 golden); "digits": a font of 0-9. */
	static byte[] make(String kind) {
		if (kind.equals("digits")) {
			boolean[][][] glyphs = new boolean[10][][];
			for (int d = 0; d < 10; d++) {
				glyphs[d] = new boolean[15][12];
				for (int y = 0; y < 15; y++) {
					for (int x = 0; x < 9; x++) {
						glyphs[d][y][x] = (DIGITS[d] >> (3 * (4 - y / 3) + 2 - x / 3) & 1) != 0;
					}
				}
			}
			byte[] sheet = sheet(glyphs, new int[][] { { 0, 0 } }, new int[] { 0, 255 });
			byte[] font = new byte[sheet.length + 3];
			font[0] = 1;
			font[1] = '0';
			font[2] = 10;
			System.arraycopy(sheet, 0, font, 3, sheet.length);
			return font;
		}
		boolean[][][] faces = new boolean[6][24][24];
		// dot centres 0..8 on a 3 x 3 grid, per face
		int[][] dots = { { 4 }, { 0, 8 }, { 0, 4, 8 }, { 0, 2, 6, 8 }, { 0, 2, 4, 6, 8 }, { 0, 2, 3, 5, 6, 8 } };
		for (int f = 0; f < 6; f++) {
			for (int i = 0; i < 24; i++) {
				faces[f][0][i] = faces[f][23][i] = faces[f][i][0] = faces[f][i][23] = true;
			}
			for (int dot : dots[f]) {
				for (int y = 0; y < 4; y++) {
					for (int x = 0; x < 4; x++) {
						faces[f][4 + dot / 3 * 6 + y][4 + dot % 3 * 6 + x] = true;
					}
				}
			}
		}
		return sheet(faces, new int[][] { { 0xFFFFFF, 0 }, { 0xFFD040, 0 } }, new int[] { 255, 255 });
	}

	/** A sheet of 1-bit frames (true = colour 1), one palette row per colour pair. */
	static byte[] sheet(boolean[][][] frames, int[][] palettes, int[] alpha) {
		ByteArrayOutputStream rows = new ByteArrayOutputStream(), table = new ByteArrayOutputStream(), chunks = new ByteArrayOutputStream();
		for (int[] colours : palettes) {
			chunk(rows, "PLTE", new byte[] { (byte) (colours[0] >> 16), (byte) (colours[0] >> 8), (byte) colours[0], (byte) (colours[1] >> 16), (byte) (colours[1] >> 8), (byte) colours[1] });
			chunk(rows, "tRNS", new byte[] { (byte) alpha[0], (byte) alpha[1] });
		}
		for (boolean[][] frame : frames) {
			int h = frame.length, w = frame[0].length, line = (w + 7) / 8 + 1;
			byte[] pixels = new byte[h * line];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					pixels[y * line + 1 + x / 8] |= frame[y][x] ? 0x80 >> x % 8 : 0;
				}
			}
			Deflater deflater = new Deflater();
			deflater.setInput(pixels);
			deflater.finish();
			byte[] buffer = new byte[pixels.length + 64];
			byte[] zipped = new byte[deflater.deflate(buffer)];
			System.arraycopy(buffer, 0, zipped, 0, zipped.length);
			int size = chunks.size();
			chunk(chunks, "IDAT", zipped);
			size = chunks.size() - size;
			CRC32 crc = new CRC32();
			crc.update(new byte[] { 'I', 'H', 'D', 'R', 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 1, 3, 0, 0, 0 });
			long c = crc.getValue();
			table.write(new byte[] { (byte) (size >> 8), (byte) size, (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c, (byte) w, (byte) h }, 0, 8);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { 0, 0, 0, (byte) frames.length, 1, 0, 32, (byte) palettes.length }, 0, 8);
		out.write(rows.toByteArray(), 0, rows.size());
		out.write(table.toByteArray(), 0, table.size());
		out.write(chunks.toByteArray(), 0, chunks.size());
		return out.toByteArray();
	}

	/** A PNG chunk: length, type, data, CRC of type and data. */
	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] bytes = new byte[data.length + 12];
		bytes[2] = (byte) (data.length >> 8);
		bytes[3] = (byte) data.length;
		for (int i = 0; i < 4; i++) {
			bytes[4 + i] = (byte) type.charAt(i);
		}
		System.arraycopy(data, 0, bytes, 8, data.length);
		CRC32 crc = new CRC32();
		crc.update(bytes, 4, data.length + 4);
		long c = crc.getValue();
		for (int i = 0; i < 4; i++) {
			bytes[data.length + 8 + i] = (byte) (c >> (24 - 8 * i));
		}
		out.write(bytes, 0, bytes.length);
	}
}
