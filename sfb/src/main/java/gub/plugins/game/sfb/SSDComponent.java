/*
 * Shows a ship's image scaled to the component's size, over the background colour set on it, with
 * its title and boxes painted over it at the same scale.
 */
package gub.plugins.game.sfb;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.FileNotFoundException;
import javax.swing.JComponent;

public class SSDComponent extends JComponent {
	private final SSDUserInterface ssd;
	private final Image image;

	/** Throws FileNotFoundException when the ship's image cannot be loaded. */
	public SSDComponent(SSD ssd, String baseDir, boolean loadAsResource) throws FileNotFoundException {
		this.ssd = ssd;
		image = ssd.getImageFileDefinition().getImage(baseDir, loadAsResource);
		setPreferredSize(new Dimension(image.getWidth(null), image.getHeight(null)));
	}

	@Override
	protected void paintComponent(Graphics g) {
		if ((isOpaque() || isBackgroundSet()) && getBackground() != null) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
		double scaleX = getWidth() / (double) image.getWidth(null);
		double scaleY = getHeight() / (double) image.getHeight(null);
		ssd.paintBoxes(g, g.getClipBounds(), scaleX, scaleY);
	}
}
