/*
 * Stand-in for the host program GUB, which is not rebuilt: it does only the host's part for the
 * SFB plug-in. It starts SFBPlugin with its shipped data, loads one ship file with its embedded
 * image, and shows the component that SSD.createUI hands back in a window.
 * Usage: java gub.GUBStart shipfile [text]
 */
package gub;

import gub.gp.EmbeddedImageFileDefinition;
import gub.plugins.game.sfb.SFBPlugin;
import gub.plugins.game.sfb.SSD;
import java.io.File;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class GUBStart {
	public static void main(String[] args) {
		if (args.length < 1) {
			System.out.println("usage: java gub.GUBStart shipfile [text]");
			return;
		}
		File shipFile = new File(args[0]).getAbsoluteFile();
		String baseDir = shipFile.getParent();
		GUB.setLoadFilesAsResource(true);
		new SFBPlugin().start();
		SFBPlugin.setTextBasedSSDs(args.length > 1 && "text".equals(args[1]));
		GUB.setLoadFilesAsResource(false);
		// Definition mode shows the boxes that are not yet damaged.
		SSD ssd = new SSD(true);
		ssd.loadShip(shipFile.getName(), baseDir, false, true);
		// A ship with no image file (SSD=none) may carry its image in its own ssd_image= line.
		if (ssd.getImageFileDefinition() == null)
			ssd.setImageFileDefinition(new EmbeddedImageFileDefinition(shipFile.getName(), "ssd_image"));
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame(ssd.getTitle() == null ? shipFile.getName() : ssd.getTitle());
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.add(new JScrollPane(ssd.createUI("sfb", baseDir, false)));
			frame.pack();
			frame.setVisible(true);
		});
	}
}
