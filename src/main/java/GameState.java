/**
 * Static fields the canvas shares: play mode and whose turn it is, message timing, frame timing,
 * screen size, toggles, and the result texts shown out of game.
 */
public class GameState {

    public static int moveCount = 0; 
    public static boolean inGame = true;
    public static boolean showClock = false;
    public static long paintMillis = 1;
    public static long fps = 1;
    
    public static int searchDepth = 2;
    public static boolean networked = false;
    /**
     * The side allowed to move locally, compared against CheckersCanvas.currentPlayer; in play
     * mode 1 it toggles after each move.
     */
    public static int currentTurn = 0;
    public static int playMode = -1;    
    public static int frameIntervalMs = 980;
    public static int screenWidth;
    public static int screenHeight;
    public static boolean messageVisible;
    public static long messageShownAt;
    public static long messageDuration = 3000;
    public static boolean messageDismissed = false;
    public static boolean sharedBoard = true;
    public static boolean soundOn = true;
    public static boolean hintsOn = true;
    public static boolean debugMode = true;
    public static long frameStartMillis;
    
     /**
      * Indexed by gameResult when paint runs out of game.
      */
     public static String[] texts = new String[]{"Łączę do serwera gier...",  "Czekam na graczy...",
     "Rozłączanie...", "Anuluj", "Połączony...", "Wysyłam żądanie...", "Połączenie nieudane...", "Stworzonych gier: ",
      "Dołączonych graczy: ","Czy chcesz poddać grę?", 
     "Tak",
     "Nie",     
     "Słaba jakość połączenia!"
     };
    public static int gameResult = 0;    
}
