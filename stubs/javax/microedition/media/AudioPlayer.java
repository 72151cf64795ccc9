/*
 * Stand-in for the phone's microphone and speaker, which the host (MicroEmulator) lacks: a player
 * of 8 kHz, 8-bit sound. The capture player records silence, as much as the recording lasted;
 * the other plays its bytes, silently, for as long as they last at that rate.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.media.control.RecordControl;

class AudioPlayer implements Player, RecordControl, Runnable
{
  /** Microseconds that one byte lasts. */
  private static final long BYTE_TIME = 125;

  /** The bytes played; null for the capture player. */
  private byte[] sound;
  private String contentType;
  private int state = UNREALIZED;
  private int loopCount = 1;
  private Vector listeners = new Vector();
  private volatile Thread runner;
  /** The media time when last started or set, and when that was. */
  private long mediaTime;
  private long startedAt;
  private OutputStream recordStream;
  private long recordStartedAt = -1;
  private long recordedMillis;

  AudioPlayer(byte[] sound, String contentType)
  {
    this.sound = sound;
    this.contentType = contentType;
  }

  public void realize()
  {
    if (state == CLOSED) {
      throw new IllegalStateException("closed");
    }
    if (state == UNREALIZED) {
      state = REALIZED;
    }
  }

  public void prefetch()
  {
    realize();
    if (state == REALIZED) {
      state = PREFETCHED;
    }
  }

  public synchronized void start()
  {
    prefetch();
    if (state == STARTED) {
      return;
    }
    if ((sound != null) && (mediaTime >= getDuration())) {
      mediaTime = 0;
    }
    startedAt = System.currentTimeMillis();
    state = STARTED;
    if (sound != null) {
      runner = new Thread(this);
      runner.start();
    }
  }

  public synchronized void stop()
  {
    if (state == CLOSED) {
      throw new IllegalStateException("closed");
    }
    if (state == STARTED) {
      mediaTime = getMediaTime();
      state = PREFETCHED;
    }
    runner = null;
  }

  public void deallocate()
  {
    stop();
    if (state == PREFETCHED) {
      state = REALIZED;
    }
  }

  public synchronized void close()
  {
    runner = null;
    state = CLOSED;
  }

  /** Plays the sound loopCount times (-1: until stopped), then tells the listeners its end. */
  public void run()
  {
    Thread me = Thread.currentThread();
    for (int plays = 0; (loopCount < 0) || (plays < loopCount); plays++) {
      do {
        try {
          Thread.sleep(10);
        }
        catch (InterruptedException ex) {
          return;
        }
        if (runner != me) {
          return;
        }
      } while (getMediaTime() < getDuration());
      synchronized (this) {
        mediaTime = 0;
        startedAt = System.currentTimeMillis();
      }
    }
    synchronized (this) {
      if (runner != me) {
        return;
      }
      runner = null;
      state = PREFETCHED;
      mediaTime = getDuration();
    }
    for (int n = 0; n < listeners.size(); n++) {
      ((PlayerListener)listeners.elementAt(n)).playerUpdate(this, PlayerListener.END_OF_MEDIA, new Long(mediaTime));
    }
  }

  public synchronized long setMediaTime(long time) throws MediaException
  {
    if (sound == null) {
      throw new MediaException("a live capture has no media time to set");
    }
    mediaTime = Math.max(0, Math.min(time, getDuration()));
    startedAt = System.currentTimeMillis();
    return mediaTime;
  }

  public synchronized long getMediaTime()
  {
    long time = mediaTime + (state == STARTED ? (System.currentTimeMillis() - startedAt) * 1000 : 0);
    return sound == null ? time : Math.min(time, getDuration());
  }

  public int getState()
  {
    return state;
  }

  public long getDuration()
  {
    return sound == null ? TIME_UNKNOWN : sound.length * BYTE_TIME;
  }

  public String getContentType()
  {
    return contentType;
  }

  /**
   * A count of zero is kept, so play ends at once; JSR-135 rejects zero.
   */
  public void setLoopCount(int count)
  {
    loopCount = count;
  }

  public void addPlayerListener(PlayerListener listener)
  {
    listeners.addElement(listener);
  }

  public void removePlayerListener(PlayerListener listener)
  {
    listeners.removeElement(listener);
  }

  public Control[] getControls()
  {
    return sound == null ? new Control[] { this } : new Control[0];
  }

  public Control getControl(String type)
  {
    // Any name ending in RecordControl matches; JSR-135 takes only the full name or the bare name
    // in its control package.
    return (sound == null) && type.endsWith("RecordControl") ? this : null;
  }

  public void setRecordStream(OutputStream stream)
  {
    recordStream = stream;
  }

  public void startRecord()
  {
    // This starts without a stream set; JSR-135 throws IllegalStateException here until one is.
    recordStartedAt = System.currentTimeMillis();
  }

  public void stopRecord()
  {
    if (recordStartedAt >= 0) {
      recordedMillis += System.currentTimeMillis() - recordStartedAt;
      recordStartedAt = -1;
    }
  }

  /** Writes what was recorded to the stream: silence, 8 bytes a millisecond. */
  public void commitRecord() throws IOException
  {
    stopRecord();
    recordStream.write(new byte[(int)(recordedMillis * 8)]);
    recordedMillis = 0;
  }
}
