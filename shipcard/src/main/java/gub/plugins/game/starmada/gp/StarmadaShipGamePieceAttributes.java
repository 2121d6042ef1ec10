/*
 * The attributes of a Starmada ship game piece that its ship card shows.
 */
package gub.plugins.game.starmada.gp;

import gub.plugins.game.starmada.BatteryWeaponTracking;
import gub.plugins.game.starmada.ShipCardDefinition;

/**
 * Holds references only: neither the constructor nor the getters copy or check the arrays. A
 * caller that changes an array it passed in, or one it got back, changes what every later reader
 * of these attributes sees.
 */
public class StarmadaShipGamePieceAttributes {
	private final int[] hullTrack;
	private final int[] engineTrack;
	private final int[] shieldTrack;
	private final ShipCardDefinition.ShieldFacet[] shieldFacets;
	/**
	 * Read by index alongside shieldFacets; in ShipCardExample the six entries line up with six
	 * facets, and only the first is 1.
	 */
	private final int[] shieldFacetsIndex;
	private final String specialTraits;
	/**
	 * One entry per battery; ShipCardExample builds one BatteryPanel for each.
	 */
	private final BatteryWeaponTracking[] weaponBatteries;

	/**
	 * @param shieldFacetsIndex per facet, how many of its strengths are lost, or null for none
	 */
	public StarmadaShipGamePieceAttributes(int[] hullTrack, int[] engineTrack, int[] shieldTrack,
			ShipCardDefinition.ShieldFacet[] shieldFacets, int[] shieldFacetsIndex, String specialTraits,
			BatteryWeaponTracking[] weaponBatteries) {
		this.hullTrack = hullTrack;
		this.engineTrack = engineTrack;
		this.shieldTrack = shieldTrack;
		this.shieldFacets = shieldFacets;
		this.shieldFacetsIndex = shieldFacetsIndex;
		this.specialTraits = specialTraits;
		this.weaponBatteries = weaponBatteries;
	}

	public int[] getHullTrack() {
		return hullTrack;
	}

	public int[] getEngineTrack() {
		return engineTrack;
	}

	public int[] getShieldTrack() {
		return shieldTrack;
	}

	public ShipCardDefinition.ShieldFacet[] getShieldFacets() {
		return shieldFacets;
	}

	public int[] getShieldFacetsIndex() {
		return shieldFacetsIndex;
	}

	public String getSpecialTraits() {
		return specialTraits;
	}

	public BatteryWeaponTracking[] getWeaponBatteries() {
		return weaponBatteries;
	}
}
