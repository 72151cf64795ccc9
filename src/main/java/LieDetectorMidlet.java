/*
 * Runs a voice "lie detector" as a MIDlet that drives a fixed sequence of screens. Every screen
 * change goes through showScreen, which records the numeric screen id and argument. commandAction
 * then uses that id, and sometimes the previous one, to choose the next screen. A question round
 * runs: speak question (32), record (35), hand-over (38), optional playback (33), answer (36),
 * per-question result (39), ask again (37). Ending the rounds goes through loading (34) to the
 * summary (24). The owner name and the sound and vibrate flags persist in a single RMS record that
 * loadSettings reads or creates and saveAndExit overwrites.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Acts as its own CommandListener and ItemListener, so every command and every form or gauge
 * change comes back to commandAction or itemStateChanged. Those two methods decide what to do from
 * the static screenId.
 */
public class LieDetectorMidlet
  extends MIDlet
  implements CommandListener, ItemListener
{
  //current screen ID
  public static byte screenId;
  /**
   * Set by destroyApp just before saving.
   */
  public boolean exiting = false;
  private byte previousScreenId;
  /**
   * Holds the screen to open once a loading gauge fills. Example: showRecordingQuestion shows 35
   * with argument 38, so a full gauge leads to the hand-over screen.
   */
  public byte screenArg;
  private byte previousScreenArg;
  /**
   * The per-question draw from randomAnswer(true), kept static so showResult can read the same
   * value later without drawing again.
   */
  private static byte randomValue = 0;
  
  /**
   * Last selected index per menu, indexed by screenId, so only screens 0, 1 and 4 fit in its six
   * slots. commandAction stores the index and the menu builders restore it.
   */
  public byte[] menuChoices = new byte[6];
  /**
   * True when no settings record existed or the stored owner name is empty. It makes Back on the
   * welcome screen open the owner name form and puts Exit on that form.
   */
  private boolean firstRun;
  /**
   * Tracks whether the name form currently carries Delete and Ok (true) or only Back or Exit
   * (false). itemStateChanged swaps the commands only when this disagrees with the text.
   */
  private boolean nameReady;
  
  /**
   * Stays null until the first showScreen, so startApp loads settings only on the first start and
   * not on a resume.
   */
  private static Display display;
  private static Hashtable imageCache = new Hashtable();
  
  //General commands
  private Command backCommand;
  private Command backAltCommand;
  private Command okCommand;
  private Command okAltCommand;
  /**
   * Static and used only for screen 26, which no method in this class shows.
   */
  private static Command okLogCommand;
  private Command okMenuCommand;
  private Command deleteCommand;
  private Command menuCommand;
  private Command onCommand;
  private Command offCommand;
  private Command againCommand;
  private Command exitCommand;
  private Command stopCommand;
  private Command stopAltCommand;
  private Command startCommand;
  private Command yesCommand;
  private Command noCommand;
  //General commands end
  
  private String ownerName = "";
  private String currentQuestion;
  
  public boolean soundOn  = true;
  public boolean vibrateOn = true;
  
  public Menu preferencesMenu = null;
 
  /**
   * Also decides whether the suspect name form starts empty or prefilled.
   */
  private byte suspectState = 0;     //0 = not defined, 1 = suspect specified
  /**
   * Holds a single slot; setSuspect replaces it, and all question, result and summary screens read
   * slot 0.
   */
  public Suspect[] suspects = new Suspect[1];
  
  /**
   * The gauge on the current loading or recording screen. itemStateChanged polls isFull on it to
   * move to screenArg.
   */
  private LoadingGauge loadingGauge;
  
   // Audio playback and recording
  private Player player;
  /**
   * Created on each question start when recording is available and sound is on. Handover, playback
   * and stop on screen 33 reuse it.
   */
  private Recorder recorder;
  
  /**
   * True when recording could not start or stop, or the platform property does not report
   * recording. Screens 33 and 38 then skip playback.
   */
  public boolean recordingFailed = false;
  
  /**
   * Collects step markers and error codes from playSound and stopSound; it only grows.
   */
  private String debugTrace = "";
  
  
  //Device flags 
  public boolean recordingSupported = true;
  public boolean vibrationSupported = true;
 
  
  //Screens for lie detector analyze purposes 
  private TextScreen questionScreen;
  private TextScreen infoScreen;
  
  
  /**
   * First start: loadSettings must run before showWelcome, because the command objects the welcome
   * screen adds are created at the end of loadSettings. The recording and vibration flags are then
   * forced off, and the matching user settings are switched off with them.
   */
  public void startApp()
    throws MIDletStateChangeException
  {
    Style.display = Display.getDisplay(this);
    if (display == null) {
      loadSettings();
      
      showWelcome();
      if (ownerName.equals("")) {
        firstRun = true;
      }
      
      vibrationSupported=false;
      System.out.println("S60");
    
     	recordingSupported = false;
      
      
      if (!recordingSupported)
      {
        System.out.println("sounds made flase");
        soundOn = false;
      }
      if (!vibrationSupported)
      {
        System.out.println("vibrate made flase");
        vibrateOn = false;
      }
    }
    System.out.println("ownername:" + ownerName + " sounds:" + soundOn);
    // Every start, including a resume, resets the remembered menu selections to the first entry.
    for (int i = 0; i < menuChoices.length; i++) {
      menuChoices[i] = 0; 
    }
  }
  
  public void pauseApp() {}
  
  /**
   * Marks the MIDlet as exiting and saves. saveAndExit also calls notifyDestroyed, so exit runs
   * the same path as the Quit menu entry.
   */
  public void destroyApp(boolean unconditional) throws MIDletStateChangeException { System.out.println("destroyapp"); 
  exiting = true;
  // save settings on exit
  saveAndExit();
  }
  
 
  
  
  /**
   * Overwrites the first record of the "liedetector" store with the current name and flags.
   * loadSettings adds that record on first run, so it exists. Any storage error is ignored, and
   * notifyDestroyed is called either way.
   */
  private void saveAndExit()
  {
    // Skips the write while ownerName still refers to the empty literal it was initialised with.
    if (ownerName != "")
    {
      RecordStore rs = null;
      try
      {
        rs = RecordStore.openRecordStore("liedetector", true);
        RecordEnumeration re = rs.enumerateRecords(null, null, false);
        int recId = re.nextRecordId();
        byte[] bf = serializeState();
        rs.setRecord(recId, bf, 0, bf.length);
        rs.closeRecordStore();
        
        player = null;
      }
      catch (Exception ex) {}
    }
    notifyDestroyed();
  }
  
  /**
   * Single entry point for changing screens. It shifts the current id and argument into the
   * previous fields before storing the new ones, which showNameForm and commandAction rely on to
   * know where the user came from.
   */
  private void showScreen(Displayable screen, byte screenID, byte screenArg) {
    if ((screen instanceof TextBox)) {
      Screens.shown = null;
    }
    previousScreenId = screenId;
    previousScreenArg = this.screenArg;
    screenId = screenID;
    this.screenArg = screenArg;
    if (display == null) {
      display = Display.getDisplay(this);
    }
    Screens.show(display, screen);
  }
  
  /**
   * Reached from itemStateChanged when a gauge fills, with screenArg as the id. Ids not listed
   * here are ignored.
   */
  public void showScreenById(byte screenID)
  {
    switch (screenID)
    {
    case 24: 
      showResult(screenID);
      break;
    case 39: 
      showResult(screenID);
      break;
    case 33: 
      showQuestionScreen(false);
      break;
    case 36: 
      showAnswerScreen(false);
      break;
    case 38: 
      showHandOverScreen();
      break;  
    case 21: 
      // Opens the owner name form only when coming from the welcome or preferences screen;
      // otherwise it opens the suspect form.
      showNameForm((previousScreenId == 20) || (previousScreenId == 4));
      break;
    case 0: 
      showMainMenu();
      break;
    case 1: 
      showInfoMenu();
      break;
    case 4: 
      showPreferences();
      break;
    }
  }
  
  private void showWelcome()
  {
    Splash splash = new Splash(true, Graphics.TOP | Graphics.LEFT, Style.splash);
    splash.setCommandListener(this);
    
    splash.addCommand(backCommand);
    showScreen(splash, (byte)20, (byte)0);
  }
  
  private void showMainMenu()
  {
    Menu menuScreen = new Menu("Menu", List.IMPLICIT, 
      Style.menu);
    menuScreen.setCommandListener(this);
    menuScreen.setSelectCommand(okMenuCommand);
   
    menuScreen.append("Start", null, Style.menuItem);
    menuScreen.append("Info", null, Style.menuItem);
    menuScreen.append("Quit", null, Style.menuItem);
    showScreen(menuScreen, (byte)0, (byte)0);
    // Restores the last selection only when it is one of the three entries.
    if (menuChoices[0] < 3) {
      menuScreen.setSelectedIndex(menuChoices[0], true);
    }
  }
  
  private void showInfoMenu()
  {
    Menu menuScreen = new Menu("Info", List.IMPLICIT, 
      Style.menu);
    menuScreen.setCommandListener(this);
    menuScreen.setSelectCommand(okMenuCommand);
    menuScreen.addCommand(backCommand);
    
    menuScreen.append("Manufacturer", null, Style.menuItem);
    
    
    
    menuScreen.append("Preferences", null, Style.menuItem);
    
   
    showScreen(menuScreen, (byte)1, (byte)0);
    if (menuChoices[1] < 3) {
      menuScreen.setSelectedIndex(menuChoices[1], true);
    }
  }
  
  /**
   * Ends the recording started on screen 32 before the phone changes hands. A failure is
   * remembered in recordingFailed so screen 38 skips playback.
   */
  private void showHandOverScreen()
  {
    if (recorder != null) {
      try {
        if (soundOn)
        {
          recorder.stopRecording();
        }
      }
      catch (Exception ex)
      {
        recordingFailed = true;
        ex.printStackTrace();
      }
    }
    // Both placeholders are replaced everywhere: '¶' by the owner name and '¤' by the suspect
    // name. A template may therefore use either one.
    String text = "Press OK and give the phone to ¤";
    text = Suspect.replace(text, '¶', ownerName);
    text = Suspect.replace(text, '¤', suspects[0].name);
    
    infoScreen = new TextScreen("Info", text, false, false, Style.handOver);
    infoScreen.setCommandListener(this);
    infoScreen.addCommand(okAltCommand);
    showScreen(infoScreen, (byte)38, (byte)0);
  }
  
  private void showAskAgain()
  {
    Command[] commands = { yesCommand, noCommand };
    showInfo("Again", "Do you want to ask again a question?", commands, (byte)37);
  }
  
  /**
   * Screen 24 shows the suspect's overall summary. Screen 39 records one answer and shows the
   * verdict for it.
   */
  private void showResult(byte screenID)
  {    
    if (screenID == 24)
   		{ 
    	showInfo("Result", suspects[0].summary(ownerName), new Command[] { menuCommand }, (byte)24);	
    	}
    else if (screenID == 39)
    	{ 
    	System.out.println ("RESULT_FOR_THIS_ANALYSE_SCREEN_ID");
    	// Reads the value drawn in showSpeakQuestion for this question without drawing a new one.
    	randomAnswer(false);
    	byte lie = randomValue; 
    
    	suspects[0].addAnswer(true, lie, currentQuestion, System.currentTimeMillis());
    	// The level arguments are read from questionScreen while it still holds the answer screen,
    	// so this field must not be replaced before this expression runs.
    	questionScreen = new TextScreen("Result", 
    			suspects[0].verdict(ownerName), false, true, true, questionScreen.getLevel(), 
    			questionScreen.getLevel(), 0, Style.message);
    	questionScreen.addCommand(okAltCommand);
       	questionScreen.setCommandListener(this);
    	showScreen(questionScreen, (byte)39, (byte)0);
    	if (soundOn && recordingSupported)	
    		new Feedback(this); 
    	}	   
   	}
  
  /**
   * With play true, it starts playback of the recording and shows Stop. Otherwise it shows Start,
   * and commandAction turns that into a call with play true.
   */
  private void showQuestionScreen(boolean play)
  {
  
  if (play){
      if (recorder != null) {
        try {
          if (soundOn) {
            System.out.println("play question");
            recorder.play();
          }
        }
        catch (Exception ex)
        {
          recordingFailed = true;
          ex.printStackTrace();
          showScreenById((byte)36);
        }
      }
      
      String text = "¤, press stop to end listen the question";
      text = Suspect.replace(text, '¶', ownerName);
      text = Suspect.replace(text, '¤', suspects[0].name);
      questionScreen = new TextScreen(" Question", text, false, false, true, 
        Style.message);
      questionScreen.addCommand(stopCommand);
    }
    else
    {
      String text = "¤, press start to listen the question";
      text = Suspect.replace(text, '¶', ownerName);
      text = Suspect.replace(text, '¤', suspects[0].name);
      questionScreen = new TextScreen(" Question", text, false, false, false, 
        Style.message);
      questionScreen.addCommand(startCommand);
    }
    questionScreen.setCommandListener(this);
    showScreen(questionScreen, (byte)33, (byte)0);

  }
  
  /**
   * With wait false, it shows a prompt with Start. With wait true, it shows the timed recording
   * screen with Stop. The id 36 and argument 39 lead to the result screen, whether the user
   * presses Stop or the gauge fills.
   */
  private void showAnswerScreen(boolean wait)
  {
    if (wait)
    {
      String text = "¤, speak loud into the microphone. \n Please answer with \n Yes/No \n";



      text = Suspect.replace(text, '¶', ownerName);
      
      text = Suspect.replace(text, '¤', suspects[0].name);
      questionScreen = new TextScreen(" Answer", text, false, true, true, 
        6000L, this, stopAltCommand, Style.recording);
      
      questionScreen.addCommand(stopAltCommand);
      questionScreen.setCommandListener(this);
      
      if (vibrateOn)
      	new Feedback(this);
    
    	}
    else
    {
      String text = "¤, press start and speak loud into the microphone. \n Please answer with \n Yes/No \n";
   
      text = Suspect.replace(text, '¶', ownerName);
      text = Suspect.replace(text, '¤', suspects[0].name);
      questionScreen = new TextScreen(" Answer", text, false, false, false, 
        Style.prompt);
      questionScreen.addCommand(startCommand);
      questionScreen.setCommandListener(this);
     
    }
    showScreen(questionScreen, (byte)36, (byte)39);
  }
   
  private void showManufacturer()
  {
    TextScreen manufacturerScreen = new TextScreen("Manufacturer", "\n\n Example Mobile Studio", false, false, 
      Style.manufacturer);
    manufacturerScreen.setCommandListener(this);
    manufacturerScreen.addCommand(backCommand);
    showScreen(manufacturerScreen, (byte)23, (byte)0);
  }
  
 
  
  /**
   * Shown as screen 2 after Start on the main menu. Its Ok command leads to the suspect name form.
   */
  private void showInstructions()
  {
  	try {System.out.println("supports.recording:" +
            ("true".equals(System.getProperty("supports.recording"))));}
  catch (Exception ex){ex.printStackTrace();}
      showInfo("Instructions", "\nVoice Analyzer instructions: \n\n Find out the truth, don\u2019t let them lie to you. Let the accused person speak his answer into your mobile phone and the Voice Analyzer analyses the voice. It will be analysed if there is a tremble in his/her voice and if there are differences in the frequencies. Consequently you can reveal any lie.", new Command[] { backCommand, okAltCommand }, (byte)2);
    
  }
  
  /**
   * Builds a plain message screen and adds the given commands in order. The screen id is how
   * commandAction later tells which buttons belong to it.
   */
  private void showInfo(String header, String message, Command[] commands, byte screenID)
  {
    infoScreen = null;
    infoScreen = new TextScreen(header, message, false, false, Style.message);
    infoScreen.setCommandListener(this);
    for (int i = 0; i < commands.length; i++) {
      infoScreen.addCommand(commands[i]);
    }
    showScreen(infoScreen, screenID, (byte)0);
  }
  
  /**
   * Sound and vibrate entries appear only when supported, and "Owner name" is always last.
   * commandAction must therefore shift the selected index by the number of hidden entries.
   */
  private void showPreferences()
  {
    preferencesMenu = new Menu("Preferences", List.IMPLICIT, 
      Style.menu);
    preferencesMenu.setCommandListener(this);
    if ((recordingSupported) || 
      ("true".equals(System.getProperty("supports.recording")))) {
      if (!soundOn) {
        preferencesMenu.append("Turn Sound On", null, Style.menuItem);
      } else {
        preferencesMenu.append("Turn Sound Off", null, Style.menuItem);
      }
    }
    if (vibrationSupported) {
      if (!vibrateOn) {
        preferencesMenu.append("Turn Vibrate On", null, Style.menuItem);
      } else {
        preferencesMenu.append("Turn Vibrate Off", null, Style.menuItem);
      }
    }
   
      preferencesMenu.append("Owner name", null, Style.menuItem);
   
    
    preferencesMenu.setSelectCommand(okAltCommand);
    preferencesMenu.addCommand(backCommand);
    showScreen(preferencesMenu, (byte)4, (byte)0);
    // number of optional entries that are not shown
    int index = 2;
    if ((recordingSupported) || 
      ("true".equals(System.getProperty("supports.recording")))) {
      index--;
    }
    if (vibrationSupported) {
      index--;
    }
    
    if (menuChoices[4] < 3 - index) {
      preferencesMenu.setSelectedIndex(menuChoices[4], true);
    }
  }
  
  
  /**
   * primary selects the owner name form; otherwise the form asks for the suspect name. The
   * starting commands follow whether a name is already present, and itemStateChanged keeps them in
   * step as the text changes.
   */
  private void showNameForm(boolean primary)
  {
    CanvasForm form = new CanvasForm("Characteristics", Style.form);
    form.setCommandListener(this);
    form.setListener(this);
    if (primary)
    {
      if (ownerName.equals(""))
      {
        if (!firstRun) {
          form.addCommand(backCommand);
          nameReady = false;
        }
        else
        {
          form.addCommand(exitCommand);
          nameReady = false;
        }
      }
      else
      {
        form.addCommand(deleteCommand);
        form.addCommand(okAltCommand);
        nameReady = true;
      }
    }
    else if ((suspectState == 0) || (suspects[0].name.equals("")))
    {
      
      form.addCommand(backCommand);
      nameReady = false;
    }
    else
    {
      form.addCommand(okAltCommand);
      form.addCommand(deleteCommand);
      nameReady = true;
    }
    if (primary)
    {
      form.appendLabel("Your name:", 
        
        Style.label);
      
      TextInput nameField = new TextInput(null, ownerName, 20, TextField.INITIAL_CAPS_WORD, 
        
        Style.field);
      form.append(nameField);
    }
    else
    {
      form.appendLabel("Put in the name of the accused:", Style.label);
      if (suspectState == 0) {
        form.append(new TextInput(null, "", 20, TextField.INITIAL_CAPS_WORD, Style.field));
      } else {
        form.append(new TextInput(null, suspects[0].name, 20, TextField.INITIAL_CAPS_WORD, Style.field));
      }
    }
    showScreen(form, (byte)21, (byte)0);
  }
  
  /**
   * Draws a new value only when change is true. The remainder of nextInt by 4 lies in -3..3, so
   * after Math.abs the value is 0..3.
   */
  public static byte randomAnswer (boolean change)
  {
  	if (change)	
  		randomValue = (byte)Math.abs(new Random(System.currentTimeMillis()).nextInt() % 4);
  	return randomValue;
  }
  
  /**
   * Shows a gauge-only screen whose argument is the screen to open when itemStateChanged finds the
   * gauge full.
   */
  private void showLoading(byte next)
  {
    CanvasForm form = new CanvasForm("Loading", Style.loading);
    
   
    loadingGauge = new LoadingGauge(null);
    form.append(loadingGauge);
    
    form.setListener(this);
    form.setCommandListener(this);
    form.appendLabel("Loading...", Style.loadingLabel);
   
    form.setListener(this);
    loadingGauge.setListener(this);
 
    showScreen(form, (byte)34, next);
  }
  
  /**
   * Id 35 with argument 38: either Stop or a full gauge moves to the hand-over screen.
   */
  private void showRecordingQuestion()
  {

    questionScreen = new TextScreen(" Question", "", false, false, 
      true, Style.recording);
    questionScreen.setCommandListener(this);
    
    questionScreen.addCommand(stopCommand);
    
    
    loadingGauge = new LoadingGauge(null, Style.gauge);
    questionScreen.items.append(loadingGauge);
    loadingGauge.setListener(this);
    
    showScreen(questionScreen, (byte)35, (byte)38);
  }
  /**
   * Starts one question round. It draws this round's random value before anything else, so the
   * result screen uses a fresh value per question.
   */
  private void showSpeakQuestion()
  {
    randomAnswer(true);
    infoScreen = null;
    
    String text = "¶, press start and speak the question into the microphone.";
    text = Suspect.replace(text, '¶', ownerName);
    text = Suspect.replace(text, '¤', suspects[0].name);
    infoScreen = new TextScreen("Question", text, false, false, 
      
      Style.prompt);
    infoScreen.setCommandListener(this);
    infoScreen.addCommand(startCommand);
    showScreen(infoScreen, (byte)32, (byte)0);
  }
  
  /**
   * Dispatches on the current screenId rather than on the displayable, and compares commands by
   * identity. Commands with the same label but different objects therefore act differently.
   */
  public void commandAction(Command command, Displayable displayable)
  {
    int menuIndex = 0;
    // Remembers the selection of any menu screen before acting, so returning to it restores the
    // same entry.
    if ((displayable instanceof Menu)) {
      menuIndex = ((Menu)displayable).getSelectedIndex();
      if (screenId < menuChoices.length) {
        menuChoices[screenId] = (byte)menuIndex;
      }
    }
    switch (screenId) {
    case 0: 
    
      // The main menu acts on the selected index whatever command was pressed: 0 is Start, 1 is
      // Info, 2 is Quit.
      switch (menuIndex) {
      case 1: 
        showInfoMenu();
        break;
      case 0: 
        showInstructions();
        break;
      case 2: 
        saveAndExit();
        break;
      }
      break;
    case 1: 
      if (command == backCommand)
      {
        showMainMenu();
      }
      else if (command == okMenuCommand)
      {
        switch (menuIndex) {
        case 0: 
          showManufacturer();
          break;
        case 1: 
          showPreferences();
          break;
        }
      }
      break;
    case 2: 
      if (command == backCommand)
      {
        showMainMenu();
      }
      else if (command == okAltCommand)
      {
        showNameForm(false);
      }
      break;
    case 20: 
      if (command == backCommand) {
        if (firstRun) {
          showNameForm(true);
        } else {
          showMainMenu();
        }
      }
      break;
    case 21: 
      if (command == okAltCommand) {
        ((CanvasForm)displayable).keyPressed(Canvas.KEY_POUND);
        // previousScreenId tells the forms apart. 20 (welcome) and 4 (preferences) mean the owner
        // name form; anything else means the suspect form.
        if (previousScreenId == 20)
        {
          ownerName = ((TextInput)((CanvasForm)displayable).getFocus()).getText().trim();
          showMainMenu();
        }
        else if (previousScreenId == 4)
        {
          ownerName = ((TextInput)((CanvasForm)displayable).getFocus()).getText().trim();
          showPreferences();
        }
        else {
          // Starting a new suspect replaces slot 0 and clears the current question text before the
          // first question round.
          setSuspect(((TextInput)((CanvasForm)displayable).getFocus()).getText().trim());
          currentQuestion = "";
          showSpeakQuestion();
        }
      }
      else if (command == deleteCommand)
      {
        // Removes one character from the end of the focused field per press. It then notifies
        // listeners so the commands update when the field becomes empty.
        TextInput nameField = (TextInput)((CanvasForm)displayable).getFocus();
        if (nameField.size() > 0)
        {
          nameField.delete(nameField.size() - 1, 1);
          nameField.notifyStateChanged();
        }
      }
      else if (command == backCommand)
      {
        if (previousScreenId == 4) {
          showInfoMenu();
        }
        else {
          showInstructions();
        }
      }
      else if (command == exitCommand) {
        saveAndExit();
      }
      break;
    case 4: 
      if (command == backCommand || command == backAltCommand)
      {
        showInfoMenu();
      }
      else
      {
        // Counts the optional entries hidden from the menu, so menuIndex + index maps the row to a
        // fixed action: 0 sound, 1 vibrate, 2 owner name. Example: with only the sound entry
        // shown, index is 1, row 0 maps to 1, and because vibration is unsupported case 1 toggles
        // sound.
        int index = 2;
        if ((recordingSupported) || 
          ("true".equals(System.getProperty("supports.recording")))) {
          index--;
        }
        if (vibrationSupported) {
          index--;
        }
        if ((command == okAltCommand) || (command == okCommand))
        {
          switch (menuIndex + index) {
          case 0: 
            soundOn = (!soundOn);
            System.out.println("sound changed to :" + soundOn);
            showPreferences();
            break;
          case 1: 
            if (vibrationSupported)
            {
              vibrateOn = (!vibrateOn);
              System.out.println("vribrate changed to :" + vibrateOn);
            }
            else
            {
              soundOn = (!soundOn);
              System.out.println("sound changed to :" + soundOn);
            }
            showPreferences();
            break;
          case 2: 
            System.out.println("AAAAAA");
            showNameForm(true);
          }
        }
      }
      break;  
    case 26:
    	System.out.println("dg");
    	if (command == okLogCommand)
    	{
    		System.out.println("de");
    		showMainMenu();
    	}
    	break;
    case 23: 
      if (command == backCommand) {
        showInfoMenu();
      }
      break;
    case 32: 
      if (command == startCommand) {
        System.out.println("support recording : " + System.getProperty("supports.recording"));
        // Recording is attempted only when the platform property reports support and sound is
        // enabled. Otherwise the round continues without audio and recordingFailed makes later
        // screens skip playback.
        if ("true".equals(System.getProperty("supports.recording")))
        {
          if (soundOn) {
            try
            {
              recorder = null;
              
              recorder = new Recorder(this, stopCommand);
              recorder.startRecording();
              recordingFailed = false;
            }
            catch (Exception ex)
            {
              recordingFailed = true;
              ex.printStackTrace();
            }
          }
        }else {
          recordingFailed = true;
        }
        // The recording screen is shown even if starting the recorder failed, so the question flow
        // continues in every case.
        showRecordingQuestion();
      }
      break;
    case 37: 
      if (command == yesCommand) {
        showSpeakQuestion();
      } else if (command == noCommand) {
        showLoading((byte)24);
      }
      break;
    case 24: 
      if (command == menuCommand)
      {
        showMainMenu();
      }
      else if (command == againCommand) {
        showSpeakQuestion();
      }
      break;
    case 36: 
      if (command == stopAltCommand)
      {
    	    	
        showResult((byte)39);
      }
      else if (command == startCommand)
      {
          
        showAnswerScreen(true);
      }
      break;
    case 33: 
      if (command == startCommand)
      {
        showQuestionScreen(true);
      }
      else if (command == stopCommand)
      {
        // Uses the same condition that allowed playback, so stopPlaying is called only when a
        // recorder was started.
        if ((!recordingFailed) && (soundOn)) {
          recorder.stopPlaying();
        }
        showAnswerScreen(false);
      }
      break;
   
    case 38: 
      if (command == okAltCommand)
      {
        // Without a usable recording, the hand-over goes straight to the answer prompt instead of
        // the playback screen.
        if ((recordingFailed) || (!soundOn)) {
          showAnswerScreen(false);
        } else {
          showQuestionScreen(false);
        }
      }
      break;
    case 35: 
      if (command == stopCommand)
      {
                
        showHandOverScreen();
      }
      break;
    case 39:
    	if (command == okAltCommand) 
    	showAskAgain();
    	break;
    }
  }
  
  /**
   * If the store is missing, it creates the store with one record holding the defaults, so
   * saveAndExit always has a record to overwrite. Otherwise it restores from the first record.
   * Storage errors are ignored, leaving the defaults, and the store is closed in every case.
   */
  private void loadSettings()
  {
     RecordStore rs = null;
    try
    {
      rs = RecordStore.openRecordStore("liedetector", false);
      firstRun = false;
    }
    catch (RecordStoreNotFoundException rnfe)
    {
      firstRun = true;
    }
    catch (Exception ex) {}
    try
    {
      if (firstRun)
      {
        
        rs = RecordStore.openRecordStore("liedetector", true);
        byte[] buffer = serializeState();
        rs.addRecord(buffer, 0, buffer.length);
      }
      else
      {
        RecordEnumeration re = rs.enumerateRecords(null, null, false);
        restoreState(re.nextRecord());
      }
    }
    catch (Exception ex) {}finally
    {
      try
      {
        if (rs != null) {
          rs.closeRecordStore();
        }
      }
      catch (RecordStoreNotOpenException e)
      {
        e.printStackTrace();
      }
      catch (RecordStoreException e)
      {
        e.printStackTrace();
      }
    }
    
    
    // Must run before any screen that adds a command, because it creates all the command objects.
    createCommands("/" + "en_DE" + ".loc");

  }
  
  /**
   * Record layout: owner name as modified UTF-8, then the sound flag, then the vibrate flag;
   * restoreState reads them in this same order. DataOutputStream writes straight through to the
   * byte array, so the bytes are complete before close.
   */
  private byte[] serializeState()
    throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    DataOutputStream dout = new DataOutputStream(out);
    dout.writeUTF(ownerName);
    System.out.println("ss:" + soundOn);
    dout.writeBoolean(soundOn);
    dout.writeBoolean(vibrateOn);
    byte[] bf = out.toByteArray();
    dout.close();
    return bf;
  }
  
  private void restoreState(byte[] input)
    throws IOException
  {
    ByteArrayInputStream in = new ByteArrayInputStream(input);
    DataInputStream din = new DataInputStream(in);
    ownerName = din.readUTF();
    soundOn = din.readBoolean();
    vibrateOn = din.readBoolean();
    din.close();
    System.out.println("ls:" + soundOn);
  }
  
  /**
   * On the name form it swaps commands when the text becomes empty or non-empty. On loading,
   * recording and answer screens it advances to screenArg once the gauge is full.
   */
  public void itemStateChanged(CanvasItem item)
  {
    System.out.println("Item state changed for: " + item.toString() + " current state: " + screenId);
    if (screenId == 21)
    {
      CanvasForm form = (CanvasForm)Screens.current(display);
      TextInput nameField = (TextInput)item;
      // All four commands are removed before the right ones are added, so none appears twice. An
      // emptied owner form opened from the welcome screen gets Exit; any other emptied form gets
      // Back.
      if ((nameReady) && ((nameField == null) || (nameField.getShownText().equals(""))))
      {
        nameReady = false;
        form.removeCommand(deleteCommand);
        form.removeCommand(backCommand);
        form.removeCommand(okAltCommand);
        form.removeCommand(exitCommand);
        if (previousScreenId != 20) {
          form.addCommand(backCommand);
        } else {
          form.addCommand(exitCommand);
        }
      }
      else if ((!nameReady) && (nameField != null) && (!nameField.getShownText().equals("")))
      {
        nameReady = true;
        form.removeCommand(deleteCommand);
        form.removeCommand(backCommand);
        form.removeCommand(okAltCommand);
        form.removeCommand(exitCommand);
        form.addCommand(deleteCommand);
        form.addCommand(okAltCommand);
      }
    }

    else if ((screenId == 35) || (screenId == 36) || (screenId == 34))
    {
      try
      {
        if ((loadingGauge != null) && 
          (loadingGauge.isFull())) {
          showScreenById(screenArg);
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }
  
  /**
   * All commands use priority 10. Several share a label, such as the two Stop commands and the Ok
   * variants, but commandAction compares object identity, so each one keeps its own meaning.
   */
  private void createCommands(String resourceName)
  {
    backCommand = new Command("Back", Command.OK, 10);
  
    backAltCommand = new Command("Back", Command.BACK, 10);
  
    okAltCommand = new Command("Ok", Command.BACK, 10);
    
    
    okCommand = new Command("Ok", Command.OK, 10);
    
    okLogCommand = new Command("Ok", Command.BACK, 10);
      okMenuCommand = new Command("Ok", Command.BACK, 10);
   
    
   
    
    
    deleteCommand = new Command("Delete", Command.OK, 10);
    
    onCommand = new Command("On", Command.OK, 10);
    offCommand = new Command("Off", Command.OK, 10);
  
    menuCommand = new Command("Menu", Command.OK, 10);
    
    againCommand = new Command("Again", Command.BACK, 10);
    
    exitCommand = new Command("Exit", Command.OK, 10);
    
    stopCommand = new Command("Stop", Command.BACK, 10);
    
    stopAltCommand = new Command("Stop", Command.BACK, 10);
    
    startCommand = new Command("Start", Command.BACK, 10);
    
    yesCommand = new Command("Yes", Command.BACK, 10);
    
    noCommand = new Command("No", Command.BACK, 10);

  }
  
  /**
   * Caches images by resource name so repeated loads return the same Image. A name of one
   * character or less is loaded each time without caching. A missing resource raises the
   * IOException from Image.createImage.
   */
  public static Image loadImage(String resourceName)
    throws IOException
  {
    Image img = (Image)imageCache.get(resourceName);
    if (img == null)
    {
      img = Image.createImage(resourceName);
      if (resourceName.length() > 1) {
        imageCache.put(resourceName, img);
      }
    }
    return img;
  }
  
  /**
   * Stops any current player, then plays the resource as AMR audio. It loops three times on the
   * result screen and indefinitely elsewhere (a loop count of -1). Each step appends a marker to
   * debugTrace, and failures append an error code instead of being thrown.
   */
  public void playSound(String url)
  {
    InputStream is = null;
    try
    {
      if (player != null)
      {
        stopSound();
      }
      debugTrace += " 0";
      is = getClass().getResourceAsStream(url);
      debugTrace += "1";
      try
      {
        player = Manager.createPlayer(is, "audio/amr");
        debugTrace += "2";
      }
      catch (IOException e)
      {
        debugTrace += "e1";
      }
      catch (MediaException me)
      {
        debugTrace += "e2";
      }
      try
      {
        debugTrace += "3";   
      
        
         if (screenId == 39) {
          player.setLoopCount(3);
        } else {
          player.setLoopCount(-1);
        }
         debugTrace += "4";
        // Realize, prefetch and start follow the Player lifecycle order. This keeps the setup cost
        // before start.
        player.realize();
        debugTrace += "5";
        player.prefetch();
        debugTrace += "6";
        player.start();
        
      }
      catch (MediaException e)
      {
        debugTrace += "e3";
      }
      debugTrace += "7";
    }
    catch (Exception e)
    {
      debugTrace = debugTrace + "e4" + e.getClass().getName();
    }
  }
  
  /**
   * Releases the player's resources and closes it unless it is already closed. An
   * IllegalStateException from the player is caught and recorded in debugTrace.
   */
  public void stopSound()
  {
    debugTrace += "8";
    try
    {
      if (player != null)
      {
        try
        {
          debugTrace += "9";
          if (player.getState() != Player.CLOSED)
          {
            debugTrace += "10";
            player.deallocate();
            debugTrace += "11";
            player.close();
 
          }
        }
        catch (IllegalStateException e)
        {
          System.out.println("player state exception");
          debugTrace += "e5";
        }
      }
      debugTrace += "12";
    }
    catch (Exception e)
    {
      debugTrace = debugTrace + "e6" + e.getClass().getName();
    }
  }
  
  /**
   * Marks the suspect as specified and replaces the only slot. Answers recorded for an earlier
   * suspect can no longer be reached through suspects.
   */
  private void setSuspect(String name)
  {
    suspectState = 1;
    suspects[0] = new Suspect(name);
  }
}
