/*
 * Checks how BatteryPanel lays out the example laser battery and colours its arc labels. It tests
 * both the background colour and the pixel each label actually paints, including a status array
 * shorter than the arc list.
 */
package gub.plugins.game.starmada.shipcard;

import static org.junit.jupiter.api.Assertions.*;

import gub.plugins.game.starmada.BatteryWeaponTracking;
import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class BatteryPanelTest {
	/**
	 * Two fire modes, arcs F, FP and FS, and status 0, DESTROYED, 0, so only the middle arc is
	 * destroyed.
	 */
	static final BatteryWeaponTracking LASERS = ShipCardExample.exampleShip().getWeaponBatteries()[0];

	@Test
	void oneRowPerModeAndOneLabelPerArc() {
		BatteryPanel panel = new BatteryPanel(LASERS);
		long modeRows = Arrays.stream(panel.getComponents()).filter(c -> c instanceof BatteryPanel.ModePanel).count();
		assertEquals(2, modeRows);
		assertEquals(3, panel.arcPanel.getComponentCount());
	}

	@Test
	void setBatteryMarksDestroyedArcsRed() {
		BatteryPanel panel = new BatteryPanel(LASERS);
		// The constructor already paints the destroyed arc red before setBattery is called.
		assertEquals(Arrays.asList(false, true, false), paintedRed(panel));
		panel.setBattery(LASERS);
		assertEquals(Arrays.asList(Color.black, Color.red, Color.black), backgrounds(panel));

		// a shorter status leaves the arcs past its end black
		panel.setBattery(new BatteryWeaponTracking("A", LASERS.getModes(), LASERS.getArcsOfWeapon(),
				new int[] { BatteryWeaponTracking.DESTROYED }));
		assertEquals(Arrays.asList(Color.red, Color.black, Color.black), backgrounds(panel));
		assertEquals(Arrays.asList(true, false, false), paintedRed(panel));
	}

	static java.util.List<Boolean> paintedRed(BatteryPanel panel) {
		return Arrays.stream(panel.arcPanel.getComponents()).map(label -> {
			// A label that was not laid out has zero size and paints nothing, so each is sized to
			// its preferred size before its top-left pixel is read.
			label.setSize(label.getPreferredSize());
			BufferedImage image = new BufferedImage(label.getWidth(), label.getHeight(), BufferedImage.TYPE_INT_ARGB);
			label.paint(image.getGraphics());
			return image.getRGB(0, 0) == Color.red.getRGB();
		}).toList();
	}

	static java.util.List<Color> backgrounds(BatteryPanel panel) {
		return Arrays.stream(panel.arcPanel.getComponents()).map(Component::getBackground).toList();
	}
}
