/*
 * The state of one weapon battery in play: its label, fire modes, firing arcs and the status of
 * the weapon in each arc.
 */
package gub.plugins.game.starmada;

public class BatteryWeaponTracking {
	/** Status of an arc whose weapon is destroyed. */
	public static final int DESTROYED = 1;

	private final String battery;
	private final ShipCardDefinition.BatteryWeaponMode[] modes;
	private final String[] arcsOfWeapon;
	private final int[] weaponStatus;

	/**
	 * @param weaponStatus one entry per arc, DESTROYED or not
	 */
	public BatteryWeaponTracking(String battery, ShipCardDefinition.BatteryWeaponMode[] modes,
			String[] arcsOfWeapon, int[] weaponStatus) {
		this.battery = battery;
		this.modes = modes;
		this.arcsOfWeapon = arcsOfWeapon;
		this.weaponStatus = weaponStatus;
	}

	public String getBattery() {
		return battery;
	}

	public ShipCardDefinition.BatteryWeaponMode[] getModes() {
		return modes;
	}

	public String[] getArcsOfWeapon() {
		return arcsOfWeapon;
	}

	public int[] getWeaponStatus() {
		return weaponStatus;
	}
}
