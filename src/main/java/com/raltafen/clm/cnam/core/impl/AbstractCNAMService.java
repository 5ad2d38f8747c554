/*
 * Base for the CNAM service clients. A subclass registers any extra in-interceptors, gets a CXF
 * proxy factory from getServiceFactory and points each proxy at its URL with initService, while
 * check refuses a call on a thread whose context has no parameters. Request and reply payloads are
 * captured into the calling thread's context, and failures are CNAMException carrying a code and a
 * French label from one bundle.
 */
package com.raltafen.clm.cnam.core.impl;

import com.raltafen.clm.cnam.core.CNAMContext;
import com.raltafen.clm.cnam.core.CNAMContextHolder;
import com.raltafen.clm.cnam.core.CNAMException;
import com.raltafen.clm.cnam.core.CNAMParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.xml.ws.BindingProvider;

import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.ext.logging.LoggingInInterceptor;
import org.apache.cxf.ext.logging.LoggingOutInterceptor;
import org.apache.cxf.interceptor.Interceptor;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.cxf.message.Message;

/**
 * Base of the CNAM service clients: builds the SOAP proxies, points them at their URL and checks
 * that a call may be made.
 */
public abstract class AbstractCNAMService {

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(
			"com.raltafen.clm.cnam.core.i18n.exception", Locale.FRENCH);

	/**
	 * addAll copies these into a factory when getServiceFactory runs, so an interceptor added
	 * later reaches only the factories built after it.
	 */
	private final List<Interceptor<? extends Message>> inInterceptors = new ArrayList<>();

	protected void addInInterceptor(final Interceptor<? extends Message> interceptor) {
		inInterceptors.add(interceptor);
	}

	/**
	 * A proxy factory for serviceClass at url, with the in-interceptors added so far, recording
	 * each request into the current context's logOut and each reply into its logIn.
	 */
	protected JaxWsProxyFactoryBean getServiceFactory(final Class<?> serviceClass, final String url) {
		final JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
		factory.setServiceClass(serviceClass);
		factory.setAddress(url);
		// The context is looked up when a reply is logged, not when the factory is built, so each
		// reply lands in the context of the thread that made the call.
		final LoggingInInterceptor logIn = new LoggingInInterceptor(
				event -> CNAMContextHolder.currentContext().setLogIn(event.getPayload()));
		factory.getInInterceptors().addAll(inInterceptors);
		factory.getInInterceptors().add(logIn);
		// Also on the fault chain, so a SOAP fault reply ends up in logIn too, which
		// ExceptionHandler then logs.
		factory.getInFaultInterceptors().add(logIn);
		factory.getOutInterceptors().add(new LoggingOutInterceptor(
				event -> CNAMContextHolder.currentContext().setLogOut(event.getPayload())));
		return factory;
	}

	/**
	 * Points the proxy at url, so that a later init with another URL takes effect.
	 */
	protected void initService(final Object proxy, final CNAMContext context, final String url) {
		((BindingProvider) proxy).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, url);
	}

	protected void validateVersionCommercialeParameter(final Map<String, String> parameters) throws CNAMException {
		// isBlank refuses null, empty and whitespace-only text, so a missing key and a single
		// space both fail with CNAM_CORE_001.
		if (StringUtils.isBlank(parameters.get(CNAMParameters.VERSION_COMMERCIALE))) {
			throw coreException("CNAM_CORE_001", CNAMParameters.VERSION_COMMERCIALE);
		}
	}

	/**
	 * Refuses the action while the context holds no parameters, that is before init. The flag is
	 * not read by these checks.
	 */
	protected void check(final CNAMContext context, final boolean flag, final TLSActions action) throws CNAMException {
		if (context.getParameters().isEmpty()) {
			throw coreException("CNAM_CORE_002", action.name());
		}
	}

	/**
	 * The label is resolved here, so the message is already the bundle's text; the code is stored
	 * apart from it for callers that compare codes.
	 */
	private static CNAMException coreException(final String code, final String... args) {
		final CNAMException exception = new CNAMException(CNAMException.getErrorLabel(BUNDLE, code, args));
		exception.setErrorCode(code);
		return exception;
	}

}
