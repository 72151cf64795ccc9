/** Feedback: on the result screen it plays the result sound, elsewhere it vibrates. */
public class Feedback extends Thread
{
  private LieDetectorMidlet midlet;

  public Feedback(LieDetectorMidlet midlet)
  {
    this.midlet = midlet;
    start();
  }

  public void run()
  {
    // Checked when the thread runs, not when it was made.
    if (LieDetectorMidlet.screenId == 39) {
      midlet.playSound("/result.amr");
    } else {
      Style.display.vibrate(500);
    }
  }
}
