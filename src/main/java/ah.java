/** Feedback: on the result screen it plays the result sound, elsewhere it vibrates. */
public class ah extends Thread
{
  private LieDetectorMidlet midlet;

  public ah(LieDetectorMidlet midlet)
  {
    this.midlet = midlet;
    start();
  }

  public void run()
  {
    if (LieDetectorMidlet.screenId == 39) {
      midlet.playSound("/result.amr");
    } else {
      Style.display.vibrate(500);
    }
  }
}
