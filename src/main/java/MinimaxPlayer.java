public final class MinimaxPlayer implements Runnable
{
	/**
	 * Number of moves tried in this cycle
	 */
	private int movesTried = 0;

	/**
	 * For benchmark
	 */
	private long startTime;

	/**
	 * Player trying to minimize select Cell
	 */
	private int minPlayer;

	/**
	 * Player trying to maximize select Cell
	 */
	private int maxPlayer;

	/**
	 * Game board
	 */
	private Board board;

	/**
	 * Value representing WIN
	 */
	private final int winScore;

	/**
	 * Value representing LOSE
	 */
	private final int loseScore;

	/**
	 * Flag set by setBoard() when a move should be calculated
	 */
	private volatile boolean moveRequested = false;

	/**
	 * Variable used by Runnable thread to return move
	 */
	private Cell chosenMove;

	/**
	 * Pointer to game engine, used for callback
	 */
	private Four game;

	/**
	 * Constructor
	 */
	public MinimaxPlayer(Board board, int maxPlayer, int minPlayer, Four game)
	{
		this.board = board;
		this.maxPlayer = maxPlayer;
		this.minPlayer = minPlayer;
		this.game = game;
		winScore = this.board.getRules().getWinScore();
		loseScore = this.board.getRules().getLoseScore();
		// The search thread starts here and loops forever, polling for requests set by setBoard().
		new Thread(this).start();
	}

	/**
	 * Waits for moveRequested flag to be set by setBoard() function
	 */
	public void run()
	{
		while(true)
		{
			try {
				// Polling once a second means a requested move starts up to a second late.
				Thread.sleep(1000);
			} catch (InterruptedException e) {}

			if(moveRequested)
			{
				chosenMove = chooseMove(GameState.searchDepth);
				// The callback runs on this search thread, not the caller's thread.
				game.engine.tryDrop(chosenMove.column, chosenMove.row, false);
				chosenMove = null;
				// The counter is reset after each move so the benchmark figure covers one search
				// only.
				movesTried = 0;
			}
		}
	}

	/**
	 * Sets internal board value and sets moveRequest flag to true.
	 * Runnable thread should catch this flag and make move on the board, calling engine callback tryDrop().
	 */
	public void setBoard(Board board)
	{
		this.board = board;
		moveRequested = true;
	}

	/**
	 * Calculates min max value.
	 * Returns cell that is best for top Player.
	 * @maxDepth Maximum number of plys to search in each variation.
	 */
	public Cell chooseMove(int maxDepth)
	{
		System.out.println("start calculate");
		startTime = System.currentTimeMillis();

		if (maxDepth==0)
		{
			System.out.println("Error, 0 depth in minumax player");
			return null;
		}

		Cell[] children = board.availableMoves(maxPlayer);
		// Starting at loseScore means a move is chosen only if it scores above loseScore;
		// otherwise i0 stays 0 and the first move is returned.
		int maxValue = loseScore, i0 = 0;

		for(int i = 0; i < children.length; i++)
		{
			board.dropPiece(children[i], maxPlayer);
			movesTried++;

			// The current best is passed down as the bound, so Min can stop once it finds a reply
			// scoring below it.
			int v = minValue(maxDepth-1, maxValue);
			if( v > maxValue )
			{
				maxValue = v;
				i0 = i;
			}

			// Every dropPiece is paired with undoMove so the shared board is restored before the
			// next candidate.
			board.undoMove();
	  	}

		long stopTime = System.currentTimeMillis();
		System.out.print("MINIMAX: Number of moves tried:"+movesTried);
		System.out.println(" Time:"+(stopTime-startTime)+" milliseconds");
		// An empty move list makes children[i0] throw here.
		System.out.println("wyliczylem: "+children[i0].column+"x"+children[i0].row);
		moveRequested = false;
		return children[i0];
	}

	/**
	 * Minimax function
	 */
	private int maxValue(int maxDepth, int v2)
	{
		// Leaves are always scored from maxPlayer's view, in both maxValue and minValue.
		if (maxDepth==0 || board.isGameOver())
			return board.getRules().evaluate(maxPlayer); // finish recursion with exact value of that pattern

		Cell[] children = board.availableMoves(maxPlayer);

		int maxValue = loseScore;

		for(int i=0; i<children.length; i++)
		{
			board.dropPiece(children[i],maxPlayer);
			movesTried++;

			int v = minValue(maxDepth-1, maxValue);
			// In networked games a winning reply ends the search at once, skipping the other
			// moves.
			if(GameState.networked && v==winScore)
			{
				board.undoMove();
				System.out.println("win lose max");
				return v;
			}

			// Min above already has a reply scoring v2, so anything higher here is never reached
			// and the rest are cut off.
			if(v > v2)
			{
				board.undoMove();
				/*
				 * If we find a value greater than a value verified by Min player above, there
				 * is no need to continue verifying the other moves. Min is already sure about
				 * what to choose without the possibility of catching Max doing better.
				 * Therefore, we return the maxValue function immediately with the best Max move
				 * found at the moment.
				 */
				return v;
			}

			if(v > maxValue)
				maxValue = v;

			board.undoMove();
		}
		// collect garbage when function finishes
		System.gc();
		return maxValue;
	}

	/**
	 * Minimax function
	 */
	private int minValue(int d, int v2)
	{
		if (d==0 || board.isGameOver())
			return board.getRules().evaluate(maxPlayer);

		Cell[] children = board.availableMoves(minPlayer);

		// Starting at winScore means any scored reply can lower it.
		int v = winScore;

		for(int i=0; i<children.length; i++)
		{
			board.dropPiece(children[i],minPlayer);
			movesTried++;

			int v1 = maxValue(d-1,v);
			if(GameState.networked && v1==loseScore)
			{
				board.undoMove();
				System.out.println("win lose min");
				return v1;
			}

			// Max above already has v2, so a lower value here cannot be chosen by Max and the
			// search stops.
			if(v1 < v2)
			{
				board.undoMove();
				return v1;
			}

			if(v1 < v)
				v = v1;

			board.undoMove();
		}
		System.gc();
		return v;
  }
}
