import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/** Base of the items drawn on the forms and text screens. */
public abstract class CanvasItem
{
  protected ItemListener listener;
  protected Style style;

  public void setListener(ItemListener listener)
  {
    this.listener = listener;
  }

  /** Tells the listener that the state changed and repaints the screen shown. */
  public void notifyStateChanged()
  {
    if (listener != null) {
      listener.itemStateChanged(this);
    }
    // Repaints the screen shown, which may be a TextScreen holding this item's form. A gauge calls
    // this from its own thread.
    Displayable screen = Screens.current(Style.display);
    if (screen instanceof Canvas) {
      ((Canvas)screen).repaint();
    }
  }

  /** Draws the item at y in the given width; returns its height. */
  public abstract int paint(Graphics graphics, int y, int width, Style formStyle);

  public void keyPressed(int keyCode) {}

  public void start() {}

  public void stop() {}
}
