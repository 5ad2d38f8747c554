/*
 * Builds one Spring ApplicationContext for the whole process on first request and returns that
 * same instance afterwards.
 */
package com.raltafen.clm.cnam.core.impl;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Holds the process's one Spring context, created on first use from the libraries' context files
 * on the classpath.
 */
public final class CNAMFactoryImpl {

	private static final String CONTEXT_FILES = "classpath*:META-INF/clm/*-context.xml";

	private static ApplicationContext applicationContext;

	private CNAMFactoryImpl() {
	}

	/**
	 * synchronized, so two threads asking at once cannot build two contexts; the classpath*:
	 * pattern merges matching files from every classpath entry.
	 */
	public static synchronized ApplicationContext getApplicationContext() {
		if (applicationContext == null) {
			applicationContext = new ClassPathXmlApplicationContext(CONTEXT_FILES);
		}
		return applicationContext;
	}

}
