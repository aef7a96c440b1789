/*
 * Builds a Swing window that lists every file in the working directory ending in ".in", by base
 * name, in a combo box. Choosing a name constructs a Data from it, gives it to the PanelViewer
 * inside a scroll pane, and shows its total cost and lit-cell count in a label. Selection calls
 * load and then update, both synchronized on this instance and sharing the data field.
 */
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

public class Application {

	Data data;
	PanelViewer viewer;
	JLabel label;
	JComboBox<String> cbxFiles;
	JScrollPane scpViewer;
	JFrame frame;

	void updateFileList() {
		cbxFiles.removeAllItems();
		File folder = new File(".");
		for (String fileIn : folder.list((final File dir, final String name) -> name.endsWith(".in"))) {
			// Drops the three-character suffix, so "map1.in" is listed as "map1"; Data adds ".in"
			// and ".out" back to that name.
			cbxFiles.addItem(fileIn.substring(0, fileIn.length() - 3));
		}
	}

	synchronized void load(final String fileName) throws FileNotFoundException {
		data = new Data(fileName);
		viewer.setData(data);
		viewer.setPreferredSize(new Dimension(data.image.getWidth(), data.image.getHeight()));
		// Packing is queued on the event thread so the frame resizes to fit the new image's
		// preferred size.
		SwingUtilities.invokeLater(() -> frame.pack());
	}

	synchronized void update() {
		// No map is loaded when the folder holds none.
		if (this.data == null) {
			return;
		}
		this.scpViewer.repaint();
		this.label.setText(
				"Ukupna cena: " + this.data.getCost() + "    Osvetljenih polja: " + this.data.getCoverage());
	}

	Application() throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException, IOException {

		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

		// Every component and the frame exist before updateFileList runs, since the listener it
		// triggers uses the viewer and frame, and update uses the label and scroll pane.
		viewer = new PanelViewer();

		cbxFiles = new JComboBox<>();
		cbxFiles.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					// If construction throws, the data field keeps the previously loaded map.
					Application.this.load((String) cbxFiles.getSelectedItem());
					Application.this.update();
				} catch (final FileNotFoundException e1) {
					e1.printStackTrace();
				}
			}
		});

		label = new JLabel();

		final JPanel top = new JPanel();
		top.setLayout(new FlowLayout(FlowLayout.LEFT));
		top.add(cbxFiles);
		top.add(label);

		final JPanel main = new JPanel();
		main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));
		main.add(top);
		scpViewer = new JScrollPane(viewer);
		main.add(this.scpViewer);

		frame = new JFrame();
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.getContentPane().add(main);
		frame.setTitle("Let there be light!");

		// Adding the first item to the empty combo box selects it and fires the listener, which
		// loads that map; update() below reads the loaded data, if any.
		updateFileList();
		update();

		frame.pack();
		frame.setVisible(true);
	}

	public static void main(final String[] args) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException {
		new Application();
	}
}
