/*
 * Mutable state that one thread's service calls share; CNAMContextHolder gives each thread its own
 * instance, so none of it is synchronized.
 */
package com.raltafen.clm.cnam.core;

import java.util.HashMap;
import java.util.Map;

import siram.lps.ctxlps.v2.ContexteLPS;

/**
 * State of one caller: the parameters of its last init, its LPS context, and the text of the last
 * SOAP reply (logIn) and request (logOut).
 */
public class CNAMContext {

	/**
	 * Final and handed out directly by the getter, so callers fill and read it in place; check
	 * treats an empty map as no init yet.
	 */
	private final Map<String, Object> parameters = new HashMap<>();
	private ContexteLPS contexteLPSV2;
	private String logIn;
	private String logOut;

	public Map<String, Object> getParameters() {
		return parameters;
	}

	public ContexteLPS getContexteLPSV2() {
		return contexteLPSV2;
	}

	public void setContexteLPSV2(final ContexteLPS contexteLPSV2) {
		this.contexteLPSV2 = contexteLPSV2;
	}

	public String getLogIn() {
		return logIn;
	}

	public void setLogIn(final String logIn) {
		this.logIn = logIn;
	}

	public String getLogOut() {
		return logOut;
	}

	public void setLogOut(final String logOut) {
		this.logOut = logOut;
	}

}
