/*
 * Identifies a health professional by billing identifier, idNatPS and name, all plain strings
 * stored without validation and null until set.
 */
package com.raltafen.clm.apcv.models;

public class ProfessionnelSante {

	/**
	 * Kept separate from idNatPS; the class never derives one from the other.
	 */
	private String identifiantFacturation;
	private String idNatPS;
	private String nom;

	public String getIdentifiantFacturation() {
		return identifiantFacturation;
	}

	public void setIdentifiantFacturation(String identifiantFacturation) {
		this.identifiantFacturation = identifiantFacturation;
	}

	public String getIdNatPS() {
		return idNatPS;
	}

	public void setIdNatPS(String idNatPS) {
		this.idNatPS = idNatPS;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

}
