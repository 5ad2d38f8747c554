/*
 * Holds the fields read from a card: names, birth details, two Nir values, an OrganismeAMO and
 * card identifiers, each with a plain getter and setter and no checks or conversion.
 */
package com.raltafen.clm.apcv.models;

public class CarteVitale {

	private String nomFamille;
	private String nomUsage;
	private String prenom;
	/**
	 * Boxed Integer, so it stays null until set; unboxing an unset value into an int throws
	 * NullPointerException.
	 */
	private Integer qualite;
	/**
	 * Kept as a raw String; no date format is parsed or enforced here.
	 */
	private String dateNaissance;
	/**
	 * Boxed like qualite, so null also means not set.
	 */
	private Integer rangNaissance;
	/**
	 * Two separate Nir references; setting one leaves the other untouched, and both may point to
	 * the same object.
	 */
	private Nir nirCertifie;
	private Nir nirAssure;
	private OrganismeAMO amo;
	private String natureCarte;
	private String numSerie;

	public String getNomFamille() {
		return nomFamille;
	}

	public void setNomFamille(String nomFamille) {
		this.nomFamille = nomFamille;
	}

	public String getNomUsage() {
		return nomUsage;
	}

	public void setNomUsage(String nomUsage) {
		this.nomUsage = nomUsage;
	}

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	public Integer getQualite() {
		return qualite;
	}

	public void setQualite(Integer qualite) {
		this.qualite = qualite;
	}

	public String getDateNaissance() {
		return dateNaissance;
	}

	public void setDateNaissance(String dateNaissance) {
		this.dateNaissance = dateNaissance;
	}

	public Integer getRangNaissance() {
		return rangNaissance;
	}

	public void setRangNaissance(Integer rangNaissance) {
		this.rangNaissance = rangNaissance;
	}

	public Nir getNirCertifie() {
		return nirCertifie;
	}

	public void setNirCertifie(Nir nirCertifie) {
		this.nirCertifie = nirCertifie;
	}

	public Nir getNirAssure() {
		return nirAssure;
	}

	public void setNirAssure(Nir nirAssure) {
		this.nirAssure = nirAssure;
	}

	public OrganismeAMO getAmo() {
		return amo;
	}

	public void setAmo(OrganismeAMO amo) {
		this.amo = amo;
	}

	public String getNatureCarte() {
		return natureCarte;
	}

	public void setNatureCarte(String natureCarte) {
		this.natureCarte = natureCarte;
	}

	public String getNumSerie() {
		return numSerie;
	}

	public void setNumSerie(String numSerie) {
		this.numSerie = numSerie;
	}
}
