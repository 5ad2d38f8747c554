/*
 * Stand-in for the maker's reader library (com.raltafen.clm.security), which no registry serves:
 * only the members that the ApCV client calls.
 */
package com.raltafen.clm.security;

/**
 * A failure of the reader: a code and a message.
 */
public class CLMSecurityException extends Exception {

	private final String code;

	public CLMSecurityException(final String code, final String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}

}
