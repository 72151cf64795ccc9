/*
 * Holds a font, text and background colours and an optional image, with the program's styles as
 * shared static fields and the Display that other classes reach through Style.display. paintScreen
 * and paintText both return the height they used, so callers stack what they draw by adding it to
 * y.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A style (font, colour, background, image) and the program's styles. */
public class Style
{
  public static Display display;

  public static Style splash = new Style(Font.SIZE_LARGE, Font.STYLE_BOLD, 0xFFFFFF, 0x000000, "/splash.png");
  public static Style menu = new Style(Font.SIZE_LARGE, Font.STYLE_BOLD, 0x000000, 0xFFFFFF, null);
  public static Style menuItem = new Style(Font.SIZE_MEDIUM, Font.STYLE_PLAIN, 0x000000, 0xFFFFFF, null);
  public static Style handOver = new Style(Font.SIZE_MEDIUM, Font.STYLE_BOLD, 0x000080, 0xE0E0FF, null);
  public static Style message = new Style(Font.SIZE_MEDIUM, Font.STYLE_PLAIN, 0x000000, 0xFFFFE0, null);
  public static Style recording = new Style(Font.SIZE_MEDIUM, Font.STYLE_BOLD, 0x800000, 0xFFE0E0, null);
  public static Style prompt = new Style(Font.SIZE_MEDIUM, Font.STYLE_PLAIN, 0x004000, 0xE0FFE0, null);
  public static Style manufacturer = new Style(Font.SIZE_SMALL, Font.STYLE_ITALIC, 0x000000, 0xFFFFFF, null);
  public static Style form = new Style(Font.SIZE_MEDIUM, Font.STYLE_BOLD, 0x000000, 0xF0F0F0, null);
  public static Style label = new Style(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0x404040, 0xF0F0F0, null);
  public static Style field = new Style(Font.SIZE_MEDIUM, Font.STYLE_PLAIN, 0x000000, 0xFFFFFF, null);
  public static Style loading = new Style(Font.SIZE_MEDIUM, Font.STYLE_BOLD, 0x000000, 0xFFFFFF, null);
  public static Style loadingLabel = new Style(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0x000000, 0xFFFFFF, null);
  public static Style gauge = new Style(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0xC00000, 0xFFE0E0, null);

  public Font font;
  public int color;
  public int background;
  public Image image;

  public Style(int size, int fontStyle, int color, int background, String imageName)
  {
    font = Font.getFont(Font.FACE_PROPORTIONAL, fontStyle, size);
    this.color = color;
    this.background = background;
    try {
      if (imageName != null) {
        image = LieDetectorMidlet.loadImage(imageName);
      }
    }
    catch (IOException ex) {
      // A failed load only logs the trace; the image stays null, and Splash then draws no image.
      ex.printStackTrace();
    }
  }

  /** Fills the screen with the background and draws the title bar, if any; returns the height used. */
  public int paintScreen(Graphics graphics, String title, int width, int height)
  {
    graphics.setColor(background);
    graphics.fillRect(0, 0, width, height);
    if (title == null) {
      return 0;
    }
    graphics.setColor(color);
    // The bar is the font height plus 2 pixels above and below the title, filled in the text
    // colour with the title in the background colour, so the bar shows the style's colours
    // reversed.
    graphics.fillRect(0, 0, width, font.getHeight() + 4);
    graphics.setColor(background);
    graphics.setFont(font);
    graphics.drawString(title, width / 2, 2, Graphics.TOP | Graphics.HCENTER);
    return font.getHeight() + 4;
  }

  /** Draws the text at y, wrapped to the width; returns its height. */
  public int paintText(Graphics graphics, String text, int y, int width)
  {
    Vector lines = lines(text, width - 4);
    graphics.setFont(font);
    graphics.setColor(color);
    for (int n = 0; n < lines.size(); n++) {
      graphics.drawString((String)lines.elementAt(n), 2, y + n * font.getHeight(), Graphics.TOP | Graphics.LEFT);
    }
    return lines.size() * font.getHeight();
  }

  /** The text cut into lines at its line breaks and at the spaces where a line would be wider than the width. */
  public Vector lines(String text, int width)
  {
    Vector lines = new Vector();
    int start = 0;
    int space = -1;
    // Runs one past the end and treats the end as a line break so the last line is added too; an
    // empty text thus gives one empty line, and a text ending in a break gives a final empty line.
    for (int n = 0; n <= text.length(); n++) {
      char c = n < text.length() ? text.charAt(n) : '\n';
      if ((c != ' ') && (c != '\n')) {
        continue;
      }
      // At each space or break, if the text from start to here is too wide, the line ends at the
      // previous space. Example: for 'aa bb cc' where five characters fit, 'aa bb' fits at the
      // second space; at the end 'aa bb cc' does not, so 'aa bb' is added and 'cc' follows.
      if ((space > start) && (font.substringWidth(text, start, n - start) > width)) {
        lines.addElement(text.substring(start, space));
        start = space + 1;
      }
      if (c == '\n') {
        lines.addElement(text.substring(start, n));
        start = n + 1;
      }
      space = n;
    }
    return lines;
  }
}
