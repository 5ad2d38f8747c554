/*
 * Keeps one CNAMContext per thread; a thread that never called init gets a fresh, empty one, and
 * nothing here ever removes it.
 */
package com.raltafen.clm.cnam.core;

/**
 * One CNAMContext per thread, made on first use.
 */
public final class CNAMContextHolder {

	private static final ThreadLocal<CNAMContext> CONTEXT = ThreadLocal.withInitial(CNAMContext::new);

	private CNAMContextHolder() {
	}

	public static CNAMContext currentContext() {
		return CONTEXT.get();
	}

}
