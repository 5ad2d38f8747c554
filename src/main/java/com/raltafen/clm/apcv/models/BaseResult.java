/*
 * Plain mutable bean that adds a status code and the raw exchange text to the error fields
 * inherited from ErrorResult; every field is null until its setter runs.
 */
package com.raltafen.clm.apcv.models;

/**
 * Status code of a reply, with the SOAP reply (logIn) and request (logOut) as text.
 */
public class BaseResult extends ErrorResult {

	private String codeStatut;
	private String logIn;
	private String logOut;

	public String getCodeStatut() {
		return codeStatut;
	}

	public void setCodeStatut(String codeStatut) {
		this.codeStatut = codeStatut;
	}

	public String getLogIn() {
		return logIn;
	}

	public void setLogIn(String logIn) {
		this.logIn = logIn;
	}

	public String getLogOut() {
		return logOut;
	}

	public void setLogOut(String logOut) {
		this.logOut = logOut;
	}
}
