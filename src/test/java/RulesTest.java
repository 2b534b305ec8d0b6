/*
 * Checks the game's rules without the emulator. Board finds winning lines and stacks moves, its
 * RowActions counts follow drops, undo and copy, and MinimaxPlayer takes or blocks a three at each
 * depth. Resources matches the same key patterns job12 presses. Boards are built from (column,
 * row, player) triples, and row 5 is the bottom.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules the jobs rest on: the board, its line counts, the computer's search and the key codes.
 */
public class RulesTest {

    static Board board(int[][] pieces) {
        Board board = new Board();
        for (int i = 0; i < pieces.length; i++) board.setPiece(pieces[i][0], pieces[i][1], pieces[i][2]);
        return board;
    }

    /**
     * The cells must come back in the given order, not just as a set.
     */
    static void assertLine(Cell[] line, int[][] cells) {
        assertEquals(4, line.length);
        for (int i = 0; i < 4; i++) {
            assertEquals(cells[i][0], line[i].column);
            assertEquals(cells[i][1], line[i].row);
        }
    }

    @Test
    public void findWinningLineInEachDirection() {
        assertLine(board(new int[][] {{2, 5, 1}, {3, 5, 1}, {4, 5, 1}, {5, 5, 1}, {1, 5, 2}}).findWinningLine(1),
            new int[][] {{2, 5}, {3, 5}, {4, 5}, {5, 5}});
        // The vertical line is set bottom up but returned from row 2 down to row 5, so the
        // expected order follows the board's scan, not the setting order.
        assertLine(board(new int[][] {{6, 5, 2}, {6, 4, 2}, {6, 3, 2}, {6, 2, 2}}).findWinningLine(2),
            new int[][] {{6, 2}, {6, 3}, {6, 4}, {6, 5}});
        assertLine(board(new int[][] {{1, 5, 1}, {2, 4, 1}, {3, 3, 1}, {4, 2, 1}}).findWinningLine(1),
            new int[][] {{1, 5}, {2, 4}, {3, 3}, {4, 2}});
        assertLine(board(new int[][] {{6, 3, 1}, {5, 2, 1}, {4, 1, 1}, {3, 0, 1}}).findWinningLine(1),
            new int[][] {{6, 3}, {5, 2}, {4, 1}, {3, 0}});
        // Player 1 has three on row 5 and three on a diagonal, each capped by a piece of player 2,
        // so neither player has a line.
        Board three = board(new int[][] {{0, 5, 1}, {1, 5, 1}, {2, 5, 1}, {3, 5, 2}, {0, 4, 1}, {1, 3, 1}, {2, 2, 2}});
        assertNull(three.findWinningLine(1));
        assertNull(three.findWinningLine(2));
    }

    @Test
    public void movesStackFromTheBottomUntilColumnsAreFull() {
        Board board = new Board();
        assertEquals(7, board.availableMoves(1).length);
        assertEquals(5, board.lowestFreeSpot(3).row);
        // Six alternating pieces fill column 3, after which it has no free spot.
        for (int r = 5; r >= 0; r--) board.setPiece(3, r, 1 + r % 2);
        assertNull(board.lowestFreeSpot(3));
        Cell[] moves = board.availableMoves(1);
        assertEquals(6, moves.length);
        for (int i = 0; i < moves.length; i++) {
            assertTrue(moves[i].column != 3);
            assertEquals(5, moves[i].row);
        }
        // This is the same no-line pattern as the tie in job05. With column 3 already full, no
        // move is left, and availableMoves returns null, not an empty array.
        for (int c = 0; c < 7; c++)
            for (int r = 5; r >= 0; r--)
                if (c != 3) board.setPiece(c, r, 1 + (((c % 3 == 2 ? 1 : 0) + r) % 2));
        assertNull(board.availableMoves(1));
        assertTrue(board.isGameOver());
    }

    @Test
    public void lineCountsFollowDropsUndoAndCopy() {
        Board board = new Board();
        RowActions rules = board.getRules();
        String empty = rules.toString();
        int emptyScore = rules.evaluate(1);
        int[][] drops = {{0, 5, 1}, {1, 5, 1}, {2, 5, 1}, {3, 5, 2}, {0, 4, 2}, {3, 4, 1}};
        for (int i = 0; i < drops.length; i++) board.dropPiece(new Cell(drops[i][0], drops[i][1]), drops[i][2]);

        // The copy must carry the same line counts, score and move count.
        Board copy = new Board(board);
        assertEquals(rules.toString(), copy.getRules().toString());
        assertEquals(rules.evaluate(1), copy.getRules().evaluate(1));
        assertEquals(board.moveCount, copy.moveCount);
        // Undoing on the copy must leave the original's last piece at (3,4).
        copy.undoMove();
        assertEquals(1, board.getValue(3, 4));

        // Undoing every drop in reverse must bring the counts and score back to those of the empty
        // board.
        for (int i = 0; i < drops.length; i++) board.undoMove();
        assertEquals(0, board.moveCount);
        for (int i = 0; i < drops.length; i++) assertEquals(0, board.getValue(drops[i][0], drops[i][1]));
        assertEquals(empty, rules.toString());
        assertEquals(emptyScore, rules.evaluate(1));
        assertFalse(rules.isFinished());
    }

    @Test
    public void rowActionsScoreLinesAndFinish() {
        RowActions rules = new RowActions();
        int[] scores = new int[4];
        for (int n = 1; n <= 3; n++) {
            RowActions lines = new RowActions();
            if (n == 1) lines.incrementFirst1();
            if (n == 2) lines.incrementFirst2();
            if (n == 3) lines.incrementFirst3();
            scores[n] = lines.evaluate(1);
            // Player 2's score is the negation of player 1's.
            assertEquals(-scores[n], lines.evaluate(2));
        }
        assertTrue(scores[1] > 0 && scores[2] > scores[1] && scores[3] > scores[2]);
        assertTrue(scores[3] < rules.getWinScore());

        // One line of four for the second player ends the game, as a win for 2 and a loss for 1.
        rules.incrementSecond4();
        assertTrue(rules.isFinished());
        assertEquals(rules.getWinScore(), rules.evaluate(2));
        assertEquals(rules.getLoseScore(), rules.evaluate(1));
        rules.decrementSecond4();
        assertFalse(rules.isFinished());

        // Player 2's stone at (3,5) shares the line (0..3,5) with player 1's three, so that line
        // is dropped. On the open board it counts as a three, worth 100.
        Board contested = board(new int[][] {{0, 5, 1}, {1, 5, 1}, {2, 5, 1}, {3, 5, 2}});
        Board open = board(new int[][] {{0, 5, 1}, {1, 5, 1}, {2, 5, 1}, {6, 0, 2}});
        assertTrue(open.getRules().evaluate(1) > contested.getRules().evaluate(1));
    }

    @Test
    public void computerTakesOrBlocksAnOpenThree() {
        for (int colour = 1; colour <= 2; colour++) {
            int other = 3 - colour;
            for (int depth = 1; depth <= 5; depth++) {
                // The other player's three pieces, two of them on row 4, even the count. Column 3
                // either completes the computer's own three or blocks the opponent's, so it must
                // be chosen at every depth.
                Board board = board(new int[][] {{0, 5, colour}, {1, 5, colour}, {2, 5, colour}, {0, 4, other}, {1, 4, other}, {6, 5, other}});
                MinimaxPlayer computer = new MinimaxPlayer(board, 1, 2, null);
                assertEquals("colour " + colour + " depth " + depth, 3, computer.chooseMove(depth).column);
                // The search undoes every move it tries, so the board keeps its six pieces.
                assertEquals(6, board.moveCount);
            }
        }
    }

    @Test
    public void keyPatternsAndTheFullBuffer() {
        // 42 and 35 are Canvas.KEY_STAR and KEY_POUND: the same sequence job12 presses.
        int[] a = {42, 35, 42, 42, 35};
        for (int i = 0; i < 5; i++) Resources.recordInput(a[i]);
        assertEquals(1, Resources.checkPattern());
        // A sixth input on the full buffer empties it, and no pattern is left.
        Resources.recordInput(42);
        assertEquals(0, Resources.inputCount);
        assertEquals(0, Resources.checkPattern());
        // This differs from pattern 2 only in the last key, so it matches nothing.
        int[] almost = {35, 42, 35, 35, 35};
        for (int i = 0; i < 5; i++) Resources.recordInput(almost[i]);
        assertEquals(0, Resources.checkPattern());
        Resources.clearInputs();
    }
}
