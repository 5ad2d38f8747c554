package com.raltafen.clm.cnam.core;

/**
 * Parameter keys read by the core.
 */
public class CNAMParameters {

	/**
	 * Commercial version of the calling software; init refuses a blank one.
	 */
	public static final String VERSION_COMMERCIALE = "lps.version.commerciale";
	/**
	 * Name of the calling software, sent in the LPS context.
	 */
	public static final String NOM_LPS = "lps.nom";
}
