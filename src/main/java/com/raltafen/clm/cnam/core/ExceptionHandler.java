/*
 * Lets each service call hand any caught exception to one method that always rethrows it as T with
 * the default code. T is built by reflection, a SOAP fault's code and text are copied onto it, and
 * the last reply text in the context is logged.
 */
package com.raltafen.clm.cnam.core;

import javax.xml.ws.soap.SOAPFaultException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Turns any failure of a service call into T carrying the default code. T must have a
 * (String code, Throwable cause, String... args) constructor that stores the code.
 */
public class ExceptionHandler<T extends CNAMException> {

	private static final Logger LOGGER = LogManager.getLogger(ExceptionHandler.class.getName());

	private final Class<T> exceptionClass;
	private final CNAMContext context;
	private final String defaultCode;

	public ExceptionHandler(final Class<T> exceptionClass, final CNAMContext context, final String defaultCode) {
		this.exceptionClass = exceptionClass;
		this.context = context;
		this.defaultCode = defaultCode;
	}

	/**
	 * Always throws: a SOAP fault's code and text become the detail code and label.
	 */
	public void handleException(final Exception e) throws T {
		final T exception;
		try {
			// An exact lookup of the (String, Throwable, String[]) constructor, which a varargs
			// constructor matches; no format arguments are passed.
			exception = exceptionClass.getConstructor(String.class, Throwable.class, String[].class)
					.newInstance(defaultCode, e, new String[0]);
		} catch (final ReflectiveOperationException re) {
			// A T without that constructor comes out as an unchecked IllegalStateException, not as
			// T.
			throw new IllegalStateException(exceptionClass.getName() + " cannot be built", re);
		}
		if (e instanceof SOAPFaultException) {
			final SOAPFaultException fault = (SOAPFaultException) e;
			// Only the local part of the fault code is kept; its namespace and prefix are dropped.
			exception.setDetailCode(fault.getFault().getFaultCodeAsQName().getLocalPart());
			exception.setDetailLabel(fault.getFault().getFaultString());
			LOGGER.debug("Fault reply: " + context.getLogIn());
		}
		throw exception;
	}

}
