/*
 * Draws and drives a drop-disc game on a seven-column, six-row board, using a Nokia full-screen
 * canvas. The constructor creates the board, a Stopwatch and a MinimaxPlayer, then starts a game.
 * loadGraphics fills the sprites that paint draws. run repaints in a loop for as long as its
 * thread is gameThread. keyPressed moves a cursor and calls tryDrop, which starts a falling-disc
 * animation. Each paint advances that animation, and when the disc lands paint calls applyMove,
 * which updates the board, checks for a win or a full board and hands over the turn through the
 * static GameState fields.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CheckersCanvas extends FullCanvas implements Runnable {

    /**
     * run keeps looping only while the thread running it equals gameThread, so passing another
     * thread or null here ends the loop after its current frame.
     */
    public final void setGameThread(Thread iGameThread) {
        gameThread = iGameThread;
    }

    public Board board;
    public int currentPlayer;
    public boolean gameActive;
    /**
     * Cells returned by board.availableMoves for currentPlayer. tryDrop accepts a column only if a
     * cell here lies in it, and applyMove treats a null value as no move left.
     */
    public Cell[] legalMoves;
    public Vector moveHistory;
    public int selectedColumn;
    /**
     * Cells of the line found by findWinningLine. It is non-null only after a win, and paint then
     * draws a ring around each cell.
     */
    public Cell[] winningMoves;
    private Thread gameThread;
    /**
     * paint indexes this by player number, so a board value picks its disc directly: 1 is the
     * yellow disc and 2 the red one. Index 0 is the front overlay, 3 the background and 4 the
     * frame.
     */
    private Image sprites[] = new Image[15];
    private Image discSprites[] = new Image[7];
    private int cursorColumn;
    private int cursorRow;
    private boolean ready = false;

    private int searchDepth = 2;
    public MinimaxPlayer evaluator;
    private boolean surrenderPending = false;
    /**
     * True while a disc is falling. tryDrop then ignores local drops, and paint advances the fall
     * instead of drawing the cursor disc.
     */
    private boolean moveAnimating = false;

    public long paintDuration = -1;
    public Four midlet;
    /**
     * The falling disc's target row, and the pixels it has fallen below y 30. paint adds 10 to the
     * offset each frame.
     */
    private int animationRow = -1;
    private int animationOffset = 0;
    private String statusText;
    public int pendingRow;

    public static Stopwatch clock;

    /**
     * ARGB 4444 copy of the sprites[0] pixels, filled by loadGraphics.
     */
    private short[] pixels;

    private TiledSprite menuScreen;
    private TiledSprite sprWaitP2;


    /**
     * fadeIn swings this between 0x5f and 0xff in steps of 0x10.
     */
    private int fadeIntensity = 0x5f;
    private boolean fadingIn = false;

    /**graficzne informacjew - komunikaty*/
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    /**
     * Screen size goes into GameState first so that the Stopwatch can anchor its time at the
     * bottom-right corner. The board must exist before startGame resets it, and the evaluator is
     * built after startGame from a Board made from the reset board.
     */
    public CheckersCanvas(Four midlet) {
        super();

        moveHistory = new Vector();
        System.out.println("---------  checker canvas ------------------");
        this.midlet = midlet;
        GameState.screenWidth = getWidth();
        GameState.screenHeight = getHeight();

        clock = new Stopwatch(GameState.screenWidth, GameState.screenHeight, Graphics.BOTTOM | Graphics.RIGHT, midlet);


        Resources.logFreeMemory();
        board = new Board();
        Resources.logFreeMemory();

        

        startGame();
        Resources.logFreeMemory();
        Resources.logFreeMemory();


        evaluator = new MinimaxPlayer(new Board(board), 1, 2, midlet);

        System.out.println("---------  checker canvas ------------------");
    }

    /**
     * Loads "/<name>.png" from the jar. On any failure it logs the error and returns null, so
     * callers get null instead of an exception.
     */
    private Image loadImage(String iName) {
        Image image = null;
        try {
            image = Image.createImage("/" + iName + ".png");
        } catch (Exception e) {
            System.err.println("Problem loading image in menu with" + iName + "  " + e);
        }
        System.out.println("laduje plik graficzny " + iName);
        return image;
    }

    /**
     * Needs sprites[0] to load, because its width and height size the pixel buffer. The image is
     * drawn into an offscreen image of the same size, and that image's Graphics gives
     * DirectGraphics access for reading the pixels as ARGB 4444 shorts. The temporary image is
     * then dropped and a collection requested before the remaining images load.
     */
    public void loadGraphics() {

        System.out.println("---------  checker canvas:load graph ------------------");

        Resources.logFreeMemory();
        sprites[0] = loadImage("przod");


        pixels = new short[sprites[0].getWidth() * sprites[0].getHeight()];
        Image im2 = DirectUtils.createImage(sprites[0].getWidth(), sprites[0].getHeight(), 0x0);
        Graphics g = im2.getGraphics();
        g.drawImage(sprites[0], 0, 0, Graphics.LEFT | Graphics.TOP);
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        dg.getPixels(pixels, 0, sprites[0].getWidth(), 0, 0, sprites[0].getWidth(), sprites[0].getHeight(), DirectGraphics.TYPE_USHORT_4444_ARGB);

        im2 = null;
        System.gc();

        Resources.logFreeMemory();

        sprites[1] = loadImage("yellow");
        sprites[2] = loadImage("red");


        // Animated waiting indicator cut into 13 by 13 frames. fadeIn steps it each frame, and
        // paint shows it while the other side is to move.
        sprWaitP2 = new TiledSprite(loadImage("waiter-small"), 13, 13);
        sprWaitP2.setPosition(100, 21);

        Resources.logFreeMemory();
        sprites[3] = loadImage("tyl");
        Resources.logFreeMemory();
        sprites[4] = loadImage("wall");
    }

    /**
     * drawStatus later hides the message once messageDuration has passed since the time stored
     * here.
     */
    public void showStatus(String iText) {
        statusText = iText;
        GameState.messageVisible = true;
        GameState.messageShownAt = System.currentTimeMillis();
    }

    /**
     * Frame loop: it requests a repaint, steps the fade and then sleeps. sleepTime holds the
     * moment the previous sleep ended.
     */
    public void run() {
        Thread thisThread = Thread.currentThread();
        long sleepTime = 0;
        while (thisThread == gameThread) {
            GameState.frameStartMillis = System.currentTimeMillis();
            long delta = System.currentTimeMillis() - sleepTime;
            // With frameIntervalMs at 980, 1000/980 is 1 in integer division, so renderTime is 1
            // minus the milliseconds since the last wake. On the first pass sleepTime is 0, so
            // delta is huge and the thread only yields.
            long renderTime = (1000 / GameState.frameIntervalMs) - delta;

            repaint();

            fadeIn();

            try {
                if (renderTime < 0) {
                    Thread.yield();
                } else {
                    Thread.sleep(renderTime);
                }
                sleepTime = System.currentTimeMillis();
            } catch (InterruptedException iex) {
            }
        }
    }

    /**
     * Advances the waiting sprite, then ping-pongs fadeIntensity. At either end it flips direction
     * and steps: from 0x5f it climbs ten steps of 0x10 to exactly 0xff (0x5f + 0xa0), then
     * descends. A value outside 0x5f..0xff is left unchanged.
     */
    private void fadeIn() {
        sprWaitP2.nextFrame();
        if (fadeIntensity > 0x5f && fadeIntensity < 0xff) {
            if (fadingIn) {
                fadeIntensity += 0x10;
            } else {
                fadeIntensity -= 0x10;
            }
        } else if (fadeIntensity == 0x5f || fadeIntensity == 0xff) {
            fadingIn = !fadingIn;
            if (fadingIn) {
                fadeIntensity += 0x10;
            } else {
                fadeIntensity -= 0x10;
            }
        }
    }

    /**
     * Player 1 always moves first. In play mode 1 currentTurn is also set to 1, so the local side
     * starts. legalMoves[0] is printed, so the reset board must offer at least one move.
     */
    public void startGame() {
        clock.reset();
        
        cursorColumn = 5;
        cursorRow = 5;
        board.reset();
        board.afterMove();
        currentPlayer = 1;
        if (GameState.playMode == 1) {
            GameState.currentTurn = 1;
        }
        winningMoves = null;
        legalMoves = board.availableMoves(1);
        System.out.println("test 1" + legalMoves[0]);
        pendingRow = -1;
        gameActive = true;
        repaint();
    }

    /**
     * Rozpoczyna animacje wrzucania krazka do kolumny.
     * @param iColumn - kolumna planszy
     * @param iRow - wiersz docelowy (uzywany tylko dla ruchu spoza klawiatury)
     * @param iLocal - czy ruch pochodzi od lokalnego gracza
     */
    public void tryDrop(int iColumn, int iRow, boolean iLocal) {
        // This branch handles a drop while it is the local side's turn.
        if (currentPlayer == GameState.currentTurn) {


            if (moveAnimating) {
                return;
            } else {
                // A column is taken only if a legal cell lies in it. Otherwise selectedColumn
                // keeps its earlier value, which applyMove sets to -1.
                for (int i = 0; i < legalMoves.length; i++) {
                    if (legalMoves[i].column == iColumn) {
                        selectedColumn = iColumn;
                        break;
                    }
                }
                if (selectedColumn < 0) {
                    showStatus("No Space!");
                    return;
                }
            }


            moveAnimating = true;
            // The disc falls to the lowest free cell of the chosen column; paint animates it
            // there.
            animationRow = board.lowestFreeSpot(selectedColumn).row;
            Resources.playSound(2, 1);



        } else {
            // A move from the other side arrives with its row, so it animates straight to iRow
            // without checking legalMoves.
            if (!iLocal) {
                moveAnimating = true;
                animationRow = iRow;
                selectedColumn = iColumn;
                Resources.playSound(2, 1);
            } else {

                // A local press out of turn only shows a message.
                showStatus(Resources.gameTexts[5]);

            }
        }

    }

    /**
     * Called by paint once a disc lands. It records, places and checks the move, then passes the
     * turn or ends the game.
     */
    public void applyMove(Cell action) {
        try {
            // In mode 0 only moves made by the local side are recorded.
            if (GameState.playMode == 0 && GameState.currentTurn == this.currentPlayer) {

                moveHistory.addElement(action);
            }

            board.dropPiece(action, currentPlayer);

            // Only the side that just moved is checked for a win.
            winningMoves = board.findWinningLine(currentPlayer);

            if (winningMoves != null) {

                // currentPlayer is flipped to the other side before the message is chosen. In mode
                // 0 the message depends on which side is local.
                if (this.currentPlayer == 1) {
                    currentPlayer = 2;
                    if (GameState.playMode == 0) {
                        if (GameState.currentTurn == 1) {
                            showStatus(Resources.gameTexts[12]);
                        } else {
                            showStatus(Resources.gameTexts[13]);
                        }
                    } else {
                        showStatus("Yellow wins!");
                    }


                } else {
                    currentPlayer = 1;
                    if (GameState.playMode == 0) {
                        if (GameState.currentTurn == 1) {
                            showStatus(Resources.gameTexts[13]);
                        } else {
                            showStatus(Resources.gameTexts[12]);
                        }
                    } else {
                        showStatus("Red wins!");
                    }
                }

                // The return skips the turn hand-over, so currentTurn stays unchanged after a win.
                gameActive = false;
                return;
            }
            System.out.println("doooo 1");
            if (currentPlayer == 1) {
                currentPlayer = 2;
                legalMoves = board.availableMoves(currentPlayer);
                // No legal move left means a drawn board: the message at index 14 shows and play
                // stops.
                if (legalMoves == null) {
                    showStatus(Resources.gameTexts[14]);
                    gameActive = false;
                } else {
                    // Reset to -1 so that tryDrop rejects a column until it finds a legal one.
                    selectedColumn = -1;
                    if (GameState.playMode == 0) {
                        Board boardCopy = new Board(board);
                        // sharedBoard decides whether the evaluator gets the live board or the
                        // separate Board built from it; boardCopy is built either way.
                        if (GameState.sharedBoard) {
                            evaluator.setBoard(board);
                        } else {
                            evaluator.setBoard(boardCopy);
                        }
                    }
                }
            } else {
                currentPlayer = 1;
                legalMoves = board.availableMoves(currentPlayer);
                selectedColumn = -1;
                /**gdy nie moge juz wykonac ruchu i wybrac dropa*/
                if (legalMoves == null) {
                    showStatus(Resources.gameTexts[14]);
                    gameActive = false;
                }
            }
            // In mode 1 both sides play on one device, so currentTurn follows currentPlayer and
            // each side can drop in turn.
            if (GameState.playMode == 1) {
                if (GameState.currentTurn == 1) {
                    GameState.currentTurn = 2;
                } else {
                    GameState.currentTurn = 1;
                }
            }

        } catch (Exception e) {
            // Any exception is logged and swallowed, which can leave the move partly applied.
            System.err.println("do make move canvas " + e);
        }


    }

    /**
     * Draws back to front: background, frame, falling or cursor disc, placed discs, front overlay,
     * winning rings, then message, waiting indicator and clock.
     */
    public void paint(Graphics canvas) {
        try {
            long paintTimestamp = System.currentTimeMillis();

            canvas.setColor(0, 0, 0);
            canvas.fillRect(0, 0, 176, 208);

            canvas.drawImage(sprites[3], 0, 0, Graphics.TOP | Graphics.LEFT);

            long backgroundTimestamp = System.currentTimeMillis();
            GameState.paintMillis = backgroundTimestamp - paintTimestamp;
            paintDuration = backgroundTimestamp - paintTimestamp;

            if (GameState.inGame) {

                /** rysuje ramke*/
                canvas.drawImage(sprites[4], 3, 8, Graphics.TOP | Graphics.LEFT);


                if (moveAnimating) {

                    // Target y is 61 + row*23. For row 5 that is 176: discs are drawn at offsets 0
                    // to 140 (15 frames), and at offset 150 (30+150 is not below 176) the move is
                    // applied.
                    int targetY = 61 + animationRow * 20 + animationRow * 3;
                    if (30 + animationOffset < targetY) {
                        canvas.drawImage(sprites[currentPlayer], 6 + selectedColumn * 21 + selectedColumn * 2, 30 + animationOffset, Graphics.TOP | Graphics.LEFT);
                        animationOffset += 10;
                    } else {

                        // Cleared before applyMove so the next frame draws the cursor again; the
                        // offset is reset after.
                        moveAnimating = false;
                        /** moj krazek dotarl ale jeszcze nie przejrzalem planszy*/
                        applyMove(new Cell(selectedColumn, animationRow));
                        animationOffset = 0;
                    }

                } else {
                    if (gameActive && currentPlayer == GameState.currentTurn) {
                        canvas.drawImage(sprites[currentPlayer], 6 + cursorColumn * 21 + cursorColumn * 2, 30, Graphics.TOP | Graphics.LEFT);
                    }
                }


                // Cells sit at x = 6 + column*23 and y = 61 + row*23, and a nonzero value picks
                // the disc sprite.
                for (int i = 5; i >= 0; i--) {
                    for (int k = 0; k < 7; k++) {
                        if (board.getValue(k, i) != 0) {
                            try {
                                canvas.drawImage(sprites[board.getValue(k, i)], 6 + k * 21 + k * 2, 61 + i * 21 + i * 2, Graphics.TOP | Graphics.LEFT);
                            } catch (Exception e) {
                                System.err.println("w rysowaniu krazka " + e);
                            }
                        }
                    }
                }




                // Drawn after the discs so they appear behind the front overlay.
                canvas.drawImage(sprites[0], 0, 0, Graphics.TOP | Graphics.LEFT);

                if (winningMoves != null) {
                    canvas.setColor(255, 255, 255);
                    for (int i = 0; i < winningMoves.length; i++) {
                        // Two concentric circles per winning cell: one 21 pixels wide and one 19
                        // pixels wide, inset by 1.
                        canvas.drawArc(6 + winningMoves[i].column * 21 + winningMoves[i].column * 2, 63 + winningMoves[i].row * 21 + winningMoves[i].row * 2, 21, 21, 0, 360);
                        canvas.drawArc(6 + winningMoves[i].column * 21 + winningMoves[i].column * 2 + 1, 63 + winningMoves[i].row * 21 + winningMoves[i].row * 2 + 1, 19, 19, 0, 360);
                    }
                }
                if (GameState.messageVisible) {
                    drawStatus(canvas, 50, false, false, 0);
                }
                // Shown only while the game runs and the turn belongs to the other side.
                if (currentPlayer != GameState.currentTurn && gameActive) {
                    sprWaitP2.paint(canvas);
                    canvas.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    canvas.setColor(0xbb, 0xbb, 0xaa);
                    canvas.drawString(Resources.gameTexts[11], 120, 21, Graphics.LEFT | Graphics.TOP);
                }

                if (GameState.showClock) {
                    clock.drawTime(canvas);
                }

            } else {
                // No menu sprite is loaded, so only the status text is drawn over the background.
                if (menuScreen != null) {
                    menuScreen.paint(canvas);
                }

                // showStatus runs every frame, refreshing the timestamp, and fade is true, which
                // skips the timeout, so the result text stays up while out of game.
                showStatus(GameState.texts[GameState.gameResult]);
                if (GameState.messageVisible) {
                    drawStatus(canvas, 15, true, false, 0);
                }
            }

            // A nonzero pattern from the recorded key inputs shows an overlay for up to 5000 ms
            // after Resources.lastInputTime; after that the inputs are cleared.
            int pattern = Resources.checkPattern();
            if (pattern != 0) {
                if (System.currentTimeMillis() - Resources.lastInputTime <= 5000) {
                    drawMessages(canvas, pattern);
                } else {
                    Resources.clearInputs();
                    System.out.println("czyszcze ................");

                }
            }
            GameState.paintMillis = System.currentTimeMillis() - paintTimestamp;
            if (GameState.paintMillis != 0) {
                // For example, 20 ms of painting gives 50. Zero gives -1, which avoids dividing by
                // zero.
                GameState.fps = 1000 / GameState.paintMillis;
            } else {
                GameState.fps = -1;
            }

        } catch (Exception e) {
            System.err.println("w paint " + e);
        }
    }

    /**
     * Pattern 1 shows creditLines and pattern 2 greetingLines, centred on a full-screen rounded
     * box.
     */
    public void drawMessages(Graphics iCanvas, int iPattern) {

        /** rysowanie tla i obwodki */
        int posY = GameState.screenHeight / 2 - 7 - 14;

        iCanvas.setColor(255, 255, 255);
        iCanvas.fillRoundRect(3, 3, GameState.screenWidth - 6, GameState.screenHeight - 6, 10, 10);

        iCanvas.setColor(0, 0, 0);
        iCanvas.drawRoundRect(3, 3, GameState.screenWidth - 6, GameState.screenHeight - 6, 10, 10);

        String[] line = null;

        if (iPattern == 1) {
            line = Resources.creditLines;
        } else if (iPattern == 2) {
            line = Resources.greetingLines;
        }

        for (int i = 0; i < line.length; i++) {
            int w = font.stringWidth(line[i]);

            int posX = GameState.screenWidth / 2 - w / 2;
            // Lines are 14 pixels apart, starting at screenHeight/2 - 21. On a 208-pixel-high
            // screen that is y 83, then 97, and so on.
            int lineY = posY + (14 * i);

            iCanvas.setFont(font);
            iCanvas.setColor(0);
            iCanvas.drawString(line[i], posX, lineY, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * The box is the text width plus 8 wide and the font height plus 8 tall, centred horizontally
     * at posY. The text sits 6 pixels lower, over a grey shadow 1 pixel up and left.
     */
    public void drawStatus(Graphics canvas, int posY, boolean fade, boolean waitkey, int timeout) {
        int width = font.stringWidth(statusText);
        int height = font.getHeight();
        /** rysowanie tla i obwodki */
        canvas.setColor(0xff, 0xff, 0xff);
        canvas.fillRoundRect(GameState.screenWidth / 2 - (width +8)/ 2, posY, width + 8, height+8, 10, 10);
        canvas.setColor(0, 0, 0);
        canvas.drawRoundRect(GameState.screenWidth / 2 - (width + 8)/ 2, posY, width + 8, height+8, 10, 10);

        /** wpisywanie wierszy */

        int posX = GameState.screenWidth / 2 - width / 2;
        posY = posY + 6;

        canvas.setFont(font);

        canvas.setColor(187, 187, 170);
        canvas.drawString(statusText, posX - 1, posY - 1, Graphics.TOP | Graphics.LEFT);

        canvas.setColor(0, 0, 0);
        canvas.drawString(statusText, posX, posY, Graphics.TOP | Graphics.LEFT);


        if (!fade) {
            if (!waitkey) {
                // Without fade or waitkey the message hides once messageDuration (3000 ms by
                // default) has passed since showStatus.
                if (System.currentTimeMillis() - GameState.messageShownAt > GameState.messageDuration) {
                    GameState.messageVisible = false;
                }
            } else {
                // keyPressed sets messageDismissed on any key while in game, which hides a waitkey
                // message.
                if (GameState.messageDismissed) {
                    GameState.messageVisible = false;
                } else {
                    GameState.messageDismissed = false;
                }
            }
        }
    }

    public void keyPressed(int keyCode) {

        // Every key in game also dismisses a waitkey message.
        if (GameState.inGame) {
            GameState.messageDismissed = true;
            switch (keyCode) {

                case KEY_STAR:
                    // * and # go into the Resources input record, which paint checks through
                    // checkPattern.
                    Resources.recordInput(KEY_STAR);
                    break;

                case KEY_POUND:
                    Resources.recordInput(KEY_POUND);
                    break;
                case KEY_NUM0:
                    GameState.showClock = !GameState.showClock;
                    break;
                case KEY_NUM6:
                case -4: 
                    Resources.playSound(4, 1);
                    // The cursor wraps across columns 0..6; -4 and -3 act like 6 and 4.
                    cursorColumn++;
                    if (cursorColumn > 6) {
                        cursorColumn = 0;
                    }
                    break;
                case KEY_NUM4:
                case -3: 
                    Resources.playSound(4, 1);
                    cursorColumn--;
                    if (cursorColumn < 0) {
                        cursorColumn = 6;
                    }
                    break;
                case -5: 
                case KEY_NUM5: 
                    Resources.playSound(4, 1);
                    // Once the game has ended, the select key only shows a message.
                    if (!gameActive) {
                        showStatus(Resources.gameTexts[16]);
                        break;
                    }if (surrenderPending) {

                    System.out.println("poddaje sie ");
                    // Leaving inGame with gameResult 9 makes paint show GameState.texts[9] on the
                    // next frame.
                    GameState.inGame = false;
                    GameState.gameResult = 9;

                    break;
                } else {
                    //do tutaj dochodzi tylko,gdy chce sam ruszyc sie
                    tryDrop(cursorColumn, cursorRow, true);
                    break;

                }
                    
                case -6:
                    System.out.println("licznik " + GameState.moveCount);
                    break;
                // The right soft key opens the menu.
                case -7: /** menu - opcji*/

                    // Continue is offered only for an active game before the menu opens.
                    if (gameActive) {
                        midlet.menus.addContinueItem();
                    }
                    midlet.screenManager.returnHome();

                    break;
                default:
                    break;

            }


        } else {

            // Out of game, no key has any effect.
            switch (keyCode) {
                default:
                    break;
            }

        }
    }

    public void keyReleased(int keyCode) {

        if (GameState.inGame) {

            switch (keyCode) {
                default:
                    break;
            }

        }

    }
}
