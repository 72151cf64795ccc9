import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * Text field. The keypad keys enter letters multi-tap: the same key within a second gives the
 * next letter, '#' commits the letter being chosen; other printable keys go in as typed.
 */
public class TextInput extends CanvasItem
{
  private static final String[] KEY_LETTERS = { " 0", ".,?!1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };

  private String label;
  private StringBuffer text;
  private int maxSize;
  private int constraints;
  /** The keypad key of the letter being chosen, -1 when none is. */
  private int key = -1;
  private int taps;
  private long pressedAt;

  public TextInput(String label, String text, int maxSize, int constraints, Style style)
  {
    this.label = label;
    this.text = new StringBuffer(text);
    this.maxSize = maxSize;
    this.constraints = constraints;
    this.style = style;
  }

  public void keyPressed(int keyCode)
  {
    long now = System.currentTimeMillis();
    if ((keyCode >= '0') && (keyCode <= '9')) {
      // Each digit press resets the second, so a steady run of taps keeps cycling.
      if ((keyCode == key) && (now - pressedAt < 1000)) {
        taps++;
      } else {
        // A new key or a late tap first commits the pending letter, so the size check counts it.
        commit();
        if (text.length() >= maxSize) {
          return;
        }
        key = keyCode;
        taps = 0;
      }
      pressedAt = now;
    } else if (keyCode == '#') {
      commit();
    } else if (keyCode >= ' ') {
      commit();
      if (text.length() >= maxSize) {
        return;
      }
      text.append(atWordStart((char)keyCode));
    } else {
      return;
    }
    notifyStateChanged();
  }

  /** The letter being chosen, upper case at the start of a word when the constraints ask for it. */
  private char letter()
  {
    String letters = KEY_LETTERS[key - '0'];
    // Taps wrap, so five taps on 7 come back to p. With "22" then "#20222": '#' commits "B", 0
    // commits "a", and 222 commits the space and shows "C", giving "Ba C".
    return atWordStart(letters.charAt(taps % letters.length()));
  }

  private char atWordStart(char c)
  {
    if (((constraints & TextField.INITIAL_CAPS_WORD) != 0) && ((text.length() == 0) || (text.charAt(text.length() - 1) == ' '))) {
      return Character.toUpperCase(c);
    }
    return c;
  }

  private void commit()
  {
    if (key >= 0) {
      text.append(letter());
      key = -1;
    }
  }

  /** The text as shown, with the letter being chosen. */
  public String getShownText()
  {
    return key >= 0 ? text.toString() + letter() : text.toString();
  }

  /** The committed text. */
  public String getText()
  {
    return text.toString();
  }

  public int size()
  {
    // Counts the pending letter. delete commits it first, so offsets refer to the same text.
    return getShownText().length();
  }

  public void delete(int offset, int length)
  {
    commit();
    text.delete(offset, offset + length);
  }

  public int paint(Graphics graphics, int y, int width, Style formStyle)
  {
    // Needs its own style; the form style is not used here.
    int height = label == null ? 0 : style.paintText(graphics, label, y, width);
    int boxHeight = style.font.getHeight() + 4;
    graphics.setColor(style.background);
    graphics.fillRect(2, y + height, width - 4, boxHeight);
    graphics.setColor(style.color);
    graphics.drawRect(2, y + height, width - 5, boxHeight - 1);
    graphics.setFont(style.font);
    graphics.drawString(getShownText() + "|", 4, y + height + 2, Graphics.TOP | Graphics.LEFT);
    return height + boxHeight;
  }
}
