import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/** Shows screens and remembers the screen last shown. */
public class u
{
  public static Displayable a;

  public static void a(Display display, Displayable screen)
  {
    a = screen;
    display.setCurrent(screen);
  }

  /** The screen shown: the one last shown here, as setCurrent may not have taken effect yet. */
  public static Displayable a(Display display)
  {
    return a != null ? a : display.getCurrent();
  }
}
