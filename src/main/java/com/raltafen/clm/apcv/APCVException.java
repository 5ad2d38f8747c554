package com.raltafen.clm.apcv;

import com.raltafen.clm.cnam.core.CNAMException;

import java.util.Locale;
import java.util.ResourceBundle;

public class APCVException extends CNAMException {

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(
			"com.raltafen.clm.apcv.i18n.exception", Locale.FRENCH);

	/**
	 * The message is the label for code in the French exception bundle, filled with args. The code
	 * is also stored as the error code.
	 */
	public APCVException(final String code, final String... args) {
		super(getErrorLabel(BUNDLE, code, args));
		setErrorCode(code);
	}

	/**
	 * Uses the same label lookup and code, and also attaches the underlying cause.
	 */
	public APCVException(final String code, final Throwable cause, final String... args) {
		super(getErrorLabel(BUNDLE, code, args), cause);
		setErrorCode(code);
	}

}
