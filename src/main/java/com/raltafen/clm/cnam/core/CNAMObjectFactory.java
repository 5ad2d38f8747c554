/*
 * Singleton that builds LPS context headers from the calling thread's CNAMContext, so the name and
 * version sent are those of that thread's last init.
 */
package com.raltafen.clm.cnam.core;

import java.util.UUID;

import siram.lps.ctxlps.v2.ContexteLPS;

public enum CNAMObjectFactory {

	INSTANCE;

	/**
	 * A new LPS context header, with a new id, describing the calling software from the current
	 * context's parameters.
	 */
	public ContexteLPS createContextLPSv2() {
		final CNAMContext context = CNAMContextHolder.currentContext();
		final ContexteLPS contexteLPS = new ContexteLPS();
		contexteLPS.setId(UUID.randomUUID().toString());
		// Null when init stored no such key; the cast fails if a non-String value was put under
		// it.
		contexteLPS.setNom((String) context.getParameters().get(CNAMParameters.NOM_LPS));
		contexteLPS.setVersion((String) context.getParameters().get(CNAMParameters.VERSION_COMMERCIALE));
		return contexteLPS;
	}

}
