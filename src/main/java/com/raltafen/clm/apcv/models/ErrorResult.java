/*
 * Carries an error as four strings, a code and message plus a detail code and label, all null
 * until set; no field depends on another.
 */
package com.raltafen.clm.apcv.models;

public class ErrorResult {

	private String erreurCode;
	private String erreurMessage;
	private String erreurDetailCode;
	private String erreurDetailLabel;

	public String getErreurCode() {
		return erreurCode;
	}

	public void setErreurCode(String erreurCode) {
		this.erreurCode = erreurCode;
	}

	public String getErreurMessage() {
		return erreurMessage;
	}

	public void setErreurMessage(String erreurMessage) {
		this.erreurMessage = erreurMessage;
	}

	public String getErreurDetailCode() {
		return erreurDetailCode;
	}

	/**
	 * The parameter name differs from the field, but the value lands in erreurDetailCode, which
	 * the getter reads.
	 */
	public void setErreurDetailCode(String errorDetailCode) {
		this.erreurDetailCode = errorDetailCode;
	}

	public String getErreurDetailLabel() {
		return erreurDetailLabel;
	}

	public void setErreurDetailLabel(String errorDetailLabel) {
		this.erreurDetailLabel = errorDetailLabel;
	}

}
