/*
 * Draws text with bitmap glyphs from a sprite sheet and falls back to the screen font for
 * characters that have no glyph. The constructor reads a character-range header to fill an ASCII
 * lookup table and hands the rest of the data to the sprite sheet. measureWidth and drawString
 * walk the text with the same glyph-or-font rule, so measured and drawn widths agree. addColorVariant
 * appends patched copies of frame 0 and records the color and alpha used for each copy.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class GlyphRenderer
{
	private SpriteSheet glyphs;
	/**
	 * Indexed by character minus 32 for the printable range 32..126; -1 marks a character that is
	 * drawn with the font instead.
	 */
	private byte[] charMap;
	/**
	 * Parallel to alphas: entry i holds the color and alpha written into the frame added by the
	 * i-th addColorVariant, and entry 0 describes the unpatched frame 0.
	 */
	private int[] colors;
	private byte[] alphas;
	public int lineHeight;
	private int colorIndex;

	public final void cacheFrames( int column , int row )
	{
		this.glyphs.cacheFrames( column , row );
	}

	/**
	 * Passes only glyph-backed characters to cacheFrames; characters outside 32..126 or mapped to
	 * -1 are skipped.
	 */
	public final void cacheGlyphs( String text , int row )
	{
		int i=text.length()-1;

		for ( ; i >= 0 ; i-- )
		{
			char ch = text.charAt( i );

			if ( ch >= 32 && ch <= 126 && this.charMap[ch - 32] != -1 )
			{
				this.glyphs.cacheFrames( this.charMap[ch - 32] , row );
			}
		}
	}

	private int measureWidth( String text )
	{
		int width = 0;
		Font font = Game.instance.defaultFont;
		int i=text.length()-1;

		for ( ; i >= 0 ; i-- )
		{
			char ch;
			
			if ( ( ch = text.charAt( i ) ) < 32 || ch > 126 )
			{
				width += font.charWidth( ch );
				continue;
			}
			if ( this.charMap[ch - 32] == -1 )
			{
				width += font.charWidth( ch );
				continue;
			}
			width += this.glyphs.getFrameWidth( this.charMap[ch - 32] );
		}

		return width;
	}

	// appends a variant of frame 0 with the given color and alpha patched in
	public final int addColorVariant( int color , byte alpha )
	{
		// Only the parts that differ from frame 0's recorded state are rewritten, and each rewrite
		// is followed by recomputing the CRC-32 stored right after it. For example, color 0x123456
		// puts 0x12, 0x34 and 0x56 into bytes 11 to 13.
		byte[] frame = this.glyphs.getFrameData( 0 );
		int firstColor = this.colors[0];
		byte firstAlpha = this.alphas[0];

		if ( color != firstColor )
		{
			frame[11] = (byte)(color >> 16);
			frame[12] = (byte)(color >> 8);
			frame[13] = (byte)color;
			System.arraycopy( AppUtils.crc32( frame , 4 , 10 ) , 0 , frame , 14 , 4 );
		}
		if ( alpha != firstAlpha )
		{
			frame[27] = alpha;
			System.arraycopy( AppUtils.crc32( frame , 22 , 6 ) , 0 , frame , 28 , 4 );
		}

		this.glyphs.appendFrame( frame );

		// The new state's index equals the old array length, so the first call returns 1 and later
		// calls return 2, 3 and so on.
		int index = this.colors.length;
		int[] newColors = AppUtils.resizeIntArray( this.colors , index + 1 );
		newColors[index] = color;

		this.colors = null;
		this.colors = newColors;
		byte[] newAlphas = AppUtils.resizeByteArray( this.alphas , index + 1 );

		newAlphas[index] = alpha;
		this.alphas = null;
		this.alphas = newAlphas;
		return index;
	}

	public final void setColor( int index )
	{
		this.colorIndex = index;
	}

	public final void drawString( String text , int x , int y , int anchor , Graphics g )
	{
		int colorIndex = this.colorIndex;

		// right and centred anchors are resolved to a left anchor
		if ( ( anchor & Graphics.RIGHT ) != 0 )
		{
			anchor &= ~Graphics.RIGHT;
			anchor |= Graphics.LEFT;
			// The full text width comes from measureWidth, so a 40-pixel string anchored right at
			// x=100 starts drawing at 60.
			x -= this.measureWidth( text );
		}
		else if ( ( anchor & Graphics.HCENTER ) != 0 )
		{
			anchor &= ~Graphics.HCENTER;
			anchor |= Graphics.LEFT;
			// Integer halving rounds down, so a 41-pixel string centred on x=100 starts at 80.
			x -= this.measureWidth( text ) / 2;
		}
		int length = text.length();
		Font font = Game.instance.defaultFont;
		int i=0;

		while( true  ) {
			if ( i >= length )
			{
				return;
			}
			char ch;
			
			if ( ( ch = text.charAt( i ) ) >= 32 && ch <= 126 && this.charMap[ch - 32] != -1 )
			{
				this.glyphs.drawFrame( this.charMap[ch - 32] , colorIndex , x , y , anchor , g );
				x += this.glyphs.getFrameWidth( this.charMap[ch - 32] );
				
				i++;
				continue;
			}
			// Font fallback uses the Graphics object's current colour; this.colorIndex only reaches
			// drawFrame.
			g.drawChar( ch , x , y , anchor );
			x += font.charWidth( ch );
			i++;
		}
	}

	public static void staticSuperCleaningRoutine()
	{
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded( "bg" );
	}

	public GlyphRenderer( byte[] data )
	{
		this.charMap = new byte[95];
		this.colorIndex = 0;

		int i=0;

		for ( ; i < 95 ; i++ )
		{
			this.charMap[i] = -1;
		}
		i = 0;

		// header: range count, then (first char, length) pairs
		for ( int range=0 ; range < data[0] ; range++ )
		{
			// Glyph indices are handed out consecutively across ranges. For example, header {2,
			// 'A', 3, '0', 2} maps A, B and C to 0, 1 and 2, and '0' and '1' to 3 and 4.
			int first=data[1+(range<<1)] - ' ';
			int end = first + data[2+(range<<1)];

			for ( int index=first ; index < end ; index++ )
			{
				this.charMap[index] = (byte)i++;
			}
		}

		// Everything after the count byte and its 2N range bytes is sprite sheet data, so both the
		// array size and the copy offset skip 1 + 2N bytes.
		byte[] imageData = new byte[data.length - ( data[0] << 1) - 1];
		System.arraycopy( data , data.length - imageData.length , imageData , 0 , imageData.length );
		data = imageData;

		this.glyphs = new SpriteSheet( data );
		this.colors = new int[1];
		this.alphas = new byte[1];
		this.alphas[0] = -1;
		// A single line height, taken from frame 0, serves the whole font.
		this.lineHeight = this.glyphs.getFrameHeight( 0 );
	}

	static
	{
		MultiME.classLoaded( "bg" );
	}

}
