import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * Welcome splash: the style's background, and its image drawn at the anchor. In full-screen mode
 * the host shows no soft keys, so any key hands its command to its listener.
 */
public class Splash extends Canvas
{
  private int anchor;
  private Style style;
  private Command command;
  private CommandListener listener;

  public Splash(boolean fullScreen, int anchor, Style style)
  {
    setFullScreenMode(fullScreen);
    this.anchor = anchor;
    this.style = style;
  }

  public void addCommand(Command command)
  {
    super.addCommand(command);
    // Only the last command added is kept for the keys.
    this.command = command;
  }

  public void setCommandListener(CommandListener listener)
  {
    super.setCommandListener(listener);
    this.listener = listener;
  }

  protected void keyPressed(int keyCode)
  {
    // Any key, not just a soft key, fires the command.
    if ((command != null) && (listener != null)) {
      listener.commandAction(command, this);
    }
  }

  protected void paint(Graphics graphics)
  {
    style.paintScreen(graphics, null, getWidth(), getHeight());
    if (style.image == null) {
      return;
    }
    // The point matches the anchor. HCENTER|VCENTER on a 176 by 208 screen draws the image
    // centered at 88, 104; with neither flag the edge is 0.
    int x = (anchor & Graphics.HCENTER) != 0 ? getWidth() / 2 : (anchor & Graphics.RIGHT) != 0 ? getWidth() : 0;
    int y = (anchor & Graphics.VCENTER) != 0 ? getHeight() / 2 : (anchor & Graphics.BOTTOM) != 0 ? getHeight() : 0;
    graphics.drawImage(style.image, x, y, anchor);
  }
}
