/*
 * What the host sees of a ship systems display: the component that shows it, and the painting of
 * its title and boxes over the ship's image at a given scale.
 */
package gub.plugins.game.sfb;

import java.awt.Graphics;
import java.awt.Rectangle;
import javax.swing.JComponent;

public interface SSDUserInterface {
	/** Paints the title and the boxes that meet the clip rectangle, scaled from image pixels. */
	void paintBoxes(Graphics g, Rectangle clip, double scaleX, double scaleY);

	/** The component through which the host shows the ship. */
	JComponent createUI(String pluginId, String baseDir, boolean loadAsResource);
}
