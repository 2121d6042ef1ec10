/*
 * The parts of a Starmada ship card definition that a card shows: shield facets and the fire
 * modes of a weapon battery.
 */
package gub.plugins.game.starmada;

public class ShipCardDefinition {
	/** One shield facet: its strengths, one per shield table row. */
	public static class ShieldFacet {
		private final int[] shieldStrength;

		public ShieldFacet(int[] shieldStrength) {
			this.shieldStrength = shieldStrength;
		}

		public int[] getShieldStrength() {
			return shieldStrength;
		}
	}

	/** One fire mode of a battery's weapon. */
	public static class BatteryWeaponMode {
		private final String weaponType;
		private final int damage;
		private final int impact;
		private final int accuracy;
		private final int rateOfFire;
		private final int[] range;
		private final String[] weaponTraits;

		/**
		 * @param range the range bands, shortest first, or null for none
		 */
		public BatteryWeaponMode(String weaponType, int damage, int impact, int accuracy, int rateOfFire,
				int[] range, String[] weaponTraits) {
			this.weaponType = weaponType;
			this.damage = damage;
			this.impact = impact;
			this.accuracy = accuracy;
			this.rateOfFire = rateOfFire;
			this.range = range;
			this.weaponTraits = weaponTraits;
		}

		public String getWeaponType() {
			return weaponType;
		}

		public int getDamage() {
			return damage;
		}

		public int getImpact() {
			return impact;
		}

		public int getAccuracy() {
			return accuracy;
		}

		public int getRateOfFire() {
			return rateOfFire;
		}

		public int[] getRange() {
			return range;
		}

		public String[] getWeaponTraits() {
			return weaponTraits;
		}
	}
}
