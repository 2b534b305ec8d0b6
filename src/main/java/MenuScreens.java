/*
 * Builds the game's LCDUI menu screens once, in the constructor, and then serves as command and
 * item-state listener for them. Main-menu and new-game choices are matched by label text and lead
 * to another screen, to the game engine, or to quitting, all through game. Option changes are
 * written straight into static GameState fields as they happen. The user name and password are
 * read from a record store during construction and written back after edits whenever both fields
 * are non-empty.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class MenuScreens implements CommandListener, ItemStateListener  {

    /**
     * Ids passed to showScreen, whose switch uses the same numbers 0 to 12 as literals, so
     * changing a value here also means changing its case label.
     */
    public static int MAIN_MENU_SCREEN   = 0;
    public static int PLAYER_LIST_SCREEN = 1;
    public static int SEND_MESSAGE_SCREEN = 2;
    public static int NEW_MESSAGE_SCREEN = 3;
    public static int ALERT_SCREEN       = 4;
    public static int LOGIN_SCREEN       = 5;
    private static int SETTINGS_SCREEN    = 6;
    private static int ABOUT_SCREEN       = 7;
    private static int HELP_SCREEN        = 8;
    public static int TEXT_BOX_SCREEN=9;
    public static int RANKING_SCREEN=10;
    public static int NEW_GAME_SCREEN = 11;
    public static int LEVEL_SCREEN = 12;

    /**
     * Set by addContinueItem so the Continue entry is inserted into mainMenu at most once.
     */
    public boolean continueAdded=false;
    
    private Four game;
    private Display display;
    
    // Here are all our menu screens defined.
    private int currentScreen;
    private Form loginForm;
    public Form sendMessageForm;
    public Form newMessageForm;
    private List playerList;  
    private Form settingsForm;
    public List mainMenu;  
    public List rankingList;
    private Form aboutForm;
    private Form helpForm;
    public List newGameList;
    /**
     * Created with empty text and no image; showScreen(ALERT_SCREEN) displays it with mainMenu as
     * the next screen.
     */
    private Alert errorAlert;
    
    private TextField userNameField;
    private TextField passwordField;
    private ChoiceGroup actionGroup;
    private ChoiceGroup soundsGroup;
    public TextField messageField;
    public TextBox messageBox;
    public Vector messages;
    
    private Command startCommand;
    private Command continueCommand;
    private Command backCommand;
    public Command exitCommand;
    private Command replyCommand;
    private Command sendCommand;
    private Command abortCommand;
    
    private Image[] images = new Image[7];
    private Form levelForm;
    private Gauge levelGauge;

    public MenuScreens (Four game, Display display) {
	    this.display = display;
	    this.game = game;
        
        // We set current screen to MAIN_MENU_SCREEN
        this.currentScreen = MAIN_MENU_SCREEN;

        // Creating all our menu screens with their items.
        // MAIN_MENU_SCREEN screen. The list of all player actions. 
	    settingsForm = new Form(Resources.menuTexts[8]);

        // An IMPLICIT list, so selecting an entry sends List.SELECT_COMMAND to commandAction once
        // this object is its listener.
        mainMenu = new List(Resources.menuTexts[0], Choice.IMPLICIT);
	
	loginForm = new Form(Resources.menuTexts[0]);

        // NEW_MESSAGE_SCREEN.
        newMessageForm = new Form(Resources.menuTexts[24]);
	    
        // RANKING_SCREEN.
        rankingList = new List(Resources.menuTexts[28],Choice.IMPLICIT);

        // NEW_GAME_SCREEN. There player can set some game options and start a new game.
        errorAlert=new Alert(Resources.menuTexts[1],"",null,AlertType.ERROR);
        playerList = new List(Resources.menuTexts[22], Choice.IMPLICIT);
        // Holds the One Player and Two Players entries; commandAction starts the matching mode.
        newGameList = new List(Resources.menuTexts[29],Choice.IMPLICIT);
	// The gauge is interactive with a range of 0 to 4 and starts at 1, and itemStateChanged stores
	// value+1, so GameState.searchDepth stays between 1 and 5.
	levelGauge=new Gauge(Resources.menuTexts[33], true, 4, 1);
	// Holds only levelGauge; gauge moves reach itemStateChanged because this form registers the
	// item listener.
	levelForm=new Form(Resources.menuTexts[33]);
        newGameList.append(Resources.menuTexts[31],null);
        newGameList.append(Resources.menuTexts[32],null);
	levelForm.append(levelGauge);
        // Static text screens whose only command is Back.
        aboutForm = new Form(Resources.menuTexts[18]);
        helpForm = new Form(Resources.menuTexts[19]);
        aboutForm.append("Four 3D 1.0\n------------------\nSample Soft, 2003\nMobile Division\nwww.samplesoft.example\nsupport@samplesoft.example\nAll Rights Reserved");
		helpForm.append("If you want to play against the computer then select the difficulty level in settings and choose \"One Player\" game from Menu. You may also turn on/off the computer move analizing option. If you want to play with your friend then choose \"Two Players\" mode. You have to put 4 balls in a row to win. Use build-in joystick or keys: 4,6: left/right, 5: confirming move.");

        messages = new Vector();
        initState();

        
        // Both fields accept at most 6 characters, and the password field masks its input;
        // loadCredentials fills them at the end of construction.
        userNameField = new TextField(Resources.menuTexts[2], "", 6, TextField.ANY);
        passwordField = new TextField(Resources.menuTexts[3], "", 6, TextField.PASSWORD);
        // Message text, up to 160 characters, is edited either in this form field or in the
        // separate messageBox.
        messageField = new TextField(Resources.menuTexts[26], "", 160, TextField.ANY);
        sendMessageForm=new Form(Resources.menuTexts[26]);
        sendMessageForm.append(messageField);

        messageBox=new TextBox(Resources.menuTexts[26],"",160,TextField.ANY);

        loginForm.append(userNameField);
        loginForm.append(passwordField);
        
        // Exclusive group, so one of its three labels is selected at a time; itemStateChanged has
        // no branch for it.
        actionGroup = new ChoiceGroup(Resources.menuTexts[4], ChoiceGroup.EXCLUSIVE);
        
        actionGroup.append(Resources.menuTexts[5], null);
        actionGroup.append(Resources.menuTexts[6], null);
        actionGroup.append(Resources.menuTexts[7], null);

        // Untitled multiple-choice group: entry 0 drives GameState.sharedBoard and entry 1
        // GameState.soundOn in itemStateChanged, and the flags set here reach GameState only after
        // the user changes a box.
        soundsGroup = new ChoiceGroup(null, ChoiceGroup.MULTIPLE);

	soundsGroup.append(Resources.menuTexts[34], null);
        soundsGroup.append(Resources.menuTexts[10], null);
        // The array length must equal the group's two entries.
        soundsGroup.setSelectedFlags(new boolean[] {true, true});

        loginForm.append(actionGroup);
        settingsForm.append(soundsGroup);
	
        // commandAction matches these by text, not position, so addContinueItem inserting at index
        // 0 does not shift their handling.
        mainMenu.append(Resources.menuTexts[29], null);
        mainMenu.append(Resources.menuTexts[8], null);
	mainMenu.append(Resources.menuTexts[33], null);
        mainMenu.append(Resources.menuTexts[18], null);
        mainMenu.append(Resources.menuTexts[19], null);
        mainMenu.append(Resources.menuTexts[15], null);
        
        
        // The types SCREEN, BACK and EXIT let the device choose where each command appears; all
        // share priority 1.
        startCommand = new Command(Resources.menuTexts[12], Command.SCREEN, 1);
        continueCommand=new Command(Resources.menuTexts[13], Command.SCREEN, 1);
        backCommand = new Command(Resources.menuTexts[21], Command.BACK, 1);
        exitCommand = new Command(Resources.menuTexts[15], Command.EXIT , 1);
	replyCommand = new Command(Resources.menuTexts[25], Command.SCREEN, 1);
        sendCommand = new Command(Resources.menuTexts[27], Command.SCREEN, 1);
        abortCommand = new Command(Resources.menuTexts[14], Command.SCREEN, 1);
	
        // Adding commands to our menu screens and making this class be the listener
        // for them. It implements the methods defined in these interfaces.
        loginForm.addCommand(startCommand);
        loginForm.addCommand(backCommand);

        // loginForm also registers the item listener so that edits to the name and password fields
        // reach itemStateChanged and get saved.
        loginForm.setCommandListener(this);
        loginForm.setItemStateListener(this);

        // mainMenu gets no added commands, so only its implicit select reaches commandAction.
        mainMenu.setCommandListener(this);

        settingsForm.addCommand(backCommand);
        settingsForm.setCommandListener(this);
        // Each toggle in soundsGroup updates GameState at once; Back only returns home.
        settingsForm.setItemStateListener(this);
        
        playerList.addCommand(backCommand);

        playerList.setCommandListener(this);
        
        newMessageForm.addCommand(replyCommand);
	newMessageForm.addCommand(backCommand);
        newMessageForm.setCommandListener(this);    

        sendMessageForm.addCommand(backCommand);
        sendMessageForm.addCommand(sendCommand);	
	sendMessageForm.setCommandListener(this);    

        messageBox.addCommand(backCommand);
        messageBox.addCommand(sendCommand);
        messageBox.setCommandListener(this);

        rankingList.addCommand(backCommand);
	rankingList.setCommandListener(this);
        
        aboutForm.addCommand(backCommand);
        helpForm.addCommand(backCommand);
        aboutForm.setCommandListener(this);
        helpForm.setCommandListener(this);
	newGameList.setCommandListener(this);
	newGameList.addCommand(backCommand);	

        levelForm.addCommand(backCommand);
        levelForm.setCommandListener(this);
        // Gauge changes are stored as they happen, not when Back is pressed.
        levelForm.setItemStateListener(this);
    
        // Must come after userNameField and passwordField are created, since it writes stored
        // values into them.
        loadCredentials();
	
        // setting MAIN_MENU_SCREEN at the beginning
 	game.screenManager.setHomeScreen(mainMenu);
    }    

    private void initState() {
    }
	
    /**
     * An unknown id shows nothing but still becomes currentScreen; for ALERT_SCREEN the value
     * recorded is MAIN_MENU_SCREEN, e.g. showScreen(4) leaves currentScreen at 0.
     */
    public void showScreen (int screenType) {
		
        switch (screenType) {

        case 0: 
            this.game.screenManager.show(mainMenu);
        break;
        
        case 1:
            this.game.screenManager.show(playerList);
        break;

	case 2:
	    this.game.screenManager.show(sendMessageForm);
	break;

        case 3:
           this.game.screenManager.show(newMessageForm);
        break;
        
        case 4:
            this.game.screenManager.showAlert(errorAlert, mainMenu);
        break;

        case 5:
            this.game.screenManager.show(loginForm);
        break;
        
        case 6:
            this.game.screenManager.show(settingsForm);
        break;

        case 7:
            this.game.screenManager.show(aboutForm);
        break;

        case 8:
            this.game.screenManager.show(helpForm);
        break;

        case 9:
            this.game.screenManager.show(messageBox);
        break;

        case 10:
            this.game.screenManager.show(this.rankingList);
        break;

	case 11:
	    this.game.screenManager.show(this.newGameList);
	break;

	case 12:
		    this.game.screenManager.show(levelForm);
	break;

 	default: break;

        }

        this.currentScreen = screenType; 
        if (currentScreen == ALERT_SCREEN)
            this.currentScreen = MAIN_MENU_SCREEN;
    }

    /**
     * Inserting at index 0 makes Continue the first entry; commandAction's menuTexts[20] test,
     * which has the same text, sends it to the engine.
     */
    public void addContinueItem () {
	if (!this.continueAdded) {
	    mainMenu.insert(0,Resources.menuTexts[13],null);
	    continueAdded=true;
	}	
    }
	
    /**
     * One listener serves every screen, so the Displayable picks the branch first and the command
     * second.
     */
    public void commandAction(Command com, Displayable dis) {
        if (dis == mainMenu) {
        	System.out.println("main menu");
        	if (com == List.SELECT_COMMAND) {
            
		    // Labels are compared with compareTo == 0 in this order, and the first match wins, so
		    // entries with equal text, like menuTexts[13] and menuTexts[20], land in the same
		    // branch.
		    if (mainMenu.getString(mainMenu.getSelectedIndex()).compareTo(Resources.menuTexts[17])==0)
                    showScreen(LOGIN_SCREEN);
                else 
                    if (mainMenu.getString(mainMenu.getSelectedIndex()).compareTo(Resources.menuTexts[8])==0)
                        showScreen(SETTINGS_SCREEN);
			else 
			if (mainMenu.getString(mainMenu.getSelectedIndex()).compareTo(Resources.menuTexts[18])==0)
			    showScreen(ABOUT_SCREEN);
			else 
			if (mainMenu.getString(mainMenu.getSelectedIndex()).compareTo(Resources.menuTexts[19])==0)
			    showScreen(HELP_SCREEN);
			else 
			if (mainMenu.getString(mainMenu.getSelectedIndex()).compareTo(Resources.menuTexts[20])==0)
			    this.game.screenManager.show(this.game.engine);
			else
			if (mainMenu.getString(mainMenu.getSelectedIndex()).compareTo(Resources.menuTexts[14])==0) {
			}
		        else 	
                    if (mainMenu.getString(mainMenu.getSelectedIndex()).compareTo(Resources.menuTexts[15])==0) {
			// Selecting the Exit entry quits through game.
			this.game.quit();
		    }
		    else	
		    if (mainMenu.getString(mainMenu.getSelectedIndex()).compareTo(Resources.menuTexts[33])==0) {
			showScreen(LEVEL_SCREEN);
		    }
		    else	
                if (mainMenu.getString(mainMenu.getSelectedIndex()).compareTo(Resources.menuTexts[29])==0) {
		    // Opens newGameList, where the player's choice fixes the mode.
		    showScreen(NEW_GAME_SCREEN);
		    // This preset play mode is replaced as soon as the player picks an entry in
		    // newGameList.
		    GameState.playMode=1;
                }
        	}
        	else if (com == this.exitCommand) {
    	    }
        }
	else 
	if (dis==settingsForm) {
	    // Back returns to the home screen; sound flags were already applied by itemStateChanged.
	    System.out.println("test null");
        if (com==this.backCommand) {
	    System.out.println("test null");
            this.game.screenManager.returnHome();
        }
	}
	else 
	if (dis==aboutForm ||dis==helpForm) {
            // about and help share one handler since each offers only Back.
            if (com==this.backCommand)
                this.game.screenManager.returnHome();
        }
	else 
	if (dis==this.newGameList) {
	    // Only the implicit select is matched against labels; any other command falls to the Back
	    // check.
	    if (com==List.SELECT_COMMAND) {
		// startGame runs before playMode is assigned, so when this list was reached from New Game,
		// playMode is still 1 during that call.
		if(newGameList.getString(newGameList.getSelectedIndex()).compareTo(Resources.menuTexts[31])==0) {
		    // game against the computer
		    this.game.engine.startGame();
		    GameState.playMode  = 0;
		    GameState.inGame    = true;
		    this.game.screenManager.show(this.game.engine);
		}
		else if(newGameList.getString(newGameList.getSelectedIndex()).compareTo(Resources.menuTexts[32])==0) {
		    // game for two players
		    this.game.engine.startGame();
		    GameState.playMode  = 1;
		    GameState.inGame    = true;
		    this.game.screenManager.show(this.game.engine);
		}
		else if(newGameList.getString(newGameList.getSelectedIndex()).compareTo(Resources.menuTexts[13])==0) {
		    GameState.inGame    = true;
		    this.game.screenManager.show(this.game.engine);
		}
	    }
	    else {
		if (com==this.backCommand)
		    this.game.screenManager.returnHome();
	    }
	}
	else
	if (dis==levelForm) {
	    // Back only navigates; the level was already stored by itemStateChanged.
	    if (com==this.backCommand)
		this.game.screenManager.returnHome();
	}
	
    }

	/**
	 * Receives changes from loginForm, settingsForm and levelForm, the forms that register this as
	 * item listener.
	 */
	public void itemStateChanged(Item item)	{
		if (item == this.soundsGroup) {

			// getSelectedFlags fills the first two elements from the group and sets the extra ones
			// to false.
			boolean[] flags = new boolean[4];
			this.soundsGroup.getSelectedFlags(flags);

		GameState.sharedBoard = flags[0];
		    GameState.soundOn = flags[1];
		    System.out.println("zmiana na choice isSoundsOn= "+GameState.soundOn+", isVibraOn= "+GameState.hintsOn);
		}
		else if (item == this.userNameField || item == this.passwordField) {
		    // empty user names and passwords are not stored
		    if (userNameField.size() != 0 && passwordField.size() != 0)
		        this.saveCredentials();
		}
		else if (item == this.levelGauge) {
			// The gauge reports 0 to 4, so this stores 1 to 5. For example, a gauge value of 2
			// gives searchDepth 3.
			GameState.searchDepth = levelGauge.getValue()+1;
			System.out.println("zmiana lewelu na: "+ GameState.searchDepth);
		}
	}

	/**
	 * Opens, creating if needed, the store named by Resources.recordStoreName; for a newly created
	 * store the two addRecord calls give the user name ID 1 and the password ID 2, the IDs the
	 * else branch and loadCredentials rely on.
	 */
	private final void saveCredentials() {
        RecordStore rs = null;
        try {
            System.out.println("Nick and pass saved.");
	    
            rs = RecordStore.openRecordStore(Resources.recordStoreName, true);
            
            // A store that holds records is assumed to have IDs 1 and 2; if one is missing,
            // setRecord throws InvalidRecordIDException, a RecordStoreException handled below.
            if (rs.getNumRecords() == 0) {
                System.out.println("Rms empty. Add records.");
                
                // getBytes uses the platform default encoding, the same one new String uses when
                // loadCredentials reads the records back.
                rs.addRecord(userNameField.getString().getBytes(), 0, userNameField.getString().getBytes().length);
                rs.addRecord(passwordField.getString().getBytes(), 0, passwordField.getString().getBytes().length);
                
            }
            else {
                System.out.println("Set records.");
                rs.setRecord(1, userNameField.getString().getBytes(), 0, userNameField.getString().getBytes().length);
                rs.setRecord(2, passwordField.getString().getBytes(), 0, passwordField.getString().getBytes().length);
            }
            
            rs.closeRecordStore();
        }
        catch (RecordStoreException rse) {
            System.out.println("RecordStore Exception in Menu::save() " + rse);
            // a failed add or set leaves the store open, so it is closed here
            try {
                if (rs != null) rs.closeRecordStore();
            }
            catch (RecordStoreException closing) {
            }
        }
    }

    /**
     * Opening with create set to true means the first run makes an empty store, and the fields
     * then keep their empty text.
     */
    private final void loadCredentials() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(Resources.recordStoreName, true);
            
            if (rs.getNumRecords() == 0) {
                System.out.println("Rms empty.");
            }
            else {
                // If record 1 exists but record 2 does not, the user name is already set before
                // the exception reaches the handler.
                userNameField.setString(new String(rs.getRecord(1)));
                passwordField.setString(new String(rs.getRecord(2)));
                System.out.println("Read from RMS.");
            }
            
            rs.closeRecordStore();
        }
        catch (RecordStoreException rse) {
            System.out.println("RecordStore Exception in Menu::load() " + rse);
            // a missing record leaves the store open, so it is closed here
            try {
                if (rs != null) rs.closeRecordStore();
            }
            catch (RecordStoreException closing) {
            }
        }
    }
}
