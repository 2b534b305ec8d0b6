import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nokia.mid.sound.Sound;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Four started in MicroEmulator's Headless and driven through its own listeners and key handlers.
 * The jobs run in name order: job01 sees the intro that the start shows.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    static Four four;
    static Display display;
    /**
     * The test's own record of the cursor column. newGame sets it to 5 and drop moves it one press
     * at a time, so it stays right only while every cursor move goes through drop or is set by
     * hand, as job03 does after its own key presses.
     */
    static int cursor;

    @BeforeClass
    public static void startFour() {
        // Four is loaded by the system class loader so that the cast below works and the static
        // GameState, Resources and CheckersCanvas fields the jobs touch belong to the same classes
        // the running MIDlet uses.
        Headless.main(new String[] {"--usesystemclassloader", "Four"});
        four = (Four) MIDletBridge.getCurrentMIDlet();
        display = Display.getDisplay(four);
    }

    /**
     * Polls every 2 ms for up to 10 s; a condition that throws fails the job at once, and one that
     * never turns true fails with "timed out".
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(2);
        }
    }

    /**
     * Compares by identity, so an equal but different screen does not count.
     */
    static void waitShown(final Displayable screen) throws Exception {
        waitFor(() -> display.getCurrent() == screen);
    }

    /**
     * Selects the entry and fires SELECT_COMMAND straight at the listener. A missing label throws,
     * so asking for Continue before any game fails loudly instead of doing nothing.
     */
    static void choose(List list, String label) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(label)) {
                list.setSelectedIndex(i, true);
                four.menus.commandAction(List.SELECT_COMMAND, list);
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    /**
     * The back command is private to the menus, so it is fetched by reflection and fired with the
     * given screen as its source, whatever screen is current.
     */
    static void back(Displayable screen) throws Exception {
        four.menus.commandAction((Command) field(four.menus, "backCommand"), screen);
    }

    static void newGame(String players) throws Exception {
        choose(four.menus.mainMenu, "New Game");
        waitShown(four.menus.newGameList);
        choose(four.menus.newGameList, players);
        waitShown(four.engine);
        // Column 5 is where drop starts counting after a new game.
        cursor = 5;
    }

    static Form form() throws Exception {
        waitFor(() -> display.getCurrent() instanceof Form);
        return (Form) display.getCurrent();
    }

    /**
     * Counts the non-empty cells over the 7 columns and 6 rows; drop uses it to see that a piece
     * has landed.
     */
    static int pieces() {
        int n = 0;
        for (int c = 0; c < 7; c++)
            for (int r = 0; r < 6; r++)
                if (four.engine.board.getValue(c, r) != 0) n++;
        return n;
    }

    /** Hands a key to the game on the event thread, as the phone does, and waits until it is handled. */
    static void press(final int key) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        display.callSerially(() -> {
            four.engine.keyPressed(key);
            done.countDown();
        });
        // await returns false on timeout, which fails the job rather than leaving it hanging.
        assertTrue("key not handled", done.await(10, TimeUnit.SECONDS));
    }

    /** Moves the cursor to the column with 6 and drops with 5, then waits for the piece to land. */
    static void drop(int column) throws Exception {
        // The loop mirrors a cursor that moves one column right per 6 and wraps from 6 to 0. For
        // example, from 5 to 1 it takes three presses: 5, 6, 0, 1.
        for (; cursor != column; cursor = (cursor + 1) % 7) press(Canvas.KEY_NUM6);
        final int landed = pieces() + 1;
        // The mover is read before the drop, so the wait ends either when the turn has passed or,
        // after a winning or tying drop, when the game has stopped.
        final int mover = four.engine.currentPlayer;
        press(Canvas.KEY_NUM5);
        waitFor(() -> pieces() == landed && (four.engine.currentPlayer != mover || !four.engine.gameActive));
    }

    /**
     * getDeclaredField on the runtime class only finds fields declared in that exact class, not in
     * its superclasses.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static String status() throws Exception {
        return (String) field(four.engine, "statusText");
    }

    /**
     * Paints the game canvas into a fresh 176 by 208 image and returns one pixel with its alpha
     * byte masked off.
     */
    static int paintedPixel(int x, int y) {
        Image screen = Image.createImage(176, 208);
        four.engine.paint(screen.getGraphics());
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void job01StartShowsIntroThenMainMenu() throws Exception {
        waitFor(() -> display.getCurrent() instanceof IntroCanvas);
        IntroCanvas intro = four.introScreen;
        intro.keyPressed(-5);
        Thread.sleep(200);
        assertSame("keys wait for the title stage to end", intro, display.getCurrent());
        // By now 3.4 s have passed since the intro was seen, so the same key must leave the title
        // stage for the main menu.
        Thread.sleep(3200);
        intro.keyPressed(-5);
        waitShown(four.menus.mainMenu);
        assertTrue(four.thread.isAlive());
        assertEquals(0x1e46b4, paintedPixel(100, 20));

        // a skip in the timer's last second hands over once
        Thread game = four.thread;
        // The real game thread is swapped for one whose start only counts, so the count shows how
        // often the hand-over ran. The 1.5 s sleep lets the intro's own timer reach its end too,
        // and exactly one start must remain.
        final int[] starts = new int[1];
        four.thread = new Thread() {
            public void start() {
                starts[0]++;
            }
        };
        final IntroCanvas late = new IntroCanvas(four);
        waitFor(() -> (Integer) field(late, "countdown") == 1);
        late.keyPressed(-5);
        Thread.sleep(1500);
        four.thread = game;
        assertEquals(1, starts[0]);
        waitShown(four.menus.mainMenu);
    }

    @Test
    public void job02NewGameListsPlayersAndBackReturns() throws Exception {
        choose(four.menus.mainMenu, "New Game");
        List players = four.menus.newGameList;
        waitShown(players);
        assertEquals("One Player", players.getString(0));
        assertEquals("Two Players", players.getString(1));
        back(players);
        waitShown(four.menus.mainMenu);
    }

    @Test
    public void job03OnePlayerComputerAnswers() throws Exception {
        newGame("One Player");
        press(-4);
        press(-4);
        // The two presses above bring the cursor to column 0, so the record is set by hand.
        cursor = 0;
        drop(0);
        assertEquals(1, four.engine.board.getValue(0, 5));
        // A press while the computer is thinking is refused with a status message and adds no
        // piece.
        press(Canvas.KEY_NUM5);
        assertEquals("It`s not your turn!", status());
        waitFor(() -> pieces() == 2 && four.engine.currentPlayer == 1);
        assertEquals(1, GameState.currentTurn);
        int red = 0;
        for (int c = 0; c < 7; c++)
            for (int r = 0; r < 6; r++)
                if (four.engine.board.getValue(c, r) == 2) red++;
        assertEquals(1, red);
    }

    @Test
    public void job04TwoPlayersTakeTurnsAndFullColumnHasNoSpace() throws Exception {
        newGame("Two Players");
        // Six drops fill column 2. Row 5 is the bottom and holds the first mover's piece, so rows
        // alternate upward from 1 at row 5 to 2 at row 0.
        for (int i = 0; i < 6; i++) drop(2);
        for (int r = 0; r < 6; r++) assertEquals(r % 2 == 0 ? 2 : 1, four.engine.board.getValue(2, r));
        assertEquals(1, GameState.currentTurn);
        // With the column full, a drop only sets the status and the piece count stays at 6.
        press(Canvas.KEY_NUM5);
        assertEquals("No Space!", status());
        assertEquals(6, pieces());
    }

    @Test
    public void job05FourInARowRingsTheCellsAndEndsTheGame() throws Exception {
        newGame("Two Players");
        // Each pair of drops puts the first player on row 5 and the second on row 4 of columns 0
        // to 2. The drop in column 3 then completes row 5 for the first player.
        for (int c = 0; c < 3; c++) {
            drop(c);
            drop(c);
        }
        drop(3);
        assertEquals("Yellow wins!", status());
        assertEquals(4, four.engine.winningMoves.length);
        for (int i = 0; i < 4; i++) assertEquals(5, four.engine.winningMoves[i].row);
        // The point lies 10 pixels into cell column 3, row 5 on a grid of 23-pixel cells starting
        // at 6, 63, inside the winning line, which must be painted white.
        assertEquals(0xffffff, paintedPixel(6 + 3 * 23 + 10, 63 + 5 * 23));
        press(Canvas.KEY_NUM5);
        assertEquals("End of Game.", status());
    }

    @Test
    public void job05EndMessagesByModeAndTie() throws Exception {
        CheckersCanvas engine = four.engine;
        // Mode and turn are set directly, so the messages here are read from player 1's side:
        // player 1 completing a line reads as a win and player 2 as a loss.
        GameState.playMode = 0;
        GameState.currentTurn = 1;
        String[] expected = {"You won!", "You lost!"};
        for (int player = 1; player <= 2; player++) {
            engine.startGame();
            // Three pieces are set on row 5 without dropping, and applyMove adds the fourth at
            // column 3.
            for (int c = 0; c < 3; c++) engine.board.setPiece(c, 5, player);
            engine.currentPlayer = player;
            engine.applyMove(new Cell(3, 5));
            assertEquals(expected[player - 1], status());
            assertFalse(engine.gameActive);
        }
        engine.startGame();
        // Columns alternate colour upward and columns 2 and 5 are shifted by one. The last piece
        // at (6,0) therefore fills the board without a line of four for either player.
        for (int c = 0; c < 7; c++)
            for (int r = 5; r >= 0; r--)
                if (c != 6 || r != 0) engine.board.setPiece(c, r, 1 + (((c % 3 == 2 ? 1 : 0) + r) % 2));
        engine.currentPlayer = 1;
        engine.applyMove(new Cell(6, 0));
        assertNull(engine.winningMoves);
        assertEquals("Tie!", status());
        assertFalse(engine.gameActive);

        // giving up leaves the game and paints its question over the background
        engine.startGame();
        // surrenderPending is private and set by reflection, so the next 5 answers the question as
        // a give-up.
        Field surrender = CheckersCanvas.class.getDeclaredField("surrenderPending");
        surrender.setAccessible(true);
        surrender.setBoolean(engine, true);
        press(Canvas.KEY_NUM5);
        try {
            assertFalse(GameState.inGame);
            assertEquals(0xffffff, paintedPixel(88, 17));
            assertEquals(GameState.texts[9], status());
        } finally {
            surrender.setBoolean(engine, false);
            GameState.inGame = true;
        }
    }

    @Test
    public void job06MenuKeyAddsContinueOnceAndContinueReturns() throws Exception {
        newGame("Two Players");
        drop(4);
        // The menu key leaves the game for the main menu, which gains a Continue entry.
        press(-7);
        waitShown(four.menus.mainMenu);
        choose(four.menus.mainMenu, "Continue");
        waitShown(four.engine);
        press(-7);
        waitShown(four.menus.mainMenu);
        assertEquals("Continue", four.menus.mainMenu.getString(0));
        // A second visit still shows a single Continue at the top, seven entries in all.
        assertEquals(7, four.menus.mainMenu.size());
        choose(four.menus.mainMenu, "Continue");
        waitShown(four.engine);
        assertEquals(1, pieces());
        assertEquals(1, four.engine.board.getValue(4, 5));
        assertEquals(2, four.engine.currentPlayer);
    }

    @Test
    public void job07SettingsSetAnalyzingAndSounds() throws Exception {
        choose(four.menus.mainMenu, "Settings");
        Form settings = form();
        ChoiceGroup group = (ChoiceGroup) settings.get(0);
        assertEquals("Analyzing", group.getString(0));
        // Clearing both flags turns off both the shared board and sound.
        group.setSelectedFlags(new boolean[] {false, false});
        four.menus.itemStateChanged(group);
        assertFalse(GameState.sharedBoard);
        assertFalse(GameState.soundOn);

        newGame("One Player");
        drop(1);
        waitFor(() -> pieces() == 2 && four.engine.currentPlayer == 1);
        // With sharing off, the computer's evaluator holds a board object other than the one on
        // screen.
        assertNotSame("the computer searches on a copy", four.engine.board, field(four.engine.evaluator, "board"));

        group.setSelectedFlags(new boolean[] {true, true});
        four.menus.itemStateChanged(group);
        drop(1);
        // Once sharing is back on, the evaluator must come to hold the displayed board itself. The
        // wait then lets the computer's reply land before returning.
        waitFor(() -> four.engine.board == field(four.engine.evaluator, "board"));
        waitFor(() -> pieces() == 4 && four.engine.currentPlayer == 1);
        // The settings form still serves as the back command's source, although the game was shown
        // since.
        back(settings);
        waitShown(four.menus.mainMenu);
    }

    @Test
    public void job08LevelSetsSearchDepth() throws Exception {
        choose(four.menus.mainMenu, "Level");
        Form level = form();
        Gauge gauge = (Gauge) level.get(0);
        // The search depth is one more than the gauge value: 4 gives 5 and 1 gives 2.
        gauge.setValue(4);
        four.menus.itemStateChanged(gauge);
        assertEquals(5, GameState.searchDepth);
        gauge.setValue(1);
        four.menus.itemStateChanged(gauge);
        assertEquals(2, GameState.searchDepth);
        back(level);
        waitShown(four.menus.mainMenu);
    }

    @Test
    public void job09AboutAndHelp() throws Exception {
        for (String label : new String[] {"About", "Help"}) {
            choose(four.menus.mainMenu, label);
            Form form = form();
            assertEquals(label, form.getTitle());
            back(form);
            waitShown(four.menus.mainMenu);
        }
    }

    @Test
    public void job11ClockToggledByZeroAndResetByNewGame() throws Exception {
        newGame("Two Players");
        boolean shown = GameState.showClock;
        press(Canvas.KEY_NUM0);
        assertEquals(!shown, GameState.showClock);
        Field minutes = Stopwatch.class.getDeclaredField("minutes");
        minutes.setAccessible(true);
        // The static clock's private minutes are forced to 7 so that the reset done by a new game
        // can be seen.
        minutes.setInt(CheckersCanvas.clock, 7);
        newGame("Two Players");
        assertEquals(0, minutes.getInt(CheckersCanvas.clock));
    }

    @Test
    public void job12KeyCodesShowLinesForFiveSeconds() throws Exception {
        newGame("Two Players");
        // The board pixel is taken first, so the later check is independent of its colour.
        int board = paintedPixel(88, 110);
        int[] credit = {Canvas.KEY_STAR, Canvas.KEY_POUND, Canvas.KEY_STAR, Canvas.KEY_STAR, Canvas.KEY_POUND};
        // Star, pound, star, star, pound is pattern 1, which paints the point white.
        for (int i = 0; i < 5; i++) press(credit[i]);
        assertEquals(1, Resources.checkPattern());
        assertEquals(0xffffff, paintedPixel(88, 110));
        // Moving the last input 6 s into the past puts it beyond the five-second display, so the
        // board shows again.
        Resources.lastInputTime -= 6000;
        assertEquals(board, paintedPixel(88, 110));
        // The same five keys with star and pound swapped give pattern 2.
        for (int i = 0; i < 5; i++) press(credit[i] == Canvas.KEY_STAR ? Canvas.KEY_POUND : Canvas.KEY_STAR);
        assertEquals(2, Resources.checkPattern());
        // The key buffer is static and is emptied so that later jobs start without it.
        Resources.clearInputs();
    }

    @Test
    public void job13DropPlaysToneWhileSoundsOn() throws Exception {
        final int[] played = new int[1];
        Sound drop = Resources.sounds[2];
        // Drop sound 2 is replaced by one that counts repetitions instead of playing.
        Resources.sounds[2] = new Sound(2960, 300) {
            public void play(int repetitions) {
                played[0] += repetitions;
            }
        };
        try {
            newGame("Two Players");
            GameState.soundOn = true;
            drop(0);
            // One drop with sound on plays one repetition. The second drop with sound off must
            // leave the count at 1.
            assertEquals(1, played[0]);
            GameState.soundOn = false;
            drop(0);
            assertEquals(1, played[0]);
        } finally {
            Resources.sounds[2] = drop;
            GameState.soundOn = true;
        }
    }

    @Test
    public void job14ScreensByIdAndLoginSavedForNextStart() throws Exception {
        // Titles by screen id 0 to 12. Ids 5 and 9 also show a form with a repeated title, so the
        // id must be tried in order.
        String[] titles = {"Menu", "Player List", "Send message", "New message", "Alert", "Menu", "Settings",
            "About", "Help", "Send message", "Top 10", "New Game", "Level"};
        for (int id = 0; id < titles.length; id++) {
            four.menus.showScreen(id);
            final int shownId = id;
            waitFor(() -> titles[shownId].equals(display.getCurrent().getTitle()));
        }
        // Screen 5 is a Form titled Menu whose first two items are the user and password fields.
        four.menus.showScreen(5);
        waitFor(() -> display.getCurrent() instanceof Form && "Menu".equals(display.getCurrent().getTitle()));
        Form login = (Form) display.getCurrent();
        TextField user = (TextField) login.get(0);
        TextField password = (TextField) login.get(1);
        user.setString("ala");
        password.setString("kot");
        // A change on the password field stores the pair.
        four.menus.itemStateChanged(password);
        // An edit with an empty user name does not replace the stored pair, as the reload below
        // shows.
        user.setString("");
        password.setString("pies");
        four.menus.itemStateChanged(password);

        // A new MenuScreens reads the stored pair back into a fresh form.
        MenuScreens next = new MenuScreens(four, display);
        next.showScreen(5);
        waitFor(() -> display.getCurrent() != login && display.getCurrent() instanceof Form);
        Form loaded = (Form) display.getCurrent();
        assertEquals("ala", ((TextField) loaded.get(0)).getString());
        assertEquals("kot", ((TextField) loaded.get(1)).getString());
        // The display is handed back to the main menu so that later jobs find it.
        four.screenManager.setHomeScreen(four.menus.mainMenu);
        four.screenManager.returnHome();
    }

    @Test
    public void spriteFramesFollowTheSheetAndWrap() throws Exception {
        // A 26 by 26 sheet in four 13-pixel quadrants, coloured in reading order. For example, x
        // 20, y 5 gives index 0 * 2 + 1 = 1.
        int[] colours = {0xff0000ff, 0xff00ff00, 0xffff0000, 0xffffffff};
        int[] sheet = new int[26 * 26];
        for (int y = 0; y < 26; y++)
            for (int x = 0; x < 26; x++) sheet[y * 26 + x] = colours[(y / 13) * 2 + x / 13];
        TiledSprite sprite = new TiledSprite(Image.createRGBImage(sheet, 26, 26, true), 13, 13);
        assertEquals(4, sprite.frameCount);
        // Frame 2 is the bottom-left quadrant, which starts at y 13.
        assertEquals(13, sprite.frameY[2]);
        Image screen = Image.createImage(13, 13);
        int[] rgb = new int[1];
        // Five frames are painted, so the fifth shows that nextFrame wraps from frame 3 back to
        // frame 0.
        for (int frame = 0; frame <= 4; frame++) {
            sprite.paint(screen.getGraphics());
            screen.getRGB(rgb, 0, 1, 6, 6, 1, 1);
            assertEquals(colours[frame % 4], rgb[0]);
            sprite.nextFrame();
        }
    }
}
