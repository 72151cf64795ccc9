/*
 * Drives the MIDlet in a headless MicroEmulator the way a user would: start resets static state
 * and launches it, keys sends keypad codes, press fires the soft key with a given label, and
 * choose moves through a List and selects. After each input, settle waits for the display's event
 * queue, and waitFor polls until the MIDlet's screen id and the emulator's current screen agree.
 * Helpers chain into paths through the screens, such as toMainMenu, toQuestion and toAnswer, which
 * tests follow before checking labels, texts and timings.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Runs the MIDlet in MicroEmulator without a screen and drives it as a user does: keys and soft keys. */
public class LieDetectorMidletTest
{
  /**
   * Key codes sent to move up and down a List and to select.
   */
  private static final int UP = -1;
  private static final int DOWN = -2;
  private static final int FIRE = -5;

  private DisplayAccess phone;

  /** Starts the MIDlet as the phone does, with its static state as a new start finds it. */
  private void start(String rms) throws Exception
  {
    // Static fields outlive each test in the one JVM, so the MIDlet's display field and the last
    // shown screen are cleared before a new start.
    Field display = LieDetectorMidlet.class.getDeclaredField("display");
    display.setAccessible(true);
    display.set(null, null);
    Screens.shown = null;
    // With 'memory' each start finds an empty store, as on a first run; with 'file' the store
    // stays on disk so a later start sees it, as the last test needs.
    Headless.main(new String[] { "--usesystemclassloader", "--rms", rms, "LieDetectorMidlet" });
    phone = MIDletBridge.getMIDletAccess().getDisplayAccess();
    // Screen 20 is the splash, which the first test checks.
    waitFor(20, 1000);
  }

  /** Ends the MIDlet as the phone's end key does, while its record store is the one it started with. */
  @After
  public void end() throws Exception
  {
    // Only a test that started the MIDlet ends it; the analysis test never starts it.
    if (phone != null) {
      MIDletBridge.getMIDletAccess().destroyApp(true);
    }
  }

  /** Waits for the screen with that id to be shown. */
  private Displayable waitFor(int screenId, long millis) throws InterruptedException
  {
    long end = System.currentTimeMillis() + millis;
    // Both checks are needed: the screen id can change before the emulator shows the new screen.
    // On timeout the asserts below report which one failed.
    while (((LieDetectorMidlet.screenId != screenId) || (phone.getCurrent() != Screens.shown)) && (System.currentTimeMillis() < end)) {
      Thread.sleep(20);
    }
    assertEquals(screenId, LieDetectorMidlet.screenId);
    assertSame(Screens.shown, phone.getCurrent());
    return phone.getCurrent();
  }

  private String softKeys()
  {
    String labels = "";
    Vector commands = phone.getCurrentUI().getCommandsUI();
    for (int n = 0; n < commands.size(); n++) {
      labels += " " + ((CommandUI)commands.elementAt(n)).getCommand().getLabel();
    }
    return labels.trim();
  }

  /** Waits until the phone has handled the keys and commands given so far, or has ended. */
  private void settle() throws InterruptedException
  {
    // A one-element array lets the anonymous Runnable set the flag. callSerially runs it after the
    // events queued before it, so the keys and commands given so far are handled; the 2 s cap
    // keeps a test from hanging once the MIDlet has ended.
    final boolean[] done = new boolean[1];
    phone.getDisplay().callSerially(new Runnable() {
      public void run()
      {
        done[0] = true;
      }
    });
    for (int n = 0; !done[0] && (n < 200); n++) {
      Thread.sleep(10);
    }
  }

  private void press(String label) throws InterruptedException
  {
    Vector commands = phone.getCurrentUI().getCommandsUI();
    for (int n = 0; n < commands.size(); n++) {
      Command command = ((CommandUI)commands.elementAt(n)).getCommand();
      if (command.getLabel().equals(label)) {
        // Calls the command listener as a soft key press would; a label missing from the current
        // screen fails with the labels that are there.
        phone.commandAction(command, phone.getCurrent());
        settle();
        return;
      }
    }
    throw new AssertionError("no soft key " + label + " in " + softKeys());
  }

  private void keys(String keys) throws InterruptedException
  {
    for (int n = 0; n < keys.length(); n++) {
      // Each char is passed as its key code, so '2' is the keypad 2 that TextInput reads
      // multi-tap.
      phone.keyPressed(keys.charAt(n));
      phone.keyReleased(keys.charAt(n));
    }
    settle();
  }

  /** Moves down the menu to that entry and selects it. */
  private void choose(int index) throws InterruptedException
  {
    // Steps one entry at a time from the selected entry towards the target, then FIRE selects it.
    for (int n = ((List)phone.getCurrent()).getSelectedIndex(); n != index; n += n < index ? 1 : -1) {
      phone.keyPressed(n < index ? DOWN : UP);
    }
    phone.keyPressed(FIRE);
    settle();
  }

  private String text()
  {
    return ((TextScreen)phone.getCurrent()).text;
  }

  /** First start: the splash, the owner's name Bob, the main menu. */
  private void toMainMenu() throws Exception
  {
    start("memory");
    press("Back");
    waitFor(21, 1000);
    // Multi-tap: 22 gives b, 666 gives o, 22 gives b, with the first letter capitalised at the
    // word start, giving Bob.
    keys("2266622");
    press("Ok");
    waitFor(0, 1000);
  }

  /** First start, then Info, Preferences. */
  private Menu toPreferences() throws Exception
  {
    toMainMenu();
    choose(1);
    waitFor(1, 1000);
    choose(1);
    return (Menu)waitFor(4, 1000);
  }

  /** From Preferences: Back, Back. */
  private void backToMainMenu() throws Exception
  {
    press("Back");
    waitFor(1, 1000);
    press("Back");
    waitFor(0, 1000);
  }

  /** From the main menu: Start, Ok, the accused Al, Ok: the question screen. */
  private void toQuestion() throws Exception
  {
    choose(0);
    waitFor(2, 1000);
    press("Ok");
    waitFor(21, 1000);
    // 2 gives A and # commits it; 555 gives l, so the accused is Al.
    keys("2#555");
    press("Ok");
    waitFor(32, 1000);
  }

  /** From the question screen: Start, Stop, Ok: the answer screen. */
  private void toAnswer() throws Exception
  {
    press("Start");
    waitFor(35, 1000);
    press("Stop");
    waitFor(38, 1000);
    press("Ok");
    waitFor(36, 1000);
  }

  @Test
  public void splashGoesOnToTheOwnerNameFormOnTheFirstRun() throws Exception
  {
    start("memory");
    assertTrue(phone.getCurrent() instanceof Splash);
    assertEquals("Back", softKeys());
    press("Back");
    assertTrue(waitFor(21, 1000) instanceof CanvasForm);
    assertEquals("Exit", softKeys());
  }

  @Test
  public void ownerNameIsTypedOnTheKeypadAndOkGoesToTheMainMenu() throws Exception
  {
    start("memory");
    press("Back");
    CanvasForm form = (CanvasForm)waitFor(21, 1000);
    TextInput field = (TextInput)form.getFocus();
    keys("22");
    assertEquals("B", field.getShownText());
    assertEquals("Delete Ok", softKeys());
    // Traced: # commits B, 2 gives a, 0 commits it and starts a space, 222 commits the space and
    // gives c, capitalised after the space: 'Ba C'.
    keys("#20222");
    assertEquals("Ba C", field.getShownText());
    press("Delete");
    assertEquals("Ba ", field.getShownText());
    press("Delete");
    press("Delete");
    press("Delete");
    assertEquals("", field.getShownText());
    assertEquals("Exit", softKeys());
    keys("2266622");
    press("Ok");
    waitFor(0, 1000);
  }

  @Test
  public void mainMenuOffersStartInfoAndQuit() throws Exception
  {
    toMainMenu();
    Menu menu = (Menu)phone.getCurrent();
    assertEquals("Start Info Quit", menu.getString(0) + " " + menu.getString(1) + " " + menu.getString(2));
    choose(1);
    waitFor(1, 1000);
    press("Back");
    waitFor(0, 1000);
  }

  @Test
  public void startShowsTheInstructionsThenTheAccusedNameForm() throws Exception
  {
    toMainMenu();
    choose(0);
    waitFor(2, 1000);
    assertEquals("Back Ok", softKeys());
    press("Ok");
    waitFor(21, 1000);
    assertEquals("Back", softKeys());
    keys("2");
    assertEquals("Delete Ok", softKeys());
    press("Delete");
    press("Back");
    waitFor(2, 1000);
  }

  @Test
  public void recordingGaugeFillsInFiveSecondsThenTheHandOver() throws Exception
  {
    toMainMenu();
    toQuestion();
    long started = System.currentTimeMillis();
    press("Start");
    waitFor(35, 1000);
    waitFor(38, 7000);
    // Twenty steps of 250 ms take 5000 ms; the 4500 ms floor allows for timing slack while still
    // failing a gauge that moves on early.
    assertTrue(System.currentTimeMillis() - started >= 4500);
  }

  @Test
  public void handOverOkShowsTheAnswerScreen() throws Exception
  {
    toMainMenu();
    toQuestion();
    press("Start");
    waitFor(35, 1000);
    press("Stop");
    waitFor(38, 1000);
    assertEquals("Press OK and give the phone to Al", text());
    press("Ok");
    waitFor(36, 1000);
    assertEquals("Start", softKeys());
  }

  @Test
  public void answerTimerShowsTheVerdictOnce() throws Exception
  {
    toMainMenu();
    toQuestion();
    toAnswer();
    press("Start");
    waitFor(36, 1000);
    Displayable result = waitFor(39, 7000);
    assertTrue(text(), text().indexOf("Al ") >= 0);
    // A second later the same result screen must still be shown, so the answer timer fired only
    // once.
    Thread.sleep(1000);
    assertSame(result, waitFor(39, 0));
  }

  @Test
  public void stopShowsTheVerdictAndTheTimerDoesNotFireAfter() throws Exception
  {
    toMainMenu();
    toQuestion();
    toAnswer();
    press("Start");
    waitFor(36, 1000);
    press("Stop");
    Displayable result = waitFor(39, 1000);
    // Waits past the time the answer timer would have fired; a late firing would have replaced the
    // result screen.
    Thread.sleep(6500);
    assertSame(result, waitFor(39, 0));
  }

  @Test
  public void askAgainYesAsksANewQuestionAndNoShowsTheSummary() throws Exception
  {
    toMainMenu();
    toQuestion();
    for (int answer = 0; answer < 2; answer++) {
      toAnswer();
      press("Start");
      press("Stop");
      waitFor(39, 1000);
      press("Ok");
      waitFor(37, 1000);
      press(answer == 0 ? "Yes" : "No");
    }
    waitFor(34, 1000);
    waitFor(24, 7000);
    // The answer count is fixed at 2, while the lie count is matched as 0, 1 or 2, as it may
    // differ between runs.
    assertTrue(text(), text().matches("Bob, here is the analysis of Al.\nAnswers: 2\nLies: [012]"));
    press("Menu");
    waitFor(0, 1000);
  }

  @Test
  public void analysisCountsLevelsTwoAndThreeAsLiesAndOnlyAnsweredQuestions()
  {
    Suspect accused = new Suspect("Al");
    accused.addAnswer(true, (byte)3, "", 0);
    accused.addAnswer(true, (byte)1, "", 0);
    accused.addAnswer(false, (byte)2, "", 0);
    // Level 3 counts as a lie and 1 does not, and the unanswered level 2 is skipped, so answers 2,
    // lies 1, and the verdict comes from the last answered level, 1.
    assertEquals("Al seems to tell the truth, but the voice trembles a little.", accused.verdict("Bob"));
    assertEquals("Bob, here is the analysis of Al.\nAnswers: 2\nLies: 1", accused.summary("Bob"));
  }

  @Test
  public void infoShowsTheManufacturer() throws Exception
  {
    toMainMenu();
    choose(1);
    waitFor(1, 1000);
    choose(0);
    waitFor(23, 1000);
    press("Back");
    waitFor(1, 1000);
  }

  @Test
  public void preferencesToggleTheSoundAndChangeTheOwnerName() throws Exception
  {
    Menu preferences = toPreferences();
    assertEquals("Turn Sound On", preferences.getString(0));
    choose(0);
    preferences = (Menu)waitFor(4, 1000);
    assertEquals("Turn Sound Off", preferences.getString(0));
    choose(1);
    CanvasForm form = (CanvasForm)waitFor(21, 1000);
    assertEquals("Bob", ((TextInput)form.getFocus()).getShownText());
    press("Delete");
    // Delete takes the last b and 9 gives w, not capitalised after o, so Bob becomes Bow.
    keys("9");
    press("Ok");
    waitFor(4, 1000);
    backToMainMenu();
    toQuestion();
    assertTrue(text(), text().startsWith("Bow, press start"));
  }

  @Test
  public void preferencesOfferOnlyTheOwnerNameWhereThePhoneDoesNotSayItRecords() throws Exception
  {
    // Without this property the preferences leave out the sound entry; it is set back afterwards,
    // as the other tests expect the sound entry.
    System.clearProperty("supports.recording");
    try {
      Menu preferences = toPreferences();
      assertEquals("Owner name", preferences.getString(0));
      choose(0);
      waitFor(21, 1000);
    }
    finally {
      System.setProperty("supports.recording", "true");
    }
  }

  @Test
  public void withSoundOnTheQuestionIsRecordedAndPlayedForAsLongAsItWasRecorded() throws Exception
  {
    toPreferences();
    choose(0);
    waitFor(4, 1000);
    backToMainMenu();
    toQuestion();
    press("Start");
    waitFor(35, 1000);
    Thread.sleep(1000);
    press("Stop");
    waitFor(38, 1000);
    press("Ok");
    waitFor(33, 1000);
    press("Start");
    waitFor(33, 1000);
    assertEquals("Stop", softKeys());
    // The question was recorded for about a second, so after 700 ms it is still playing on screen
    // 33, and its end moves to screen 36 within the next second.
    Thread.sleep(700);
    assertEquals(33, LieDetectorMidlet.screenId);
    waitFor(36, 1000);
  }

  @Test
  public void feedbackPlaysTheResultSoundOnTheResultScreen() throws Exception
  {
    toMainMenu();
    toQuestion();
    toAnswer();
    press("Start");
    press("Stop");
    waitFor(39, 1000);
    // Feedback starts its thread in the constructor and join waits for it; on screen 39 it plays
    // the result sound, which must leave the MIDlet's player set.
    new Feedback((LieDetectorMidlet)MIDletBridge.getCurrentMIDlet()).join();
    Field player = LieDetectorMidlet.class.getDeclaredField("player");
    player.setAccessible(true);
    assertNotNull(player.get(MIDletBridge.getCurrentMIDlet()));
  }

  @Test
  public void quitSavesTheOwnerNameAndTheNextStartGoesToTheMainMenu() throws Exception
  {
    // Deletes the store MicroEmulator keeps in a file under the user's home, so the first file
    // start is a first run.
    new File(System.getProperty("user.home"), ".microemulator/suite-null/liedetector.rs").delete();
    start("file");
    press("Back");
    waitFor(21, 1000);
    keys("2266622");
    press("Ok");
    waitFor(0, 1000);
    choose(2);
    // The start after Quit finds the saved owner name, so Back on the splash goes straight to the
    // main menu.
    start("file");
    press("Back");
    waitFor(0, 1000);
  }
}
