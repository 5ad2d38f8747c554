/*
 * Checked exception for failed service calls; the message is readable text, while errorCode,
 * detailCode and detailLabel let callers test the failure without parsing text. The constructors
 * set none of those three, so each stays null until its setter runs.
 */
package com.raltafen.clm.cnam.core;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Failure of a CNAM service call: a message, an error code, and the detail code and label that a
 * server fault gives.
 */
public class CNAMException extends Exception {

	private String errorCode;
	private String detailCode;
	private String detailLabel;

	public CNAMException(final String message) {
		super(message);
	}

	public CNAMException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * The bundle's label for code, with {0}, {1}... replaced by args.
	 */
	public static String getErrorLabel(final ResourceBundle bundle, final String code, final String... args) {
		// If the bundle maps a code to "missing {0}", an args value of "x" yields "missing x"; an
		// unknown code makes getString throw MissingResourceException, and a single quote in a
		// label must be doubled to appear.
		return MessageFormat.format(bundle.getString(code), (Object[]) args);
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(final String errorCode) {
		this.errorCode = errorCode;
	}

	public String getDetailCode() {
		return detailCode;
	}

	public void setDetailCode(final String detailCode) {
		this.detailCode = detailCode;
	}

	public String getDetailLabel() {
		return detailLabel;
	}

	public void setDetailLabel(final String detailLabel) {
		this.detailLabel = detailLabel;
	}

}
