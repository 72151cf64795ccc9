import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/** Base of the items drawn on the forms (j) and text screens (ag). */
public abstract class k
{
  protected g listener;
  protected Style style;

  public void a(g listener)
  {
    this.listener = listener;
  }

  /** Tells the listener that the state changed and repaints the screen shown. */
  public void e()
  {
    if (listener != null) {
      listener.itemStateChanged(this);
    }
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
