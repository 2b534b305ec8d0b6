/**
 * Holds a column and row position plus current and last indices, both of which start at -1.
 */
public class Cell
{
	public int currentIndex;
	public int lastIndex;
	public int row;
	public int column;



	public Cell(int c, int r)
	{
		lastIndex = -1;
		currentIndex = -1;
		column = c;
		row = r;
	}
}
