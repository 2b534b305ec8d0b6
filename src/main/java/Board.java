/*
 * Keeps a 7-column by 6-row four-in-a-row board in two forms: grid, indexed [column][row], and a
 * flat array of observable slots at row*7+column. setPiece, undoMove, reset and the copy
 * constructor update both forms together. initLines attaches one RowStateTracker to each run of
 * four slots, and all of them share the RowActions object that isGameOver asks. setPiece also
 * records every move in moves, so undoMove can take moves back in last-first order.
 * findWinningLine, availableMoves and lowestFreeSpot read only grid.
 */
import java.util.Vector;

public class Board {

	/**
	 * One RowActions per board, handed to every tracker built by initLines; isGameOver consults
	 * it.
	 */
	private RowActions rules;
	private Vector lines;
	/**
	 * Indexed [column][row]; 0 marks an empty cell, any other value is whatever was passed to
	 * setPiece.
	 */
	public int grid[][] = new int[7][6];
	/**
	 * Flat view of the same cells at row*7+column, e.g. column 2, row 3 is slot 23; allocated by
	 * initLines.
	 */
	public ObservableInt[] slots;
	/**
	 * One entry per placed piece, 42 being every cell; moveCount is both the number of moves and
	 * the next free index.
	 */
	public Cell2[] moves  = new Cell2[42]; 
	public int moveCount = 0;
         

	/**
	 * Copies grid, moveCount and the move list as new Cell2 objects, but builds its own RowActions
	 * and trackers rather than reusing the source's.
	 */
	public Board(Board board) {
		for (int i = 0; i < 7; i++)
			for (int j = 0; j < 6; j++)
				grid[i][j] = board.grid[i][j];	
			rules = new RowActions();
			this.moveCount=board.moveCount;
			 moves  = new Cell2[42]; 
		        for (int i=0; i< board.moves.length; i++) {
		            if (board.moves[i] != null)	
				moves[i] = new Cell2(board.moves[i].getColumn(), board.moves[i].getRow()); 
		        }

		// Must precede the copy loop below, because initLines allocates the slots array and
		// attaches the new trackers before any value is copied in.
		initLines();
	        for (int i = 0; i < 42; i++) 
			slots[i].setValue(board.slots[i].getValue());
	
	}

	/**
	 * rules is set before initLines because each tracker is handed it during construction.
	 */
	public Board() {
		this.rules = new RowActions();
		initLines();
		reset();
	}
		
	private void initLines() {
		slots = new ObservableInt[7 * 6];
		for (int i = 0; i < 7 * 6; i++) 
			slots[i] = new ObservableInt();
		

		lines = new Vector(7 * 6 * 2);
		int len = 0;
		// one tracker for every line of four slots that fits on the board
		for (int r = 0; r < 6; r++) {
			for (int c = 0; c < 7; c++) {
				// Only four of the nine (dr, dc) pairs pass: (1,0), (1,1), (0,1) and (-1,1); the
				// opposite directions would list each line a second time from its other end.
				for (int dr = -1; dr <= 1; dr++) {
					for (int dc = -1; dc <= 1; dc++) {
						if ((dr == 1 && dc == 0) || (dr == 1 && dc == 1)
							|| (dr == 0 && dc == 1) || (dr == -1 && dc == 1)) {
							// Keeps a line only if its fourth cell is on the board, e.g. r=4 with
							// dr=1 reaches row 7 and is skipped; this yields 24 horizontal, 21
							// vertical and 12 of each diagonal, 69 trackers in all.
							if (inBounds(r + 3 * dr, c + 3 * dc)) {
								if (inBounds(r, c)) {
									RowStateTracker rst = new RowStateTracker( 
											slotAt(r, c),  
											slotAt(r + dr, c + dc),
											slotAt(r + 2 * dr, c + 2 * dc), 
											slotAt(r + 3 * dr, c + 3 * dc), 
											rules);
									lines.addElement(rst);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Takes the row first, checked against 6, then the column, checked against 7, the reverse of
	 * grid's order.
	 */
	private boolean inBounds(int b, int c) {
		return b >= 0 && c >= 0 && b < 6 && c < 7;
	}
	
	/**
	 * (row, column) to flat index, e.g. (1, 3) gives 10.
	 */
	private ObservableInt slotAt(int i, int j) {
		return slotByIndex(i * 7 + j);
	}

	private ObservableInt slotByIndex(int i) {
		return slots[i];
	}

	public RowActions getRules() {
		return rules;
	}

	/**
	 * Slots already at 0 get no setValue call; the moves entries are left in place and are
	 * overwritten once moveCount restarts at 0.
	 */
	public void reset() {
		for (int i = 0; i < 7; i++)	
			for (int j = 0; j < 6; j++)
				grid[i][j]=0;
		for (int i = 0; i < 7 * 6; i++) 
			if (slots[i].getValue() != 0)
				slots[i].setValue(0);
		moveCount=0;
	}

	/**
	 * Column first, then row, matching grid.
	 */
	public int getValue(int c,int r) {
		return grid[c][r];
	}
	
	/**
	 * Returns the first run of four cells equal to value, searching rows, then columns, then
	 * up-right and up-left diagonals, or null. winLine holds the current consecutive run and is
	 * cleared on any mismatch; stopping at four means a longer run still yields exactly four
	 * cells.
	 */
	public Cell[] findWinningLine(int value) {
		Vector winLine = new Vector();
	for (int y=0; y<6; y++) {
	    int counter =0;
	    for (int x=0; x<7; x++) {
		if (grid[x][y] == value)	{
		    counter++;
		    winLine.addElement(new Cell(x,y));
		    if (counter==4) {
			System.out.println("znalazlem czworke");
			break;
		    }
		}
		else {
		    counter = 0;
		    winLine.removeAllElements();
		}
	    }
	    if (counter==4)
		break;
	    else {
		// Dropping a partial run at the end of a row keeps its cells from joining a run that
		// starts on the next row.
		winLine.removeAllElements();
	    }
	}

	if (winLine.size()==0) {
	    for (int x=0; x<7; x++) {
		int counter =0;
		for (int y=0; y<6; y++) {
		    if (grid[x][y] == value)	{
			counter++;
			winLine.addElement(new Cell(x,y));
			if (counter==4) {
			    break;
			}
		    }
		    else { 
			counter = 0;
			winLine.removeAllElements();
		    }	
		}
		if (counter==4) {
		    System.out.println("znalazlem czworke");
		    break;
		    }	
		else {
		    winLine.removeAllElements();
		}
	    }	
	}	
    
	
	if (winLine.size()==0) { // ukos w prawo
	    // The start cells are (x, y), and each walk steps x+1, y-1.
	    Cell2[] rightDiagonalStarts = {new Cell2(0, 3), new Cell2(0, 4), new Cell2(0, 5), new Cell2(1, 5), new Cell2(2, 5), new Cell2(3, 5)};
 	    // Each start heads a diagonal of at least four cells, e.g. (0,3) walks (1,2), (2,1),
 	    // (3,0).
 	    for (int i=0; i< rightDiagonalStarts.length;i++) {
		    int tempX=rightDiagonalStarts[i].getColumn();
		    int tempY=rightDiagonalStarts[i].getRow();
		    int counter=0;
		    while ((tempX<=6) && (tempY>=0)) {
			if (grid[tempX][tempY] == value) {
			    counter++;
			    winLine.addElement(new Cell(tempX,tempY));
			    if (counter==4) {
				break;
			    }
			}
			else {
			    counter=0;
			    winLine.removeAllElements();
			}
			tempX++;
			tempY--;
		    }
		    if (counter==4) {
			System.out.println("znalazlem czworke w ukosie na prawo");
			break;
		    }
		    else {
			winLine.removeAllElements();
		    }
	}	

    }	
	
	if (winLine.size()==0) { // ukos w lewo
	    // Mirror of the search above: starts on the right edge and bottom row, stepping x-1, y-1,
	    // e.g. (6,3) walks (5,2), (4,1), (3,0).
	    Cell2[] leftDiagonalStarts = {new Cell2(6, 3), new Cell2(6, 4), new Cell2(6, 5), new Cell2(5, 5), new Cell2(4, 5), new Cell2(3, 5)};
 	    for (int i=0; i< leftDiagonalStarts.length;i++) {
		    int tempX=leftDiagonalStarts[i].getColumn();
		    int tempY=leftDiagonalStarts[i].getRow();
		    int counter=0;
		    while ((tempX>=0) && (tempY>=0)) {
			if (grid[tempX][tempY] == value) {
			    counter++;
			    winLine.addElement(new Cell(tempX,tempY));
			    if (counter==4) {
				break;
			    }
			}
			else {
			    counter=0;
			    winLine.removeAllElements();
			}
			tempX--;
			tempY--;
		    }
		    if (counter==4) {
			System.out.println("znalazlem czworke w ukosie na lewo");
			break;
		    }
		    else {
			winLine.removeAllElements();
		    }
	}	

    }	
	
	if (winLine.size()==0) {
	    System.out.println("zwracam nulla w winMoves");
	    return null;
	}

	Cell[] result = new Cell[winLine.size()];
	for (int i=0; i<winLine.size(); i++) 
	    result[i]=(Cell)winLine.elementAt(i);
	return result;
	}	

	/**
	 * Places at exactly the cell given; choosing the landing row is left to the caller, e.g. via
	 * lowestFreeSpot.
	 */
	public void dropPiece(Cell cell, int player) {
		setPiece(cell.column, cell.row, player);
	}
	
	/**
	 * Does not check that the cell is empty; with moveCount already at 42 the moves write throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setPiece(int x, int y, int value) {
		grid[x][y]=value;
		slots[y*7+x].setValue(value);
	        moves[moveCount] = new Cell2(x,y);
		moveCount++;
	}
	
	/**
	 * Reverses the most recent setPiece in both grid and slots; needs moveCount above 0.
	 */
	public void undoMove() {
		moveCount--;
	    slots[moves[moveCount].getRow() * 7 + moves[moveCount].getColumn()].setValue(0);
	    grid[moves[moveCount].getColumn()][moves[moveCount].getRow()] = 0;
	}

        /**
         * Yields one cell per column that is not full, the one lowestFreeSpot reports, since the
         * inner loop keeps only row y; returns null when every column is full.
         */
        public Cell[] availableMoves(int value) {

		Vector moves = new Vector();
		
		for (int i=0; i<7; i++) {
		    Cell cell = lowestFreeSpot(i);
		    int y=-1;
		    if (cell != null) {
			y = cell.row;
		      for (int j=0; j<6; j++) {
				if (grid[i][j] == 0 && (j==y)) {
					moves.addElement(new Cell(i,j));
					}
		      }
		    }

		}
		if (moves.size()==0) {
		    System.out.println("zwracam nulla ");
		    return null;
		}
	
		Cell[] result = new Cell[moves.size()];
		for (int i=0; i<moves.size(); i++) 
		    result[i]=(Cell)moves.elementAt(i);
		return result;
		}

	
	/**
	 * Walks down from row 0 while cells are empty and returns the last empty one, e.g. rows 4 and
	 * 5 filled gives row 3, an empty column gives row 5, and a filled row 0 gives null.
	 */
	public Cell lowestFreeSpot(int column) {
	    Cell free = null;
	    for (int j=0; j<6; j++) {
		if (grid[column][j] == 0)
		    free = new Cell(column,j);
		else
		    break;
	    }
	    return free;
	}

	public void afterMove() {
	
	}

	/**
	 * True once all 42 cells are used or the shared rules report the game finished.
	 */
	public boolean isGameOver() {

		return (moveCount==42 || rules.isFinished());
	}
}
