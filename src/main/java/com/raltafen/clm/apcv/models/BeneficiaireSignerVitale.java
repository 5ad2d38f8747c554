/*
 * Extends the card data with one extra string, numeroAMC, kept alongside every inherited field.
 */
package com.raltafen.clm.apcv.models;

public class BeneficiaireSignerVitale extends CarteVitale {

	private String numeroAMC;

	public String getNumeroAMC() {
		return numeroAMC;
	}

	public void setNumeroAMC(String numeroAMC) {
		this.numeroAMC = numeroAMC;
	}
}
