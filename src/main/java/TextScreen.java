import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * Text screen: a title bar and its text wrapped to the width, scrolled with UP and DOWN, then the
 * labels and items of the form below it. It may draw the voice level as a bar, and while shown it
 * may tick every 100 ms, moving a line across under the text.
 */
public class TextScreen extends Canvas implements Runnable
{
  /** The labels and items drawn under the text. */
  public CanvasForm items;

  private String title;
  String text;
  private Style style;
  private boolean bar;
  private boolean animated;
  private long time;
  /** Set when the screen listens: each tick then takes a new voice level. */
  private CommandListener listener;
  private Command command;
  private int level = 50;
  private int peak;
  private int tick;
  private int scroll;
  private int visibleHeight;
  private int contentHeight;
  private volatile Thread runner;
  private long shownAt;
  private boolean fired;
  private Random random = new Random();

  public TextScreen(String title, String text, boolean fullScreen, boolean bar, Style style)
  {
    this(title, text, fullScreen, bar, false, style);
  }

  public TextScreen(String title, String text, boolean fullScreen, boolean bar, boolean animated, Style style)
  {
    this.title = title;
    this.text = text;
    this.bar = bar;
    this.animated = animated;
    this.style = style;
    setFullScreenMode(fullScreen);
    // A form with no title, drawn only through paintParts under the text.
    items = new CanvasForm(null, style);
  }

  /** A screen that listens and, once shown for time ms, hands the command to the listener. */
  public TextScreen(String title, String text, boolean fullScreen, boolean bar, boolean animated, long time, CommandListener listener, Command command, Style style)
  {
    this(title, text, fullScreen, bar, animated, style);
    this.time = time;
    this.listener = listener;
    this.command = command;
  }

  /** The result: it starts from that level, peak and tick, and the level stays. */
  public TextScreen(String title, String text, boolean fullScreen, boolean bar, boolean animated, int level, int peak, int tick, Style style)
  {
    this(title, text, fullScreen, bar, animated, style);
    this.level = level;
    this.peak = peak;
    this.tick = tick;
  }

  /** The current voice level, 0 to 100. */
  public int getLevel()
  {
    return level;
  }

  protected void showNotify()
  {
    // Starts the form's gauges too.
    items.showNotify();
    shownAt = System.currentTimeMillis();
    if (animated) {
      runner = new Thread(this);
      runner.start();
    }
  }

  protected void hideNotify()
  {
    // The thread sees this after its sleep and ends.
    runner = null;
    items.hideNotify();
  }

  public void run()
  {
    Thread me = Thread.currentThread();
    while (runner == me) {
      try {
        Thread.sleep(100);
      }
      catch (InterruptedException ex) {
        return;
      }
      if (runner != me) {
        return;
      }
      tick++;
      if (listener != null) {
        // MIDP gives no microphone level: a random walk stands for it
        level = Math.max(0, Math.min(100, level + random.nextInt(21) - 10));
        peak = Math.max(peak, level);
        // fired keeps this to once per screen, even if it is shown again. isShown keeps a hidden
        // screen from firing.
        if (!fired && (System.currentTimeMillis() - shownAt >= time) && isShown()) {
          fired = true;
          listener.commandAction(command, this);
        }
      }
      repaint();
    }
  }

  protected void keyPressed(int keyCode)
  {
    int action = getGameAction(keyCode);
    if (action == UP) {
      scroll = Math.max(0, scroll - style.font.getHeight());
    } else if (action == DOWN) {
      // contentHeight comes from the last paint. When the content fits, the upper limit is
      // negative and scroll stays 0.
      scroll = Math.max(0, Math.min(contentHeight - visibleHeight, scroll + style.font.getHeight()));
    }
    repaint();
  }

  protected void paint(Graphics graphics)
  {
    int width = getWidth();
    int top = style.paintScreen(graphics, title, width, getHeight());
    visibleHeight = getHeight() - top;
    // Keeps scrolled content off the title bar.
    graphics.setClip(0, top, width, visibleHeight);
    int y = top + 2 - scroll;
    y += style.paintText(graphics, text, y, width);
    y += items.paintParts(graphics, y, width);
    graphics.setColor(style.color);
    if (animated) {
      // Moves 4 pixels a tick, so on a 128-wide screen it wraps every 32 ticks, or 3.2 s.
      int x = tick * 4 % width;
      graphics.drawLine(x, y + 2, x + width / 8, y + 2);
      y += 6;
    }
    if (bar) {
      // Level 50 on a 128-wide screen fills 62 pixels. The taller line marks the peak.
      graphics.fillRect(2, y + 2, (width - 4) * level / 100, 10);
      int x = 2 + (width - 4) * peak / 100;
      graphics.drawLine(x, y, x, y + 14);
      y += 16;
    }
    // Adds scroll back so the height does not depend on how far it is scrolled.
    contentHeight = y + scroll - top;
  }
}
