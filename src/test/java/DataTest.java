import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataTest {

	/**
	 * r = 2, costC = 10, costP = 100; a wall in column 3 of the first two rows.
	 */
	private static final String MAP = "3 7 2 10 100 %d\n...#...\n...#...\n.......\n";
	/**
	 * Bombs at (0, 0) and (0, 2), one group, and at (2, 6), a group of its own.
	 */
	private static final String BOMBS = "1 1  1 3  3 7";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Data data;

	/**
	 * Runs the call on another thread, closes each message dialog it shows and returns their
	 * texts.
	 */
	static List<String> shown(final Callable<?> call) throws Exception {
		final FutureTask<?> task = new FutureTask<>(call);
		new Thread(task).start();
		final List<String> messages = new ArrayList<>();
		while (!task.isDone()) {
			for (final Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					messages.add((String) ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage());
					window.dispose();
				}
			}
			Thread.sleep(10);
		}
		task.get();
		return messages;
	}

	/**
	 * Writes map.in with the given budget and map.out (none when out is null), then loads them.
	 */
	private List<String> load(final long budget, final String out) throws Exception {
		final String name = new File(folder.getRoot(), "map").getPath();
		Files.writeString(Path.of(name + ".in"), String.format(MAP, budget));
		Files.deleteIfExists(Path.of(name + ".out"));
		if (out != null) Files.writeString(Path.of(name + ".out"), out);
		return shown(() -> data = new Data(name));
	}

	@Test
	public void showsTheMapWithItsSolution() throws Exception {
		assertEquals(List.of(), load(1000, BOMBS));
		assertEquals(18, data.getCoverage());
		assertEquals(0, data.state[1][0]);
		// Within the square of the bomb at (0, 2), but the wall stands between them.
		assertEquals(-1, data.state[2][3]);
		assertEquals(10 * 3 + 100 * 2, data.getCost());
		assertEquals(Color.WHITE.getRGB(), data.image.getRGB(3, 2));
		assertEquals(Color.BLACK.getRGB(), data.image.getRGB(3, 0));
		assertNotEquals(Color.WHITE.getRGB(), data.image.getRGB(0, 0));
		assertEquals(data.image.getRGB(0, 0), data.image.getRGB(2, 0));
		assertNotEquals(data.image.getRGB(0, 0), data.image.getRGB(6, 2));
	}

	@Test
	public void badSolutionFileShowsItsMessageAndKeepsTheBombs() throws Exception {
		load(1000, BOMBS);
		final List<Cell> bombs = new ArrayList<>(data.bombs);
		final String out = new File(folder.getRoot(), "map.out").getPath();
		final String[][] cases = {
				{ "1 1 2", "Izlazni fajl mora sadržati paran broj celih brojeva." },
				{ "1 1 1 1", "Izlazni fajl sadrži dve iste pozicije." },
				{ "4 1", "Izlazni fajl sadrži poziciju koja je izvan ograničenja datog plana." },
				{ "1 4", "Izlazni fajl sadrži poziciju na kojoj se nalazi zid." },
				{ "1 x", "Izlazni fajl mora sadržati samo brojeve." } };
		for (final String[] c : cases) {
			Files.writeString(Path.of(out), c[0]);
			assertEquals(List.of(c[1]), shown(() -> {
				data.loadOut(out);
				return null;
			}));
			assertEquals(bombs, data.bombs);
		}
		assertEquals(List.of(), load(1000, null));
		assertTrue(data.bombs.isEmpty());
	}

	@Test
	public void overBudgetShowsItsMessage() throws Exception {
		assertEquals(List.of("Ukupna cena premašuje zadati budžet."), load(229, BOMBS));
		assertEquals(List.of(), load(230, BOMBS));
	}

	@Test
	public void addAndRemoveBombs() throws Exception {
		load(1000, BOMBS);
		data.addBomb(2, 4);
		assertEquals(3, data.state[2][3]);
		assertEquals(19, data.getCoverage());
		// The new bomb joins the group of the bomb at (2, 6).
		assertEquals(10 * 4 + 100 * 2, data.getCost());
		// (0, 2) and (2, 4) are both 2 away: the earlier one goes.
		data.removeNearestBomb(1, 3);
		assertEquals(List.of(new Cell(0, 0), new Cell(2, 6), new Cell(2, 4)), data.bombs);
		assertEquals(10 * 3 + 100 * 2, data.getCost());
		load(1000, null);
		data.removeNearestBomb(0, 0);
		assertTrue(data.bombs.isEmpty());
		assertEquals(0, data.getCoverage());
	}

	@Test
	public void setRRecalculates() throws Exception {
		load(1000, BOMBS);
		data.setR(1);
		assertEquals(1, data.getR());
		assertEquals(10, data.getCoverage());
		// (0, 0) and (0, 2) are now too far apart: three groups.
		assertEquals(10 * 3 + 100 * 3, data.getCost());
	}

}
