/*
 * Checks the Application window against the two maps expected in examples/, "rooms" and "budget".
 * The combo box must list exactly these, and the selected map must show its expected label text
 * and message dialogs. Switching maps must reload both the label and the viewer's preferred size.
 * Dialogs are captured through DataTest.shown, which runs the call on another thread and closes
 * each dialog it shows. A separate test starts a new JVM in an empty temporary folder and expects
 * it to keep running without printing errors.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * Runs in examples/, the test JVM's working directory.
 */
public class ApplicationTest {

	private static final Map<String, String> LABELS = Map.of(
			"rooms", "Ukupna cena: 230    Osvetljenih polja: 253",
			"budget", "Ukupna cena: 600    Osvetljenih polja: 297");
	/**
	 * Viewer preferred size expected after each map is loaded.
	 */
	private static final Map<String, Dimension> SIZES = Map.of("rooms", new Dimension(60, 30), "budget", new Dimension(50, 25));

	private Application app;

	/**
	 * The folder lists the maps in no set order; only the budget map shows a message.
	 */
	private static List<String> messagesOf(final String map) {
		// Keyed on the map name, so the tests hold whichever map the combo box selects first.
		return "budget".equals(map) ? List.of("Ukupna cena premašuje zadati budžet.") : List.of();
	}

	@After
	public void dispose() {
		// Closing the frame would call System.exit.
		if (app != null) app.frame.dispose();
	}

	@Test
	public void startListsTheMapsAndShowsTheSelectedOne() throws Exception {
		final List<String> shown = DataTest.shown(() -> app = new Application());
		final Set<String> items = new HashSet<>();
		for (int k = 0; k < app.cbxFiles.getItemCount(); k++) items.add(app.cbxFiles.getItemAt(k));
		assertEquals(LABELS.keySet(), items);
		final String selected = (String) app.cbxFiles.getSelectedItem();
		assertEquals(messagesOf(selected), shown);
		assertEquals(LABELS.get(selected), app.label.getText());
	}

	@Test
	public void choosingAnotherMapLoadsIt() throws Exception {
		DataTest.shown(() -> app = new Application());
		// Picks the map that is not selected, so setting it really changes the selection and
		// triggers a reload.
		final String other = "rooms".equals(app.cbxFiles.getSelectedItem()) ? "budget" : "rooms";
		// The selection runs inside shown, so the budget map's dialog is captured and closed
		// instead of blocking the test.
		assertEquals(messagesOf(other), DataTest.shown(() -> {
			app.cbxFiles.setSelectedItem(other);
			return null;
		}));
		assertEquals(LABELS.get(other), app.label.getText());
		assertEquals(SIZES.get(other), app.viewer.getPreferredSize());
	}

	@Test
	public void startWithoutMapsOpensAnEmptyWindow() throws Exception {
		final File folder = Files.createTempDirectory("maps").toFile();
		final File errors = new File(folder, "errors.txt");
		folder.deleteOnExit();
		errors.deleteOnExit();
		// Started as the README does, in a folder with no *.in file.
		final Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				new File("../target/classes").getAbsolutePath(), "Application").directory(folder).redirectError(errors).start();
		try {
			// False means the process was still alive after three seconds, so the window stayed
			// open instead of the program exiting.
			assertFalse(process.waitFor(3, TimeUnit.SECONDS));
		} finally {
			process.destroy();
		}
		// An empty error file means nothing was printed to standard error during startup.
		assertEquals("", Files.readString(errors.toPath()));
	}

}
