import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;

/** Records the question from the microphone into memory and plays it back. */
public class Recorder implements PlayerListener
{
  private LieDetectorMidlet midlet;
  private Command stop;
  private Player player;
  private RecordControl recordControl;
  private ByteArrayOutputStream recording;
  private byte[] question;

  public Recorder(LieDetectorMidlet midlet, Command stop)
  {
    this.midlet = midlet;
    this.stop = stop;
  }

  /** Starts recording. */
  public void startRecording() throws IOException, MediaException
  {
    player = Manager.createPlayer("capture://audio");
    // Controls become available once the player is realized.
    player.realize();
    recordControl = (RecordControl)player.getControl("RecordControl");
    recording = new ByteArrayOutputStream();
    // The stream must be set before recording starts.
    recordControl.setRecordStream(recording);
    recordControl.startRecord();
    player.start();
  }

  /** Ends the recording and keeps it. */
  public void stopRecording() throws IOException, MediaException
  {
    recordControl.stopRecord();
    // Commit writes the data into the stream, so its bytes are read only after it.
    recordControl.commitRecord();
    player.close();
    question = recording.toByteArray();
  }

  /** Plays the recording; at its end the stop command goes to the MIDlet on the screen shown. */
  public void play() throws IOException, MediaException
  {
    // Reuses player, so stopPlaying closes whichever player was made last.
    player = Manager.createPlayer(new ByteArrayInputStream(question), "audio/amr");
    player.addPlayerListener(this);
    player.start();
  }

  /** Stops playing. */
  public void stopPlaying()
  {
    player.close();
  }

  public void playerUpdate(Player player, String event, Object eventData)
  {
    if (PlayerListener.END_OF_MEDIA.equals(event)) {
      // Comes on the player's event thread. It acts as if stop were pressed on the screen shown,
      // taken from Screens since setCurrent may still be pending.
      midlet.commandAction(stop, Screens.current(Style.display));
    }
  }
}
