/**
 * A position on the floor map: row i and column j, both 0-based.
 */
class Cell {

	final int i;
	final int j;

	Cell(final int i, final int j) {
		this.i = i;
		this.j = j;
	}

	/**
	 * Two cells are equal when they stand in the same row and column.
	 *
	 * @param o
	 * @return
	 */
	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof Cell)) return false;
		final Cell cell = (Cell) o;
		return i == cell.i && j == cell.j;
	}

	@Override
	public int hashCode() {
		return 31 * i + j;
	}

}
