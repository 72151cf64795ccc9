/*
 * Fills a bar in twenty steps, one per 250 ms, on its own thread that runs only between start and
 * stop. Each step goes through notifyStateChanged to the listener and a repaint. The step count is
 * kept across stop and start, so the gauge resumes where it was, and a full gauge starts no
 * thread.
 */
import javax.microedition.lcdui.Graphics;

/** Self-running gauge: while its screen is shown it fills in 20 steps of 250 ms. */
public class LoadingGauge extends CanvasItem implements Runnable
{
  private static final int STEPS = 20;

  private String label;
  private volatile int step;
  private volatile Thread runner;

  public LoadingGauge(String label)
  {
    this(label, null);
  }

  public LoadingGauge(String label, Style style)
  {
    this.label = label;
    this.style = style;
  }

  /** True once full. */
  public boolean isFull()
  {
    return step >= STEPS;
  }

  public synchronized void start()
  {
    if ((runner == null) && !isFull()) {
      runner = new Thread(this);
      runner.start();
    }
  }

  public synchronized void stop()
  {
    runner = null;
  }

  public void run()
  {
    Thread me = Thread.currentThread();
    while ((runner == me) && !isFull()) {
      try {
        Thread.sleep(250);
      }
      catch (InterruptedException ex) {
        return;
      }
      // Checked again after the sleep, so a stop that came during the sleep adds no further step.
      if (runner != me) {
        return;
      }
      step++;
      notifyStateChanged();
    }
  }

  public int paint(Graphics graphics, int y, int width, Style formStyle)
  {
    Style shown = style != null ? style : formStyle;
    int height = label == null ? 0 : shown.paintText(graphics, label, y, width);
    graphics.setColor(shown.color);
    graphics.drawRect(2, y + height, width - 5, 11);
    // At width 124 and step 5 the fill is (124 - 4) * 5 / 20 = 30 pixels; multiplying before
    // dividing keeps early steps from rounding to zero.
    graphics.fillRect(2, y + height, (width - 4) * step / STEPS, 12);
    return height + 12;
  }
}
