/*
 * Stand-in for the JSR-135 interface javax.microedition.media.control.RecordControl, which the
 * host (MicroEmulator) lacks: only the members that Recorder calls.
 */
package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;

public interface RecordControl extends Control
{
  public void setRecordStream(OutputStream stream);

  public void startRecord();

  public void stopRecord();

  public void commitRecord() throws IOException;
}
