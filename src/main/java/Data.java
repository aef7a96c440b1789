import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.InputMismatchException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import javax.swing.JOptionPane;

public class Data {

	/**
	 * Hue step per component. getHSBColor uses only the fractional part of the hue, so components
	 * 0, 1 and 2 get hues 0, 0.618 and 0.236.
	 */
	private final double PHI = (Math.sqrt(5) - 1) / 2;
	/**
	 * Both markers are negative, so any state value of 0 or more is a bomb index.
	 */
	private final int EMPTY = -1;
	private final int WALL = -2;

	private int[][] floor;
	private int[][] count;

	private int n;
	private int m;
	private int r;
	private long costC;
	private long costP;
	private long budget;

	private int nComponents;
	private int[] component;
	private int coverage;

	List<Cell> bombs;
	int[][] state;
	BufferedImage image;
	boolean[][] connected;
	boolean[] used;

	/******************************************************************************
	 * SPECIFICS FOR A CONCRETE PROBLEM TO BE SOLVED
	 ***************************************************************************** /

	/**
	 * Returns the number of covered (lit) cells.
	 *
	 * @return
	 */
	public int getCoverage() { return coverage; }

	/**
	 * Returns the total cost of bombs and detonators.
	 *
	 * @return
	 */
	public long getCost() {
		// One costC per bomb plus one costP per connected group of bombs. This is valid only after
		// recalculate() has set nComponents.
		return this.costC * this.bombs.size() + this.costP * this.nComponents;
	}

	/**
	 * Sets the value of the parameter R and recalculates the explosion map.
	 *
	 * @param _r
	 */
	public void setR(final int _r) {
		r = _r;
		recalculate();
	}

	/**
	 * Returns the currently set value of the parameter R.
	 *
	 * @return
	 */
	public int getR() { return r; }

	/**
	 * Adds the bomb in the given position.
	 *
	 * @param i
	 * @param j
	 */
	void addBomb(final int i, final int j) {
		bombs.add(new Cell(i, j));
		recalculate();
	}

	/**
	 * Removes the bomb which is nearest the given position.
	 *
	 * @param i
	 * @param j
	 */
	void removeNearestBomb(final int i, final int j) {
		// Uses Manhattan distance, unlike dist(). On a tie the bomb earlier in the list is
		// removed, and an empty list changes nothing.
		Cell nearest = null;
		int minDistance = Integer.MAX_VALUE;
		for (final Cell bomb : bombs) {
			final int d = Math.abs(i - bomb.i) + Math.abs(j - bomb.j);
			if (d < minDistance) {
				minDistance = d;
				nearest = bomb;
			}
		}
		if (nearest != null) {
			bombs.remove(nearest);
			recalculate();
		}
	}

	/******************************************************************************
	 * AUXILIARY METHODS
	 ***************************************************************************** /

	/**
	 * Returns the number of walls in the rectangle [ai, bi] x [aj, bj]
	 *
	 * @param ai
	 * @param aj
	 * @param bi
	 * @param bj
	 * @return
	 */
	int wallCount(int ai, int aj, int bi, int bj) {
		// Corners may come in either order and the rectangle is inclusive; count is a prefix sum,
		// so the lookup takes constant time.
		if (ai > bi) {
			final int tmp = ai;
			ai = bi;
			bi = tmp;
		}
		if (aj > bj) {
			final int tmp = aj;
			aj = bj;
			bj = tmp;
		}
		return Math.abs(count[bi + 1][bj + 1] - count[ai][bj + 1] - count[bi + 1][aj] + count[ai][aj]);
	}

	/**
	 * Returns true if the position (bi, bj) blinks when a bomb explosion in the position (ai, aj) is detonated.
	 *
	 * @param ai
	 * @param aj
	 * @param bi
	 * @param bj
	 * @return
	 */
	boolean visible(final int ai, final int aj, final int bi, final int bj) {
		// True only if the whole rectangle spanned by both cells, endpoints included, holds no
		// wall.
		if (wallCount(ai, aj, bi, bj) == 0) return true;
		return false;
	}

	/**
	 * Returns true if the position b blinks when a bomb explosion in the position a is detonated.
	 *
	 * @param a
	 * @param b
	 * @return
	 */
	boolean visible(final Cell a, final Cell b) {
		if (wallCount(a.i, a.j, b.i, b.j) == 0) return true;
		return false;
	}

	/**
	 * Returns the distance between the positions [ai, aj] and [bi, bj].
	 *
	 * @param ai
	 * @param aj
	 * @param bi
	 * @param bj
	 * @return
	 */
	int dist(final int ai, final int aj, final int bi, final int bj) {
		// Chebyshev distance, so a bomb with radius r covers a (2r+1) by (2r+1) square.
		return Math.max(Math.abs(ai - bi), Math.abs(aj - bj));
	}

	/**
	 * Returns the distance between the bomb position and the given position.
	 *
	 * @param bomb
	 * @param i
	 * @param j
	 * @return
	 */
	int dist(final Cell bomb, final int i, final int j) {
		return dist(bomb.i, bomb.j, i, j);
	}

	/**
	 * Returns the distance between two bomb positions.
	 *
	 * @param bomb1
	 * @param bomb2
	 * @return
	 */
	int dist(final Cell bomb1, final Cell bomb2) {
		return dist(bomb1.i, bomb1.j, bomb2.i, bomb2.j);
	}

	/**
	 * Reads the floor map and parameters from <fileName>
	 *
	 * @param fileName
	 * @throws FileNotFoundException
	 */
	void loadIn(final String fileName) throws FileNotFoundException {
		final Scanner scanner = new Scanner(new File(fileName));
		// First line: rows n, columns m, radius r, bomb cost, group cost, budget. The nextLine
		// call consumes the rest of that line.
		n = scanner.nextInt();
		m = scanner.nextInt();
		r = scanner.nextInt();
		costC = scanner.nextInt();
		costP = scanner.nextInt();
		budget = scanner.nextInt();
		System.out.println(scanner.nextLine());
		floor = new int[n][m];
		for (int i = 0; i < n; i++) {
			final String row = scanner.nextLine();
			for (int j = 0; j < m; j++) {
				// Each of the n rows needs at least m characters; any character except '.' is a
				// wall.
				floor[i][j] = (row.charAt(j) == '.') ? EMPTY : WALL;
			}
		}
		scanner.close();
		count = new int[(n + 1)][(m + 1)];
		for (int i = 1; i <= n; i++) {
			for (int j = 1; j <= m; j++) {
				// EMPTY - floor is 0 for an empty cell and 1 for a wall, so count[i][j] holds the
				// number of walls in rows below i and columns below j.
				count[i][j] = count[i - 1][j] + count[i][j - 1] - count[i - 1][j - 1] + (EMPTY - floor[i - 1][j - 1]);
			}
		}
		state = new int[n][m];
	}

	/**
	 * Reads solution from <fileName>
	 *
	 * @param fileName
	 */
	void loadOut(final String fileName) {
		try (Scanner scanner = new Scanner(new File(fileName))) {
			final List<Integer> cs = new ArrayList<>();
			while (scanner.hasNext()) cs.add(scanner.nextInt() - 1);
			if (cs.size() % 2 != 0) {
				JOptionPane.showMessageDialog(null, "Izlazni fajl mora sadržati paran broj celih brojeva.");
				return;
			}
			// Every pair is checked before bombs is touched, so on any error the previous bombs
			// stay in place.
			final int nCs = cs.size() / 2;
			// Keeps file order, which fixes the bomb indices and therefore the component numbering
			// and colors.
			final Set<Cell> bombCells = new LinkedHashSet<>();
			for (int k = 0; k < nCs; k++) {
				final Cell cell = new Cell(cs.get(2 * k), cs.get(2 * k + 1));
				if (!bombCells.add(cell)) {
					JOptionPane.showMessageDialog(null, "Izlazni fajl sadrži dve iste pozicije.");
					return;
				}
				if (cell.i < 0 || cell.i >= this.n || cell.j < 0 || cell.j >= this.m) {
					JOptionPane.showMessageDialog(null, "Izlazni fajl sadrži poziciju koja je izvan ograničenja datog plana.");
					return;
				}
				if (floor[cell.i][cell.j] != EMPTY) {
					JOptionPane.showMessageDialog(null, "Izlazni fajl sadrži poziciju na kojoj se nalazi zid.");
					return;
				}
			}
			bombs.clear();
			for (final Cell cell : bombCells) bombs.add(new Cell(cell.i, cell.j));
		} catch (final FileNotFoundException ex) {
			// fine, no solution yet
		} catch (final InputMismatchException ex) {
			JOptionPane.showMessageDialog(null, "Izlazni fajl mora sadržati samo brojeve.");
		}
	}

	/******************************************************************************
	 * ENGINE OF THE VISUALIZER
	 ***************************************************************************** /

	/**
	 * Constructor - creates an instance with data from <fileName> input files.
	 *
	 * @param fileName
	 * @throws FileNotFoundException
	 */
	public Data(final String fileName) throws FileNotFoundException {
		bombs = new ArrayList<>();
		loadIn(fileName + ".in");
		loadOut(fileName + ".out");
		// Width is m columns and height is n rows, so loadIn must run first.
		image = new BufferedImage(m, n, BufferedImage.TYPE_INT_RGB);
		// Must come before getCost(), because it sets nComponents.
		recalculate();
		if (getCost() > budget) {
			JOptionPane.showMessageDialog(null, "Ukupna cena premašuje zadati budžet.");
		}
	}

	/**
	 * Recursive; marks every bomb reachable from k with the current component number.
	 */
	void dfs(final int k) {
		component[k] = nComponents;
		used[k] = true;
		for (int l = 0; l < bombs.size(); l++) {
			if (!used[l] && connected[k][l]) {
				dfs(l);
			}
		}
	}

	void recalculateConnectivity() {
		connected = new boolean[bombs.size()][bombs.size()];
		for (int k = 0; k < bombs.size(); k++) {
			final Cell bombK = bombs.get(k);
			for (int l = k + 1; l < bombs.size(); l++) {
				final Cell bombL = bombs.get(l);
				// Two bombs link when they see each other and lie within r; the matrix is kept
				// symmetric.
				connected[l][k] = connected[k][l] = visible(bombK, bombL) && dist(bombK, bombL) <= r;
			}
		}
		used = new boolean[bombs.size()];
		component = new int[bombs.size()];
		nComponents = 0;
		for (int k = 0; k < bombs.size(); k++) {
			if (!used[k]) {
				dfs(k);
				nComponents++;
			}
		}
	}

	void recalculateCoverage() {
		coverage = 0;
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < m; j++) {
				if (state[i][j] >= 0) coverage++;
			}
		}
	}

	/**
	 * Recalculates the explosion map, the connectivity of the bombs, the coverage and the image.
	 */
	void recalculate() {
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < m; j++) {
				// Reset from the floor. Walls stay WALL, since visible() fails whenever the target
				// cell itself is a wall.
				state[i][j] = floor[i][j];
			}
		}
		for (int k = 0; k < bombs.size(); k++) {
			final Cell bomb = bombs.get(k);
			// Clamps the explosion square to the grid.
			final int i1 = Math.max(bomb.i - r, 0);
			final int i2 = Math.min(bomb.i + r, n - 1);
			final int j1 = Math.max(bomb.j - r, 0);
			final int j2 = Math.min(bomb.j + r, m - 1);
			for (int i = i1; i <= i2; i++) {
				for (int j = j1; j <= j2; j++) {
					if (visible(i, j, bomb.i, bomb.j)) {
						final int p = state[i][j];
						// Each lit cell keeps its nearest bomb; on equal distance the later bomb k
						// wins.
						state[i][j] = (p >= 0) ? ((dist(bombs.get(p), i, j) < dist(bomb, i, j)) ? p : k) : k;
					}
				}
			}
		}
		// Must precede drawImage(), which reads component.
		recalculateConnectivity();
		recalculateCoverage();
		drawImage();
	}

	void drawImage() {
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < m; j++) {
				final Color color;
				if (state[i][j] == EMPTY) {
					color = Color.WHITE;
				} else if (state[i][j] == WALL) {
					color = Color.BLACK;
				} else {
					final int k = state[i][j];
					// d lies in [0, 1] because lit cells are within r (only the bomb's own cell when r
					// is 0), which gives saturation from 0.2 to 0.7.
					final double d = (r == 0) ? 0 : 1.0 * dist(bombs.get(k), i, j) / r;
					color = Color.getHSBColor((float) (PHI * component[k]), (float) (0.2 + 0.5 * d), 1);
				}
				// x is the column and y is the row.
				image.setRGB(j, i, color.getRGB());
			}
		}
	}

}
