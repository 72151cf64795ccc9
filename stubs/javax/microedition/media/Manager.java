/*
 * Stand-in for the phone's microphone and speaker, which the host (MicroEmulator) lacks: its
 * Manager gives no player for capture://audio nor for the program's sounds. This Manager takes
 * the host's place on the class path, with only the members that the program calls.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Manager
{
  /** A capture player for capture://audio; other locators fail, as on a phone without them. */
  public static Player createPlayer(String locator) throws IOException, MediaException
  {
    if (!"capture://audio".equals(locator)) {
      throw new MediaException("no player for " + locator);
    }
    return new AudioPlayer(null, "audio/x-wav");
  }

  /** A player of the stream's bytes. */
  public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException
  {
    // A null stream throws NullPointerException here; JSR-135 throws IllegalArgumentException.
    ByteArrayOutputStream sound = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    for (int n = stream.read(buffer); n > 0; n = stream.read(buffer)) {
      sound.write(buffer, 0, n);
    }
    return new AudioPlayer(sound.toByteArray(), type);
  }
}
