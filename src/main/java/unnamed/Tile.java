package unnamed;

/**
 * One card: a cell of the 13 x 5 card sheet. Row 0 holds the two jokers in columns 0 and 1; rows
 * 1 to 4 are the suits, with column 0 the ace, column 1 the two and columns 2 to 12 the 3 to K.
 */
public final class Tile {
  /** A row-0 cell that no card uses, drawn for a card lying face down. */
  public static final Tile BACK = new Tile((byte) 0, (byte) 2);

  private final byte row;
  private final byte col;

  public Tile(byte row, byte col) {
    this.row = row;
    this.col = col;
  }

  public byte getRow() {
    return row;
  }

  public byte getCol() {
    return col;
  }

  /** 3 to 13 for 3 to K, 14 for the ace, 15 for the two, 16 and 17 for the jokers. */
  public int getValue() {
    // Jokers: column 0 gives 16 and column 1 gives 17.
    if (row == 0)
      return 16 + col;
    if (col < 2)
      return 14 + col;
    // Columns 2 to 12 give 3 to 13.
    return col + 1;
  }

  /**
   * Tiles of the same cell are equal, so Vector lookups find a card by its cell.
   */
  public boolean equals(Object o) {
    return o instanceof Tile && ((Tile) o).row == row && ((Tile) o).col == col;
  }
}
