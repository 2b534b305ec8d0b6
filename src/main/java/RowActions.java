/**
 * Counts, for each player, the lines of four that hold exactly 1 to 4 of that player's stones and
 * none of the other's. RowStateTracker moves the counts; Board and MinimaxPlayer read them.
 */
public final class RowActions
{
	/**
	 * Any other score lies strictly between these two.
	 */
	private static final int WIN_SCORE = 1000000;
	/**
	 * Being the exact negative of WIN_SCORE keeps evaluate(2) equal to minus evaluate(1) on every
	 * board.
	 */
	private static final int LOSE_SCORE = -WIN_SCORE;

	/**
	 * Weight of a line by how many stones it holds; a line of 3 weighs more than a 2 and a 2 more
	 * than a 1. 69 lines of 3 still score far below WIN_SCORE.
	 */
	private static final int[] WEIGHTS = {0, 1, 10, 100};

	/**
	 * Index n is the number of lines with n stones; index 0 is not used.
	 */
	private int[] first = new int[5];
	private int[] second = new int[5];

	/**
	 * Nothing stops a count from going below zero, so each decrement must follow a matching
	 * increment for the same player and size.
	 */
	public void incrementFirst1() { first[1]++; }
	public void incrementFirst2() { first[2]++; }
	public void incrementFirst3() { first[3]++; }
	public void incrementFirst4() { first[4]++; }
	public void decrementFirst1() { first[1]--; }
	public void decrementFirst2() { first[2]--; }
	public void decrementFirst3() { first[3]--; }
	public void decrementFirst4() { first[4]--; }

	public void incrementSecond1() { second[1]++; }
	public void incrementSecond2() { second[2]++; }
	public void incrementSecond3() { second[3]++; }
	public void incrementSecond4() { second[4]++; }
	public void decrementSecond1() { second[1]--; }
	public void decrementSecond2() { second[2]--; }
	public void decrementSecond3() { second[3]--; }
	public void decrementSecond4() { second[4]--; }

	/**
	 * True while some line holds four stones of one player.
	 */
	public boolean isFinished()
	{
		return first[4] > 0 || second[4] > 0;
	}

	public int getWinScore()
	{
		return WIN_SCORE;
	}

	public int getLoseScore()
	{
		return LOSE_SCORE;
	}

	/**
	 * Scores the board from the side of the given player (1 or 2).
	 */
	public int evaluate(int player)
	{
		int[] own = player == 1 ? first : second;
		int[] other = player == 1 ? second : first;
		// Own four is checked first, so if both players held a four the given player would still
		// score a win.
		if (own[4] > 0) return WIN_SCORE;
		if (other[4] > 0) return LOSE_SCORE;

		int score = 0;
		// Index 4 is skipped because a four has already returned. Example: two own lines of 2
		// against one other line of 3 give 2*10 - 100 = -80.
		for (int n = 1; n <= 3; n++)
			score += WEIGHTS[n] * (own[n] - other[n]);
		return score;
	}

	public String toString()
	{
		return "first: " + first[1] + " " + first[2] + " " + first[3] + " " + first[4]
			+ ", second: " + second[1] + " " + second[2] + " " + second[3] + " " + second[4];
	}
}
