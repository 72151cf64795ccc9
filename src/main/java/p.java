import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/** Menu. */
public class p extends List
{
  public p(String title, byte type, Style style)
  {
    super(title, type);
  }

  /** Sets the select command. */
  public void b(Command command)
  {
    setSelectCommand(command);
  }

  /** Appends an item in the style's font. */
  public void a(String text, Image image, Style style)
  {
    setFont(append(text, image), style.font);
  }

  public void a(int index, boolean selected)
  {
    setSelectedIndex(index, selected);
  }

  /** The selected index. */
  public int a_5()
  {
    return getSelectedIndex();
  }
}
