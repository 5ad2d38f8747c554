/*
 * Mutable bean splitting a registration number into its value, its key and its type, all kept as
 * text.
 */
package com.raltafen.clm.apcv.models;

public class Nir {

	private String valeur;
	private String cle;
	private String type;

	public String getValeur() {
		return valeur;
	}

	public void setValeur(String valeur) {
		this.valeur = valeur;
	}

	public String getCle() {
		return cle;
	}

	public void setCle(String cle) {
		this.cle = cle;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
