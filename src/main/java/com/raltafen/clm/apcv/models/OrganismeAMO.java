/*
 * Mutable bean of three text codes, regime, caisse and centre, stored as given with no check on
 * length, padding or content.
 */
package com.raltafen.clm.apcv.models;

public class OrganismeAMO {

	private String regime;
	private String caisse;
	private String centre;

	public String getRegime() {
		return regime;
	}

	public void setRegime(String regime) {
		this.regime = regime;
	}

	public String getCaisse() {
		return caisse;
	}

	public void setCaisse(String caisse) {
		this.caisse = caisse;
	}

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}
}
