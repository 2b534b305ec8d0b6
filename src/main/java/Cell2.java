/**
 * An immutable pair of ints: a column and a row.
 */
public class Cell2 {

    private int column;
    private int row;

    public Cell2(int c, int r) {
        column = c;
        row = r;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }
}
