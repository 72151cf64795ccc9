import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** Canvas form: a title bar, then labels and items, in the style given. */
public class CanvasForm extends Canvas
{
  private String title;
  private Style style;
  private ItemListener listener;
  /** The labels (String) and items (CanvasItem), in order. */
  private Vector parts = new Vector();
  /** The style of each label; null for an item. */
  private Vector partStyles = new Vector();
  /**
   * The first item appended; labels never take the keys.
   */
  private CanvasItem focus;

  public CanvasForm(String title, Style style)
  {
    this.title = title;
    this.style = style;
  }

  /** The listener handed to the items appended after. */
  public void setListener(ItemListener listener)
  {
    this.listener = listener;
  }

  /**
   * The item takes the listener set at this moment, so setListener must come before the appends it
   * is meant for.
   */
  public void append(CanvasItem item)
  {
    item.setListener(listener);
    parts.addElement(item);
    // Keeps partStyles at the same index as parts.
    partStyles.addElement(null);
    if (focus == null) {
      focus = item;
    }
  }

  /** Appends a label. */
  public void appendLabel(String text, Style style)
  {
    parts.addElement(text);
    partStyles.addElement(style);
  }

  /** The item that takes the keys. */
  public CanvasItem getFocus()
  {
    return focus;
  }

  public void keyPressed(int keyCode)
  {
    if (focus != null) {
      focus.keyPressed(keyCode);
    }
  }

  protected void paint(Graphics graphics)
  {
    // Two pixels of space under the title bar.
    paintParts(graphics, style.paintScreen(graphics, title, getWidth(), getHeight()) + 2, getWidth());
  }

  /** Draws the labels and items from y down; returns the height they take. */
  public int paintParts(Graphics graphics, int y, int width)
  {
    int top = y;
    for (int n = 0; n < parts.size(); n++) {
      Object part = parts.elementAt(n);
      if (part instanceof CanvasItem) {
        // Each part is followed by a 2-pixel gap, so two parts 10 and 14 high return 28.
        y += ((CanvasItem)part).paint(graphics, y, width, style) + 2;
      } else {
        y += ((Style)partStyles.elementAt(n)).paintText(graphics, (String)part, y, width) + 2;
      }
    }
    return y - top;
  }

  protected void showNotify()
  {
    startItems(true);
  }

  protected void hideNotify()
  {
    startItems(false);
  }

  /**
   * Gauges run only while this screen is shown, so a hidden form never ticks.
   */
  private void startItems(boolean start)
  {
    for (int n = 0; n < parts.size(); n++) {
      if (!(parts.elementAt(n) instanceof CanvasItem)) {
        continue;
      }
      if (start) {
        ((CanvasItem)parts.elementAt(n)).start();
      } else {
        ((CanvasItem)parts.elementAt(n)).stop();
      }
    }
  }
}
