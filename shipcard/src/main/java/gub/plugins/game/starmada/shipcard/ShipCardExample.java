/*
 * Example use of the ship card library: builds an example ship's attributes and shows, in one
 * window, its card painted by ShipCardCreator and a BatteryPanel for each of its batteries.
 */
package gub.plugins.game.starmada.shipcard;

import gub.plugins.game.starmada.BatteryWeaponTracking;
import gub.plugins.game.starmada.ShipCardDefinition.BatteryWeaponMode;
import gub.plugins.game.starmada.ShipCardDefinition.ShieldFacet;
import gub.plugins.game.starmada.gp.StarmadaShipGamePieceAttributes;
import java.awt.BorderLayout;
import java.awt.Image;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class ShipCardExample {
	/**
	 * Builds the attributes from fixed values. BatteryPanelTest reuses battery A from here, which
	 * has two fire modes and three arcs with the middle arc, FP, destroyed. The facet index array
	 * marks one lost strength, on the first facet only.
	 */
	public static StarmadaShipGamePieceAttributes exampleShip() {
		BatteryWeaponTracking lasers = new BatteryWeaponTracking("A",
				new BatteryWeaponMode[] {
						new BatteryWeaponMode("Laser Cannon", 1, 1, 4, 2, new int[] { 3, 6, 9 },
								new String[] { "Piercing", "Accurate" }),
						new BatteryWeaponMode("Laser Cannon", 2, 1, 5, 1, new int[] { 2, 4, 6 },
								new String[] { "Overload" }) },
				new String[] { "F", "FP", "FS" }, new int[] { 0, BatteryWeaponTracking.DESTROYED, 0 });
		BatteryWeaponTracking torpedoes = new BatteryWeaponTracking("B",
				new BatteryWeaponMode[] { new BatteryWeaponMode("Torpedo", 2, 2, 4, 1, new int[] { 4, 8, 12 },
						new String[] { "Ammo", "Slow-Firing" }) },
				new String[] { "F" }, new int[] { 0 });
		return new StarmadaShipGamePieceAttributes(new int[] { 6, 5, 4, 3, 2, 1 },
				new int[] { 4, 4, 3, 2, 1 }, new int[] { 3, 3, 2, 2, 1 },
				new ShieldFacet[] { new ShieldFacet(new int[] { 4, 3, 2 }), new ShieldFacet(new int[] { 3, 2 }),
						new ShieldFacet(new int[] { 3, 2 }), new ShieldFacet(new int[] { 2, 1 }),
						new ShieldFacet(new int[] { 2, 1 }), new ShieldFacet(new int[] { 2 }) },
				new int[] { 1, 0, 0, 0, 0, 0 }, "Fighters (6); Marines (2); Cloaking Device",
				new BatteryWeaponTracking[] { lasers, torpedoes });
	}

	public static void main(String[] args) {
		// All Swing work, including building the attributes, runs on the event dispatch thread.
		SwingUtilities.invokeLater(() -> {
			StarmadaShipGamePieceAttributes attrs = exampleShip();
			JFrame frame = new JFrame("Ship card example");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			JLabel card = new JLabel();
			JPanel batteries = new JPanel();
			batteries.setLayout(new BoxLayout(batteries, BoxLayout.Y_AXIS));
			// One BatteryPanel per battery, stacked top to bottom by the BoxLayout.
			for (BatteryWeaponTracking battery : attrs.getWeaponBatteries())
				batteries.add(new BatteryPanel(battery));
			frame.add(new JScrollPane(card), BorderLayout.WEST);
			frame.add(batteries, BorderLayout.CENTER);
			frame.setSize(1200, 700);
			frame.setVisible(true);
			// the card is painted through a displayed component
			Image image = ShipCardCreator.createImage(card, attrs);
			card.setIcon(new ImageIcon(image));
			// Setting the icon changes the label's preferred size after the frame was laid out, so
			// the frame is validated again to fit it inside the scroll pane.
			frame.validate();
		});
	}
}
