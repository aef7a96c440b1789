/*
 * Draws the current Data's image at the panel origin, one pixel per map cell, sizing the panel to
 * that image so the surrounding scroll pane can scroll it.
 */
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

class PanelViewer extends JPanel {

	private Data data;
	
	public void setData(final Data data) {
		this.data = data;
		setPreferredSize(new Dimension(data.image.getWidth(), data.image.getHeight()));
	}

	@Override
	protected void paintComponent(final Graphics g) {
		// No map is set when the folder holds none.
		if (data == null) {
			return;
		}
		setSize(new Dimension(data.image.getWidth(), data.image.getHeight()));
		g.drawImage(data.image, 0, 0, null);
	}

}
