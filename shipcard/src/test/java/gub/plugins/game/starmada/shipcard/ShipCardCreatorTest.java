/*
 * Checks that ShipCardCreator.createImage sizes a card to end just past the shield table, grows it
 * in height with each weapon battery, and paints a destroyed arc pure red. The shared frame is
 * shown once before all tests so createImage can paint through the displayed label, and it is
 * disposed after them.
 */
package gub.plugins.game.starmada.shipcard;

import static org.junit.jupiter.api.Assertions.*;

import gub.plugins.game.starmada.BatteryWeaponTracking;
import gub.plugins.game.starmada.gp.StarmadaShipGamePieceAttributes;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import javax.swing.JFrame;
import javax.swing.JLabel;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Needs a display (Xvfb in .ci/run): createImage paints through a displayed component. */
class ShipCardCreatorTest {
	static JFrame frame;
	static JLabel card = new JLabel("card");

	@BeforeAll
	static void show() {
		frame = new JFrame();
		frame.add(card);
		frame.pack();
		frame.setVisible(true);
	}

	@AfterAll
	static void hide() {
		frame.dispose();
	}

	/**
	 * Copies the example ship with only its first count batteries; a count above the ship's
	 * battery count makes arraycopy throw.
	 */
	static StarmadaShipGamePieceAttributes withBatteries(StarmadaShipGamePieceAttributes ship, int count) {
		BatteryWeaponTracking[] batteries = new BatteryWeaponTracking[count];
		System.arraycopy(ship.getWeaponBatteries(), 0, batteries, 0, count);
		return new StarmadaShipGamePieceAttributes(ship.getHullTrack(), ship.getEngineTrack(), ship.getShieldTrack(),
				ship.getShieldFacets(), ship.getShieldFacetsIndex(), ship.getSpecialTraits(), batteries);
	}

	@Test
	void cardEndsAtTheShieldTableAndGrowsWithEachBattery() {
		StarmadaShipGamePieceAttributes ship = ShipCardExample.exampleShip();
		Image two = ShipCardCreator.createImage(card, ship);
		Image one = ShipCardCreator.createImage(card, withBatteries(ship, 1));
		Image none = ShipCardCreator.createImage(card, withBatteries(ship, 0));

		// hull, engine and shield tracks: three tables of six cells, tableSpacing apart
		Graphics2D g = (Graphics2D) card.createImage(1, 1).getGraphics();
		// Cell width is the width of "XXX" in the card font, measured with the graphics of a 1×1
		// image, plus cellSpacing.
		int cell = (int) ShipCardCreator.font.getStringBounds("XXX", g.getFontRenderContext()).getWidth()
				+ ShipCardCreator.cellSpacing;
		int shieldTableRight = ShipCardCreator.hullLocX + 3 * ShipCardCreator.GRID_MAXCOL * cell
				+ 2 * ShipCardCreator.tableSpacing;
		// The card ends 6 pixels past the shield table, and its width does not depend on the
		// number of batteries.
		assertEquals(shieldTableRight + 6, two.getWidth(null));
		assertEquals(two.getWidth(null), none.getWidth(null));

		assertTrue(none.getHeight(null) < one.getHeight(null));
		assertTrue(one.getHeight(null) < two.getHeight(null));
		// A null ship gives no image at all.
		assertNull(ShipCardCreator.createImage(card, null));
	}

	@Test
	void destroyedArcIsMarkedRed() {
		Image image = ShipCardCreator.createImage(card, ShipCardExample.exampleShip());
		// Copying into an opaque RGB image gives full alpha to every pixel, so each one can equal
		// Color.red.getRGB() exactly.
		BufferedImage copy = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		copy.getGraphics().drawImage(image, 0, 0, null);
		assertTrue(Arrays.stream(copy.getRGB(0, 0, copy.getWidth(), copy.getHeight(), null, 0, copy.getWidth()))
				.anyMatch(rgb -> rgb == Color.red.getRGB()));
	}
}
