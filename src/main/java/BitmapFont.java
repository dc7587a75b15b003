import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class for rendering and measuring bitmap font images.
 */
public class BitmapFont
{
	/** Number of characters in the bitmap */
	private static final int UPPER_CHAR_COUNT = 26;
	/**
	 * Each group's count is the number of widths read from its line in the data file; extra
	 * entries are dropped with a warning and missing ones stay at width zero.
	 */
	private static final int LOWER_CHAR_COUNT = 26;
	/**
	 * Digits cover '0' through '@' (0x30 to 64), which is seventeen code points, so punctuation
	 * such as ':' and '?' lives in this group.
	 */
	private static final int DIGIT_CHAR_COUNT = 17;
	/**
	 * Symbols hold '!' to '/' at 0-14, '[' to '`' at 15-20, '{' to '~' at 21-24 and the pound sign
	 * (163) at 25.
	 */
	private static final int SYMBOL_CHAR_COUNT = 26;
	
	/**
	 * Offsets are the x positions of each glyph within its own strip of the image, built by
	 * summing widths plus charSpacing.
	 */
	private int[] upperWidths;
	private int[] upperOffsets;
	private int[] lowerWidths;
	private int[] lowerOffsets;
	private int[] digitWidths;
	private int[] digitOffsets;
	private int[] symbolWidths;
	private int[] symbolOffsets;
	
	/**
	 * The image stacks four strips of glyphs: uppercase on top, then lowercase, digits and
	 * symbols, each lineHeight tall.
	 */
	private Image image;                      // Font image
	private int lineHeight;                   // Line height
	private int spaceWidth = 4;               // Pixels to move for a ' ' character
	private int colour = 0;                   // Colour of the text
	private int fontSpacing = 1;              // Pixels to insert between letters
	private int charSpacing = 1;              // Pixels of spacing in the PNG image between characters
	private int baseline = 0;                 // Baseline to render from
	
	// Screen bounds
	private int minY = 0;
	/**
	 * The large defaults leave horizontal and vertical culling off until setBounds is called.
	 */
	private int maxX = 1000;
	private int maxY = 1000;
	
	/**
	 * Creates a new bitmap font, using the specified resource name
	 * (no extension) as the image and data source.
	 * @param resource  Base resource name for this bitmap
	 */
	public BitmapFont(String resource)
	{
		// Resources are loaded from the class path, so a leading slash is added to make the name
		// absolute.
		String image_file = resource + ".png";
		if (!image_file.startsWith("/")) {
			image_file = "/" + image_file;
		}
		
		String data_file = resource + ".dat";
		if (!data_file.startsWith("/")) {
			data_file = "/" + data_file;
		}
		
		loadFont(image_file, data_file);
	}
	
	/**
	 * Creates a new bitmap font, using the specified resource name
	 * (no extension) as the image and data source.
	 * @param resource  Base resource name for this bitmap
	 * @param canvas    Canvas being used to render this font
	 */
	public BitmapFont(String resource, Canvas canvas)
	{
		String image_file = resource + ".png";
		if (!image_file.startsWith("/")) {
			image_file = "/" + image_file;
		}
		
		String data_file = resource + ".dat";
		if (!data_file.startsWith("/")) {
			data_file = "/" + data_file;
		}
		
		loadFont(image_file, data_file);
		setBounds(0, canvas.getWidth(), canvas.getHeight());
	}
	
	/**
	 * Creates a new bitmap font, using the specified resource name
	 * (no extension) as the image and data source.
	 * @param resource  Base resource name for this bitmap
	 * @param width     Width of the canvas
	 * @param height    Height of the canvas
	 */
	public BitmapFont(String resource, int width, int height)
	{
		String image_file = resource + ".png";
		if (!image_file.startsWith("/")) {
			image_file = "/" + image_file;
		}
		
		String data_file = resource + ".dat";
		if (!data_file.startsWith("/")) {
			data_file = "/" + data_file;
		}
		
		loadFont(image_file, data_file);
		setBounds(0, width, height);
	}

	/**
	 * Creates a new bitmap font, using the specified resource name
	 * (no extension) as the image and data source.
	 * @param resource  Base resource name for this bitmap
	 * @param spacing   Spacing in pixels between characters in the PNG file
	 */
	public BitmapFont(String resource, int spacing)
	{
		// Must be set before loadFont, because offsets are computed from charSpacing while widths
		// are read.
		charSpacing = spacing;
		
		String image_file = resource + ".png";
		if (!image_file.startsWith("/")) {
			image_file = "/" + image_file;
		}
		String data_file = resource + ".dat";
		if (!data_file.startsWith("/")) {
			data_file = "/" + data_file;
		}
		
		loadFont(image_file, data_file);
	}
	
	/**
	 * Sets the rendering area bounds. If specified, any X/Y coordinates
	 * outside of these bounds where text is trying to be rendered will be
	 * skipped.
	 * @param y0  Minimum Y plane
	 * @param max_x  Maximum X plane
	 * @param max_y  Maximum Y plane
	 */
	public void setBounds(int y0, int max_x, int max_y)
	{
		minY = y0;
		maxX = max_x;
		maxY = max_y;
	}
	
	/**
	 * Loads the font into this instance
	 * @param image_file  Image file name and path
	 * @param data_file   Data file name and path
	 */
	private void loadFont(String image_file, String data_file)
	{
		System.out.println("Loading font " + image_file + " ...");
		
		// Load the image
		try {
			// On failure the font is left without widths, so any later draw or measure of a glyph
			// will fail.
			image = Image.createImage(image_file);
		} catch(Exception e) {
			System.out.println("Unable to load font resource: " + image_file);
			return;
		}
		
		// Compute the line height
		lineHeight = (image.getHeight() - 3) >> 2;
		baseline = lineHeight;

		Vector chars;
		int index;
		
		// Load character widths
		// The data file holds four comma-separated width lines in the order upper, lower, digits,
		// symbols; blank, '#' and '$' lines may come before each one.
		String settings = readText(data_file);
		Vector settings_vec = splitString("\n", settings);
		index = 0;
		// The file must contain all four width lines; if it runs out first, elementAt throws and
		// the constructor fails.
		while (((String)settings_vec.elementAt(index)).length() == 0 ||
				 ((String)settings_vec.elementAt(index)).startsWith("#") ||
				 ((String)settings_vec.elementAt(index)).startsWith("$"))
		{
			// Settings are applied as they are met, so a png_character_spacing line only affects
			// offsets computed after it.
			if (((String)settings_vec.elementAt(index)).startsWith("$")) {
				parseSetting((String)settings_vec.elementAt(index));
			}
			index++;
		}
		chars = splitString(",", (String)settings_vec.elementAt(index++));
		while (((String)settings_vec.elementAt(index)).length() == 0 ||
				 ((String)settings_vec.elementAt(index)).startsWith("#") ||
				 ((String)settings_vec.elementAt(index)).startsWith("$"))
		{
			if (((String)settings_vec.elementAt(index)).startsWith("$")) {
				parseSetting((String)settings_vec.elementAt(index));
			}
			index++;
		}
		Vector lowers = splitString(",", (String)settings_vec.elementAt(index++));
		while (((String)settings_vec.elementAt(index)).length() == 0 ||
				 ((String)settings_vec.elementAt(index)).startsWith("#") ||
				 ((String)settings_vec.elementAt(index)).startsWith("$"))
		{
			if (((String)settings_vec.elementAt(index)).startsWith("$")) {
				parseSetting((String)settings_vec.elementAt(index));
			}
			index++;
		}
		Vector digits = splitString(",", (String)settings_vec.elementAt(index++));
		while (((String)settings_vec.elementAt(index)).length() == 0 ||
				 ((String)settings_vec.elementAt(index)).startsWith("#") ||
				 ((String)settings_vec.elementAt(index)).startsWith("$"))
		{
			if (((String)settings_vec.elementAt(index)).startsWith("$")) {
				parseSetting((String)settings_vec.elementAt(index));
			}
			index++;
		}
		Vector symbols = splitString(",", (String)settings_vec.elementAt(index++));
		int cnt = 0;
		
		upperWidths = new int[UPPER_CHAR_COUNT];
		upperOffsets = new int[UPPER_CHAR_COUNT];
		lowerWidths = new int[LOWER_CHAR_COUNT];
		lowerOffsets = new int[LOWER_CHAR_COUNT];
		digitWidths = new int[DIGIT_CHAR_COUNT];
		digitOffsets = new int[DIGIT_CHAR_COUNT];
		symbolWidths = new int[SYMBOL_CHAR_COUNT];
		symbolOffsets = new int[SYMBOL_CHAR_COUNT];
		
		for (int i = 0; i < upperWidths.length; i++) {
			upperWidths[i] = upperOffsets[i] = 0;
		}
		for (int i = 0; i < lowerWidths.length; i++) {
			lowerWidths[i] = lowerOffsets[i] = 0;
		}
		for (int i = 0; i < digitWidths.length; i++) {
			digitWidths[i] = digitOffsets[i] = 0;
		}
		for (int i = 0; i < symbolWidths.length; i++) {
			symbolWidths[i] = symbolOffsets[i] = 0;
		}
		
		// Upper-case characters
		Enumeration enu = chars.elements();
		cnt = 0;
		int x_offset = 0;
		while (enu.hasMoreElements()) {
			if (cnt >= upperWidths.length) {
				System.out.println("Warning: Too many character widths defined for uppercase characters");
				break;
			}
			// A non-numeric entry throws NumberFormatException, which is not caught here.
			upperWidths[cnt] = Integer.parseInt((String)enu.nextElement());
			upperOffsets[cnt] = x_offset;
			// For widths 5 and 6 with charSpacing 1 the offsets become 0 and 6.
			x_offset += upperWidths[cnt++] + charSpacing;
		}
		if (cnt < upperWidths.length) {
			System.out.println("Warning: Missing " + (upperWidths.length - cnt) + " character definitions for uppercase characters");
		}
		
		// Lower-case characters
		enu = lowers.elements();
		cnt = 0;
		x_offset = 0;
		while (enu.hasMoreElements()) {
			if (cnt >= lowerWidths.length) {
				System.out.println("Warning: Too many character widths defined for lowercase characters");
				break;
			}
			lowerWidths[cnt] = Integer.parseInt((String)enu.nextElement());
			lowerOffsets[cnt] = x_offset;
			x_offset += lowerWidths[cnt++] + charSpacing;
		}
		if (cnt < lowerWidths.length) {
			System.out.println("Warning: Missing " + (lowerWidths.length - cnt) + " character definitions for lowercase characters");
		}
		
		// Digit (numeric) characters
		enu = digits.elements();
		cnt = 0;
		x_offset = 0;
		while (enu.hasMoreElements()) {
			if (cnt >= digitWidths.length) {
				System.out.println("Warning: Too many character widths defined for number characters");
				break;
			}
			digitWidths[cnt] = Integer.parseInt((String)enu.nextElement());
			digitOffsets[cnt] = x_offset;
			x_offset += digitWidths[cnt++] + charSpacing;
		}
		if (cnt < digitWidths.length) {
			System.out.println("Warning: Missing " + (digitWidths.length - cnt) + " character definitions for number characters");
		}
		
		// Symbol characters
		enu = symbols.elements();
		cnt = 0;
		x_offset = 0;
		while (enu.hasMoreElements()) {
			if (cnt >= symbolWidths.length) {
				System.out.println("Warning: Too many character widths defined for symbol characters");
				break;
			}
			symbolWidths[cnt] = Integer.parseInt((String)enu.nextElement());
			symbolOffsets[cnt] = x_offset;
			x_offset += symbolWidths[cnt++] + charSpacing;
		}
		if (cnt < symbolWidths.length) {
			System.out.println("Warning: Missing " + (symbolWidths.length - cnt) + " character definitions for symbol characters");
		}
		
		// Release temporary resources
		chars = null;
		lowers = null;
		digits = null;
		symbols = null;
		System.gc();
	}
	
	/**
	 * Parses the specified font setting.
	 * @param setting  String representation of the font setting
	 */
	private void parseSetting(String setting)
	{
		String symbol = "", value = "";
		System.out.println("Parsing setting " + setting);
		if (setting.startsWith("$")) {
			String temp = setting.substring(1);
			int idx = temp.indexOf("=");
			
			if (idx >= 0) {
				// Names and values are lower-cased and trimmed, so "$ Font_Spacing = 2" is
				// accepted; unknown names are ignored silently.
				symbol = temp.substring(0, idx).toLowerCase().trim();
				value = temp.substring(idx + 1).toLowerCase().trim();
				
				if (symbol.equals("baseline")) {
					try {
						baseline = Integer.parseInt(value);
					} catch(NumberFormatException nfe) {
						System.out.println("Warning: Illegal integer setting value $" + temp);
					}
				} else if (symbol.equals("colour")) {
					try {
						colour = Integer.parseInt(value);
					} catch(NumberFormatException nfe) {
						System.out.println("Warning: Illegal integer setting value $" + temp);
					}
				} else if (symbol.equals("png_character_spacing")) {
					try {
						charSpacing = Integer.parseInt(value);
					} catch(NumberFormatException nfe) {
						System.out.println("Warning: Illegal integer setting value $" + temp);
					}
				} else if (symbol.equals("font_spacing")) {
					try {
						fontSpacing = Integer.parseInt(value);
					} catch(NumberFormatException nfe) {
						System.out.println("Warning: Illegal integer setting value $" + temp);
					}
				}
			} else {
				System.out.println("Warning: Invalid setting $" + temp);
			}				
		}
	}
	
	/**
	 * Draws the string starting at the specified X/Y coordinates.
	 * @param g    Graphics object used for rendering to the display
	 * @param str  String to render using this font
	 * @param x0   Starting X coordinate
	 * @param y0   Starting Y coordinate
	 * @return  Number of lines rendered
	 */
	public int drawText(Graphics g, String str, int x0, int y0)
	{
		return drawTextWrapped(g, str, x0, y0, -1, 0);
	}
	
	/**
	 * Draws the string starting at the specified X/Y coordinates.
	 * @param g      Graphics object used for rendering to the display
	 * @param str    String to render using this font
	 * @param x0     Starting X coordinate
	 * @param y0     Starting Y coordinate
	 * @param bgcol  Background colour, or a negative value for none
	 * @return  Number of lines rendered
	 */
	public int drawTextBackground(Graphics g, String str, int x0, int y0, int bgcol)
	{
		return drawTextWrapped(g, str, x0, y0, bgcol, 0);
	}
	
	/**
	 * Draws the string starting at the specified X/Y coordinates.
	 * If the width parameter is greater than
	 * zero (0), the text will be word-wrapped at that width.
	 * @param g      Graphics object used for rendering to the display
	 * @param str    String to render using this font
	 * @param x0     Starting X coordinate
	 * @param y0     Starting Y coordinate
	 * @param bgcol  Background colour, or a negative value for none
	 * @param width  Width, in pixels, of the area to draw into
	 * @return  Number of lines rendered
	 */
	public int drawTextWrapped(Graphics g, String str, int x0, int y0, int bgcol, int width)
	{
		// The clip is saved because each glyph narrows it to its own cell and it is restored at
		// the end.
		int clip_x = g.getClipX();
		int clip_y = g.getClipY();
		int clip_w = g.getClipWidth();
		int clip_h = g.getClipHeight();
		int x = 0;              // Offset in pixels to add to x0
		boolean do_rend = true; // Render flag
		int line = 1;           // Number of lines
		
		if (width > 0) {
			// Word wrap, less the newline that wrapText puts after the last line
			str = wrapText(str, width);
			if (str.endsWith("\n")) str = str.substring(0, str.length() - 1);
		}
		
		// Break string into character array
		char[] chars = str.toCharArray();
		
		// Render background colour
		if (bgcol >= 0) {
			// The background covers one line only and is measured before wrapping newlines are
			// drawn, so multi-line text gets a single band.
			int text_width = textWidth(chars);
			g.setColor(bgcol);
			g.fillRect(x0, y0, text_width, lineHeight);
		}
		
		// Step 1: Render the letter symbols
		for (int i = 0; i < chars.length; ++i) {
			int c = chars[i];
			do_rend = true;
			
			// Glyphs left of -15 or right of maxX are skipped but still advance x, so later
			// characters keep their positions.
			if ((x0 + x) > maxX || (x0 + x) < -15) {
				// Disable rendering for this character
				do_rend = false;
			} else if (y0 < minY - lineHeight || y0 > minY + maxY) {
				do_rend = false;
			}
			
			// A newline resets x to zero and moves down one line; the culling test above uses the
			// y from before this move.
			if (chars[i] == '\n') {
				y0 += lineHeight;
				x = 0;
				line++;
			} else if (c == 32) {
				x += spaceWidth;
			} else if (c >= 33 && c <= 0x2F) {
				c = c - 33;
				if (do_rend) {
					g.setClip(x0 + x, y0, symbolWidths[c], lineHeight);
					// The image is shifted up so the symbol strip lands in the clip: three lines
					// plus three separator pixels.
					g.drawImage(image, x0 - symbolOffsets[c] + x, y0 - (lineHeight << 1) - lineHeight - 3, (Graphics.LEFT | Graphics.TOP));
				}
				x += symbolWidths[c] + fontSpacing;
			} else if (c >= 0x30 && c <= 64) {
				c = c - 0x30;
				if (do_rend) {
					g.setClip(x0 + x, y0, digitWidths[c], lineHeight);
					// Digits sit two lines and two separator pixels down in the image.
					g.drawImage(image, x0 - digitOffsets[c] + x, y0 - (lineHeight << 1) - 2, (Graphics.LEFT | Graphics.TOP));
				}
				x += digitWidths[c] + fontSpacing;
			} else if (c >= 65 && c <= 0x5A) {
				c = c - 65;
				if (do_rend) {
					g.setClip(x0 + x, y0, upperWidths[c], lineHeight);
					g.drawImage(image, x0 - upperOffsets[c] + x, y0, (Graphics.LEFT | Graphics.TOP));
				}
				x += upperWidths[c] + fontSpacing;
			} else if (c >= 0x5B && c <= 0x60) {
				// '[' maps to symbol slot 15, following the fifteen symbols from '!' to '/'.
				int symbolIndex = c - 0x5B + 0xF;
				if (do_rend) {
					g.setClip(x0 + x, y0, symbolWidths[symbolIndex], lineHeight);
					g.drawImage(image, x0 - symbolOffsets[symbolIndex] + x, y0 - (lineHeight << 1) - lineHeight - 3, (Graphics.LEFT | Graphics.TOP));
				}
				x += symbolWidths[symbolIndex] + fontSpacing;
			} else if (c >= 0x61 && c <= 0x7A) {
				c = c - 0x61;
				if (do_rend) {
					g.setClip(x0 + x, y0, lowerWidths[c], lineHeight);
					// Lowercase sits one line and one separator pixel down.
					g.drawImage(image, x0 - lowerOffsets[c] + x, y0 - lineHeight - 1, (Graphics.LEFT | Graphics.TOP));
				}
				x += lowerWidths[c] + fontSpacing;
			} else if (c >= 0x7B && c <= 0x7E) {
				// '{' maps to symbol slot 21, following the six from '[' to '`'.
				int symbolIndex = c - 0x7B + 0x15;
				if (do_rend) {
					g.setClip(x0 + x, y0, symbolWidths[symbolIndex], lineHeight);
					g.drawImage(image, x0 - symbolOffsets[symbolIndex] + x, y0 - (lineHeight << 1) - lineHeight - 3, (Graphics.LEFT | Graphics.TOP));
				}
				x += symbolWidths[symbolIndex] + fontSpacing;
			} else if (c == 163) {
				// The pound sign always maps to the last symbol slot, 25.
				int symbolIndex = c - 163 + 0x19;
				
				if (do_rend) {
					g.setClip(x0 + x, y0, symbolWidths[symbolIndex], lineHeight);
					g.drawImage(image, x0 - symbolOffsets[symbolIndex] + x, y0 - (lineHeight << 1) - lineHeight - 3, (Graphics.LEFT | Graphics.TOP));
				}
				x += symbolWidths[symbolIndex] + fontSpacing;
			} else {
				// Characters with no glyph, including tabs and carriage returns, advance nothing
				// and are only logged.
				System.out.println("Warning: No symbol for " + chars[i] + " (" + c + ")");
			}
		}
		
		// Reset clipping to previous settings
		g.setClip(clip_x, clip_y, clip_w, clip_h);
		
		return line;
	}
	
	/**
	 * Computes and returns the pixel width for the specified text. 
	 * @param str  String to measure width for
	 * @return     Integer representing the pixel width of the string
	 */
	public int textWidth(String str)
	{
		return textWidth(str.toCharArray());
	}
	
	/**
	 * Computes and returns the pixel width for the specified characters.
	 * @param chars  Character array to measure width for
	 * @return       Integer representing the pixel width of the passed
	 *               characters
	 */
	public int textWidth(char[] chars)
	{
		// The sum includes fontSpacing after the last glyph, so the result is fontSpacing wider
		// than the ink for non-space text.
		int width = 0;
		int c = 0, cnt = 0;
		
		try {
			cnt = chars.length;
			// Newlines have no width here, so a multi-line string is measured as if it were one
			// line.
			while (cnt != 0) {
				c = chars[cnt - 1];
				if (chars[cnt - 1] == '[') System.out.println("offset[" + c);
				if (c == 32) {
					width += spaceWidth;
				} else if (c >= 33 && c <= 0x2F) {
					c = c - 33;
					width += symbolWidths[c] + fontSpacing;
				} else if (c >= 0x30 && c <= 64) {
					c = c - 0x30;
					width += digitWidths[c] + fontSpacing;
				} else if (c >= 65 && c <= 0x5A) {
					c = c - 65;
					width += upperWidths[c] + fontSpacing;
				} else if (c >= 0x5B && c <= 0x60) {
					c = c - 0x5B + 0xF;
					width += symbolWidths[c] + fontSpacing;
				} else if (c >= 0x61 && c <= 0x7A) {
					c = c - 0x61;
					width += lowerWidths[c] + fontSpacing;
				} else if (c >= 0x7B && c <= 0x7E) {
					c = c - 0x7B + 0x15;
					width += symbolWidths[c] + fontSpacing;
				} else if (c == 163) {
					c = c - 163 + 0x19;
					width += symbolWidths[c] + fontSpacing;
				}
				cnt--;
			}
		} catch(Exception e) {
			System.out.println("offset=" + c);
		}
		
		return width;
	}
	
	/**
	 * Computes and returns the number of lines where the width parameter
	 * is greater than zero (0) and the field has been word-wrapped at that
	 * number of pixels, otherwise it computes the number of newline
	 * characters.
	 * @param str    String to count lines in
	 * @param width  Width of the rendering area, in pixels
	 * @return       Integer representing the number of lines in the string
	 */
	public int countLines(String str, int width)
	{
		int lines = 1;
		
		if (width > 0) {
			// Wrap text to new parameters, less the newline that wrapText puts after the last line
			str = wrapText(str, width);
			if (str.endsWith("\n")) str = str.substring(0, str.length() - 1);
		}
		
		// Count the number of lines
		char[] chars = str.toCharArray();
		for (int i = (chars.length - 1); i >= 0; i--) {
			if (chars[i] == '\n') {
				lines++;
			}
		}
		
		return lines;
	}
	
	/**
	 * Computes and returns the width for a single character in this font.
	 * @param c  Character to compute width for
	 * @return Character width, or zero if the character cannot be found in
	 *         the width data
	 */
	public int charWidth(char c)
	{
		int width = 0;
		int i = c;
		
		if (i == 32) {
			width = spaceWidth;
		} else if (i >= 33 && i <= 0x2F) {
			i = i - 33;
			width = symbolWidths[i] + fontSpacing;
		} else if (i >= 0x30 && i <= 64) {
			i = i - 0x30;
			width = digitWidths[i] + fontSpacing;
		} else if (i >= 65 && i <= 0x5A) {
			i = i - 65;
			width = upperWidths[i] + fontSpacing;
		} else if (i >= 0x5B && i <= 0x60) {
			int symbolIndex = i - 0x5B + 0xF;
			width = symbolWidths[symbolIndex] + fontSpacing;
		} else if (i >= 0x61 && i <= 0x7A) {
			i = i - 0x61;
			width = lowerWidths[i] + fontSpacing;
		} else if (i >= 0x7B && i <= 0x7E) {
			int symbolIndex = i - 0x7B + 0x15;
			width = symbolWidths[symbolIndex] + fontSpacing;
		} else if (i == 163) {
			int symbolIndex = i - 163 + 0x19;
			width = symbolWidths[symbolIndex] + fontSpacing;
		}
		
		return width;
	}
	
	/**
	 * Returns the line height for this font. 
	 * @return  Integer representing the line height for this font
	 */
	public int getLineHeight()
	{
		return lineHeight;
	}
	
	/**
	 * Returns the height for a line of this font. 
	 * @return  Integer representing the height for a line of this font
	 */
	public int getHeight()
	{
		return (lineHeight);
	}
	
	/**
	 * Sets the amount of spacing between characters.
	 * @param spacing  Number of pixels between characters
	 */
	public void setFontSpacing(int spacing)
	{
		fontSpacing = spacing;
	}
	
	/**
	 * Returns the amount of spacing between characters.
	 * @return  Number of pixels between characters for this
	 * font
	 */
	public int getFontSpacing()
	{
		return fontSpacing;
	}
	
	/**
	 * Sets the width of a space character.
	 * @param spacing  Number of pixels to move for a space
	 */
	public void setSpaceWidth(int spacing)
	{
		spaceWidth = spacing;
	}
	
	/**
	 * Returns the width of a space character.
	 * @return  Number of pixels to move for a space in this
	 * font
	 */
	public int getSpaceWidth()
	{
		return spaceWidth;
	}

	/**
	 * Reads in a text file as a character ANSI stream and returns
	 * a character string representing the file.
	 * @param filename  Filename to read from
	 * @return  String loaded from the filename
	 */
	private String readText(String filename)
	{
		InputStream in = null;
		StringBuffer str = new StringBuffer();
		
		try {
			// A missing resource yields an empty string rather than an error; bytes are read one
			// per char with no charset decoding.
			if ((in = getClass().getResourceAsStream(filename)) != null) {
				int b;
				while ((b = in.read()) != -1) {
					str.append((char)b);
				}
				in.close();
			}
		} catch(Exception e) {
			System.out.println("Unable to load text resource: " + filename);
			return "";
		}
		
		return str.toString();
	}
	
	/**
	 * Splits a string into substrings based on the delimiter specified.
	 * The trimmed length of the text limits the number of splits.
	 * @param delim  Character string representing the delimiter
	 * @param text   String to split
	 * @return  Vector of unicode character strings
	 */
	public static Vector splitString(String delim, String text)
	{
		Vector v = new Vector();
		int idx = -1;

		// The loop runs at most once per non-whitespace character, which bounds the pieces; a
		// blank text yields an empty Vector.
		int cnt = text.trim().length();
		while (cnt != 0) {
			idx = text.indexOf(delim);
			if (idx < 0) {
				// The remainder after the last delimiter is kept even if empty, so "a," gives "a"
				// and "".
				v.addElement(text);
				break;
			} else {
				v.addElement(text.substring(0, idx));
				text = text.substring(idx + delim.length(), text.length());
			}
			cnt--;
		}
		
		return v;
	}
	
	/**
	 * Formats an integer array as a String.
	 * @param array  Array of integers
	 * @return  String representation of the array
	 */
	private String formatArray(int[] array)
	{
		StringBuffer sb = new StringBuffer("[");
		
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(array[i]);
		}
		sb.append(']');
		
		return sb.toString();
	}
	
	/**
	 * Word-wraps the text to the pixel width provided. Words wider
	 * than the width are broken with hyphens. Note
	 * that existing newline characters are retained.
	 * @param text   Text to word-wrap
	 * @param width  Width, in pixels, to render the string into
	 * @return  String with newline characters inserted at
	 * appropriate locations
	 */
	public String wrapText(String text, int width)
	{
		StringBuffer new_str = new StringBuffer("");
		
		// Step 1: Deal with existing carriage returns
		Vector lines = splitString("\n", text);
		int cnt = lines.size();
		
		// For each line:
		for (int j = 0; j < cnt; j++) {
			// Word-wrap this line
			Vector words = splitString(" ", ((String)lines.elementAt(j)).trim());
			int x = 0;
			int word_width;
			
			int wcnt = words.size();
			for (int i = 0; i < wcnt; i++) {
				String word = (String)words.elementAt(i);
				word_width = textWidth(word);
				// The test uses >= so an exact fit still wraps.
				if (x + spaceWidth + word_width >= width) {
					// Newline, unless this is the first word of the line
					if (x > 0) new_str.append('\n');
					if (word_width > width) {
						// Force a break inside this word
						String broken = breakWord(word, width);
						new_str.append(broken);
						// x becomes the width of the last piece of the broken word.
						x = textWidth(broken.substring(broken.lastIndexOf('\n') + 1));
					} else {
						// Start on this line
						new_str.append((String)words.elementAt(i));
						x = word_width;
					}
				} else {
					// Add to the current line
					if (x > 0) {
						// Add space
						x += spaceWidth;
						new_str.append(' ');
					}
					new_str.append((String)words.elementAt(i));
					x += word_width;
				}
			}

			// Add the carriage return after each line
			new_str.append("\n");
		}

		// Return the new string
		return new_str.toString();
	}
	
	/**
	 * Breaks a word into lines using the specified maximum pixel
	 * width. This method will automatically add hyphens where the
	 * word pushes beyond the limit.
	 * @param word       Word to break into multiple lines
	 * @param max_width  Maximum pixel width for the bounding
	 *                   rectangle
	 * @return  Word with hyphen and carraige return
	 *          characters for word breaks
	 */
	private String breakWord(String word, int max_width)
	{
		StringBuffer chars = new StringBuffer("");
		int hyphen_width = charWidth('-');
		int x = 0;
		
		int cnt = word.length();
		for (int i = 0; i < cnt; i++) {
			char c = word.charAt(i);
			int c_width = charWidth(c);
			// Room for a hyphen is reserved before each character, so a break always leaves space
			// for the '-'.
			if ((x + hyphen_width + charWidth(c)) > max_width) {
				// Insert hyphen and carraige return
				chars.append('-');
				chars.append('\n');
				// Insert this character
				chars.append(c);
				// Each new segment starts with the character that did not fit.
				x = c_width;
			} else {
				// Append this character
				chars.append(c);
				x += c_width;
			}
		}
		
		return chars.toString();
	}

	/**
	 * Frees up all memory resources for this
	 * font set.
	 */
	public void release()
	{
		// Any draw or measure after release will fail because the arrays are gone.
		image = null;
		upperWidths = null;
		upperOffsets = null;
		lowerWidths = null;
		lowerOffsets = null;
		digitWidths = null;
		digitOffsets = null;
		symbolWidths = null;
		symbolOffsets = null;
	}
}
