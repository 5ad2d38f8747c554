/*
 * Describes one performed act by its execution date, act code and amount.
 */
package com.raltafen.clm.apcv.models;

public class Prestation {

	private String dateExecution;
	private String codeActe;
	/**
	 * Amount is held as text, so any numeric parsing or rounding happens outside this class.
	 */
	private String montant;
	
	public String getDateExecution() {
		return dateExecution;
	}
	public void setDateExecution(String dateExecution) {
		this.dateExecution = dateExecution;
	}
	public String getCodeActe() {
		return codeActe;
	}
	public void setCodeActe(String codeActe) {
		this.codeActe = codeActe;
	}
	public String getMontant() {
		return montant;
	}
	public void setMontant(String montant) {
		this.montant = montant;
	}
	
}
