/*
 * Mutable bean for an ApCV context; the example takes its identifiant from the authentication
 * reply and passes it to signing and to destruction.
 */
package com.raltafen.clm.apcv.models;

/**
 * The ApCV context: its identifiant, its token and its end of validity (yyyyMMddHHmmss).
 */
public class ContexteAPCV {

	private String identifiant;
	private String token;
	/**
	 * Kept as text and never parsed here.
	 */
	private String dateFinValidite;

	public String getIdentifiant() {
		return identifiant;
	}

	public void setIdentifiant(String identifiant) {
		this.identifiant = identifiant;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getDateFinValidite() {
		return dateFinValidite;
	}

	public void setDateFinValidite(String dateFinValidite) {
		this.dateFinValidite = dateFinValidite;
	}
}
