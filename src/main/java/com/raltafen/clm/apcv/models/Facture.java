/*
 * Mutable bean for an invoice sent for signature: header values, the payloads to sign, the billed
 * services, the beneficiary and the health professional. No field is checked, converted or
 * defaulted in this class; each holds exactly what was set, and any field not set stays null.
 */
package com.raltafen.clm.apcv.models;

import java.util.List;

/**
 * An invoice as the caller sends it for signature. Dates (yyyy-MM-dd) and amounts stay as text;
 * donneeFSE and donneeDRE are Base64.
 */
public class Facture {

	private String type;
	private String date;
	private String numero;
	/**
	 * Held as text, so a value such as 30.00 keeps its two decimals rather than being parsed into
	 * a number.
	 */
	private String montantTotal;
	private String montantPaye;
	private String donneeFSE;
	private String donneeDRE;
	/**
	 * The getter returns the list object that was set, not a copy, so changes made through it show
	 * in this invoice.
	 */
	private List<Prestation> prestations;
	private BeneficiaireSignerVitale beneficiaire;
	private ProfessionnelSante professionnelSante;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getMontantTotal() {
		return montantTotal;
	}

	public void setMontantTotal(String montantTotal) {
		this.montantTotal = montantTotal;
	}

	public String getMontantPaye() {
		return montantPaye;
	}

	public void setMontantPaye(String montantPaye) {
		this.montantPaye = montantPaye;
	}

	public String getDonneeFSE() {
		return donneeFSE;
	}

	public void setDonneeFSE(String donneeFSE) {
		this.donneeFSE = donneeFSE;
	}

	public String getDonneeDRE() {
		return donneeDRE;
	}

	public void setDonneeDRE(String donneeDRE) {
		this.donneeDRE = donneeDRE;
	}

	public List<Prestation> getPrestations() {
		return prestations;
	}

	public void setPrestations(List<Prestation> prestations) {
		this.prestations = prestations;
	}

	public BeneficiaireSignerVitale getBeneficiaire() {
		return beneficiaire;
	}

	public void setBeneficiaire(BeneficiaireSignerVitale beneficiaire) {
		this.beneficiaire = beneficiaire;
	}

	public ProfessionnelSante getProfessionnelSante() {
		return professionnelSante;
	}

	public void setProfessionnelSante(ProfessionnelSante professionnelSante) {
		this.professionnelSante = professionnelSante;
	}
}
