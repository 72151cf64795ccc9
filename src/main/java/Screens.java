import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/** Shows screens and remembers the screen last shown. */
public class Screens
{
  public static Displayable shown;

  public static void show(Display display, Displayable screen)
  {
    // Set before setCurrent so current() gives the new screen at once. When null, current() falls
    // back to the display.
    shown = screen;
    display.setCurrent(screen);
  }

  /** The screen shown: the one last shown here, as setCurrent may not have taken effect yet. */
  public static Displayable current(Display display)
  {
    return shown != null ? shown : display.getCurrent();
  }
}
