import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/** Menu. */
public class Menu extends List
{
  public Menu(String title, int type, Style style)
  {
    super(title, type);
  }

  /** Appends an item in the style's font. */
  public void append(String text, Image image, Style style)
  {
    // append returns the new index, which setFont then styles.
    setFont(append(text, image), style.font);
  }
}
