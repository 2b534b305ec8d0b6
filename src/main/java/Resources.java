/*
 * Holds static data and helpers shared across the game: label tables read by index, the record
 * store name, a small sound table, and a five-slot buffer of recent inputs that checkPattern
 * compares with two fixed sequences. Everything here is static, so recordInput and clearInputs
 * change one buffer seen by all callers. playSound needs loadSounds to have run first whenever
 * sound is on.
 */
import com.nokia.mid.sound.Sound;

public class Resources {

   /**
    * Five slots, of which loadSounds fills 1 to 3; slots 0 and 4 stay null and playSound skips
    * them.
    */
   static public Sound[] sounds;
   static public boolean initialized = false;
   static public int maxLevel = 15;

    /**
     * Read by position elsewhere, so reordering shifts every index; 13 and 20 both read Continue,
     * and 29 and 30 both read New Game.
     */
    public static final String [] menuTexts = { 
        "Menu",
        "Alert",
        "User name",
        "Password",
        "Action",
        "Create",
        "Join",
        "Register",
        "Settings",
        "Beginner",
        "Sounds",
        "Vibra",
    	"Start",
    	"Continue",
    	"Abort",
    	"Exit",
    	"Lights",
        "Local game",
	"About",
	"Help",
        "Continue",
        "Back",
        "Player List",
	"List empty",
	"New message",
	"Reply",
	"Send message",
	"Send",	
	"Top 10",
	"New Game",
	"New Game",
	"One Player",
	"Two Players",
	"Level",
	"Analyzing"	
    };
    
    public static final String [] gameTexts = { 
	"TURN",
	"I give up!",
	"Move not allowed!",
	"Choose piece first!",
	"Move not allowed!",
	"It`s not your turn!",
	"Continue jump",
	"wins",
	"lose",
	"You must jump",
	"Your move",
	"Wait",
	"You won!",
	"You lost!",
	"Tie!",
	"Szach mat!",
	"End of Game."
    };
	
	public static final String [] alertTitles = { "Error", "Status", "Info" };
    
	public static final String [] colorNames = { "You play red", "You play yellow" };
	
	public static final String [] errorTexts = { 
            "Registration FAILED. User name exists.", 
            "Registration OK", 
            "You exited game. Play again.", 
            "Provide username, password and register.", 
            "Choose user name and password first.", 
	    "Login incorrect. Check your name and password.", 
	    "Second player left the game.",
            "Game over. You`ve won!",
	     "Game over. You`ve lost",
		 "You`ve been disconnected. Another person is using your account."

	};

	/**
	 * Both saveCredentials and loadCredentials open this name; changing it leaves previously saved
	 * credentials unread.
	 */
	public static final String recordStoreName = "rms3";

        /**
         * The two sequences differ at index 0, so recentInputs can match at most one of them.
         */
        public static final int [] patternA = new int[] {42, 35, 42, 42, 35};
        public static final int [] patternB = new int[] {35, 42, 35, 35, 42};       

        /**
         * Filled from index 0 by recordInput; inputCount is the next index, from 0 to 5.
         */
        public static int [] recentInputs = new int[5];
        
        public static int inputCount = 0;

	    public static final String[] creditLines = {"By: Jan Kowalski", "Basiu Kocham Cie !", "-------KCT-------" };  
        public static final String[] greetingLines = {"Buzi dla pewnej", "wyjątkowej Marysi", "od Tomka;-)"};  

        // 1 when the recent inputs equal patternA, 2 when they equal patternB, else 0
        public static int checkPattern() {
          
            // The first loop ends at 1 only if all five match patternA; the second leaves that 1
            // in place on a mismatch and sets 2 on a full match, e.g. {35,42,35,35,42} fails at
            // index 0 of patternA, then matches patternB fully and gives 2.
            int result = 0;
            for (int i = 0; i < 5; ++i) {
                if (patternA[i] == recentInputs[i]) result = 1;
                else {
                    result = 0;
                    break;
                }
            }
            for (int i = 0; i < 5; ++i) {
                if (patternB[i] == recentInputs[i]) result = 2;
                else {
                    if (result != 1) result = 0;
                    break;
                }
            }
            return result;
        }
        
        public static long lastInputTime;
         
        /**
         * With five inputs already stored, the next call clears the buffer and drops its key, so
         * the key after that lands at index 0; lastInputTime changes only when a key is stored.
         */
        public static void recordInput(int key) {
            if (inputCount == 5) {
                clearInputs();
                System.out.println("czyszcze");
                return;
            }
            recentInputs[inputCount] = key;
            inputCount++;
	    System.out.println("index= "+inputCount);
            lastInputTime = System.currentTimeMillis();
        }
        
        
        /**
         * Empties all five slots and restarts inputCount at 0.
         */
        public static void clearInputs() {
            for (int i = 0; i < 5; ++i) {
                recentInputs[i] = 0;
                inputCount = 0;
            }
        }
        
        
        /**
         * Replaces the whole table, so sounds loaded earlier are discarded.
         */
        public static void loadSounds() {
            sounds = new Sound[5];
	    sounds[1] = new Sound(2093, 50);
	    sounds[2] = new Sound(2960, 300);
	    sounds[3] = new Sound(2349, 50);
        }
        
        /**
         * Plays only when GameState.soundOn is set and the slot holds a Sound.
         */
        public static void playSound(int type, int repetitions) {
            if (GameState.soundOn && sounds[type] != null)
                sounds[type].play(repetitions);
        }
        
        public static void logFreeMemory() {
            // Requesting garbage collection first makes the printed figure reflect memory left
            // after collection.
            Runtime.getRuntime().gc();
            long free = Runtime.getRuntime().freeMemory();
            System.out.println("Free memory is: " + free);            
        }
}
