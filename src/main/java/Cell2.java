/**
 * An immutable pair of ints. Board stores the column in row and the row in column.
 */
public class Cell2 {

    private int row;
    private int column;

    public Cell2(int r, int c) {
        row = r;
        column = c;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
