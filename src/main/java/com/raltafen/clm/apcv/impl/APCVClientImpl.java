/*
 * Implements the ApCV client over two web-service proxies: one for authentication and context
 * handling, and one bound to the signing URL. `init` checks the parameters, copies them into the
 * current CNAMContext and builds the proxies once. Each operation then checks the context for its
 * TLS action, builds its request through ObjectManagerImpl, and calls the proxy with Holder
 * out-parameters. Either the reply or a CNAMException is turned into a result object. The
 * ContexteLPS v2 stored by `authentifierUtilisateurProximite` is reused by the later calls when
 * present, and every operation logs its elapsed time in milliseconds.
 */
package com.raltafen.clm.apcv.impl;

import com.raltafen.clm.apcv.APCVClient;
import com.raltafen.clm.apcv.APCVException;
import com.raltafen.clm.apcv.APCVParameters;
import com.raltafen.clm.apcv.interceptor.ApcvHolderInInterceptor;
import com.raltafen.clm.apcv.models.dto.APCVResult;
import com.raltafen.clm.apcv.models.dto.APCVSignerVitaleResult;
import com.raltafen.clm.apcv.models.dto.SignerVitaleDto;
import com.raltafen.clm.cnam.core.CNAMContext;
import com.raltafen.clm.cnam.core.CNAMContextHolder;
import com.raltafen.clm.cnam.core.CNAMException;
import com.raltafen.clm.cnam.core.CNAMObjectFactory;
import com.raltafen.clm.cnam.core.ExceptionHandler;
import com.raltafen.clm.cnam.core.impl.AbstractCNAMService;
import com.raltafen.clm.cnam.core.impl.TLSActions;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.obnovo.apcv.auth._1._0.AuthentifierUtilisateurProximiteRepType;
import fr.obnovo.apcv.auth._1._0.AuthentifierUtilisateurProximiteReqType;
import fr.obnovo.apcv.auth._1._0.ContexteApCVReqType;
import fr.obnovo.apcv.auth._1._0.DetruireContexteApCVRepType;
import fr.obnovo.apcv.auth._1._0.DetruireContexteApCVReqType;
import fr.obnovo.apcv.auth._1._0.RestituerContexteApCVRepType;
import fr.obnovo.apcv.auth._1._0.RestituerContexteApCVReqType;
import fr.obnovo.apcv.auth._1._0.ServiceAUTH;
import fr.obnovo.apcv.sign._1._0.ServiceSIGN;
import fr.obnovo.apcv.sign._1._0.SignerVitaleRepType;
import fr.obnovo.apcv.sign._1._0.SignerVitaleReqType;

import java.util.Map;

import javax.xml.ws.Holder;

import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.ws.addressing.AttributedURIType;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.oasis_open.docs.wss._2004._01.oasis_200401_wss_wssecurity_secext_1_0.SecurityHeaderType;

import siram.lps.ctxlps.v2.ContexteLPS;

public class APCVClientImpl extends AbstractCNAMService implements APCVClient {

	/**
	 * Error codes whose labels APCVException looks up in its bundle. Code 000 covers missing URLs
	 * and is the default code handed to ExceptionHandler. Code 999 covers empty replies and the
	 * fallback thrown after the handler.
	 */
	private static final String APCV_CLIENT_000 = "APCV_CLIENT_000";
	private static final String APCV_CLIENT_999 = "APCV_CLIENT_999";

	private static final String APCV_TOOK = "ApCV took ";

	/**
	 * Message for the fallback exception, which is thrown only when
	 * ExceptionHandler.handleException returns instead of throwing.
	 */
	private static final String SHOULD_NOT_BE_THERE = "Should not be there";

	private static final String NULL_RESPONSE_ERROR = "Null response : Unable to deserialize response";
	private static final String MISSING_CONTEXT = "contexte non initialisé";

	private static final Logger LOGGER = LogManager.getLogger(APCVClientImpl.class.getName());

	/**
	 * Both proxies stay null until the first `init` creates them, so `init` must run before any
	 * operation.
	 */
	private ServiceAUTH serviceAuth;

	private ServiceSIGN serviceSign;

	/**
	 * Created with the client and shared by all calls: one builds requests and turns replies or
	 * exceptions into result objects, the other checks input and CPS compatibility.
	 */
	private final ObjectManagerImpl objectManager = new ObjectManagerImpl();

	private final ValidationImpl validation = new ValidationImpl();

	@Override
	public void init(final Map<String, String> parameters) throws CNAMException {


		final String serviceAuthUrl = parameters.get(APCVParameters.APCV_SERVER_URL);
		final String serviceSignUrl = parameters.get(APCVParameters.APCV_SIGN_SERVER_URL);
		// Both URLs are required, and isBlank treats null, empty and whitespace-only alike. The
		// throw happens before the context is touched.
		if (StringUtils.isBlank(serviceAuthUrl) || StringUtils.isBlank(serviceSignUrl)) {
			throw new APCVException(APCV_CLIENT_000);
		}

		validateVersionCommercialeParameter(parameters);

		final CNAMContext cnamContext = CNAMContextHolder.currentContext();
		// Clearing before putAll means keys from an earlier `init` do not survive. Later
		// operations read values such as "cps.categorie.carte" from this map.
		cnamContext.getParameters().clear();
		cnamContext.getParameters().putAll(parameters);

		// The proxies and their in-interceptors are set up only on the first `init`. A later
		// `init` with other URLs keeps the existing proxies, but initService below still receives
		// the new URL.
		if (this.serviceAuth == null) {
			this.addInInterceptor(new ApcvHolderInInterceptor());
			this.serviceAuth = (ServiceAUTH) this.getServiceFactory(ServiceAUTH.class, serviceAuthUrl).create();
		}
		if (this.serviceSign == null) {
			this.addInInterceptor(new ApcvHolderInInterceptor());
			this.serviceSign = (ServiceSIGN) this.getServiceFactory(ServiceSIGN.class, serviceSignUrl).create();
		}

		// Runs on every `init`, after the parameters are copied, so both proxies are configured
		// against the current context.
		initService(serviceAuth, cnamContext, serviceAuthUrl);
		initService(serviceSign, cnamContext, serviceSignUrl);

		// Performs the same check as authentication. `init` has no catch, so whatever it throws
		// reaches the caller of `init` directly.
		check(cnamContext, false, TLSActions.APCV_AUTHENTIFIER_UTILISATEUR);
	}

	@Override
	public APCVResult authentifierUtilisateurProximite(final Map<String, String> parameters, final String profilApCV)
			throws APCVException {

		// The finally block logs the elapsed time on every exit, including returns from the catch
		// blocks.
		final long t1 = System.currentTimeMillis();
		// Two levels of handling. The inner catch classifies any exception from the call, and the
		// outer catch turns every CNAMException into an error APCVResult. That includes a failing
		// context check and the fallback throw, so checked failures come back as results.
		try {
			final CNAMContext cnamContext = CNAMContextHolder.currentContext();
			check(cnamContext, false, TLSActions.APCV_AUTHENTIFIER_UTILISATEUR);

			final AuthentifierUtilisateurProximiteReqType req =
					objectManager.createAuthentifierUtilisateurProximiteReq(parameters, profilApCV);

			// The security header and the request message id are sent as null.
			final SecurityHeaderType securityHeaderType = null;
			final AttributedURIType messageIdReq = null;
			final Holder<AuthentifierUtilisateurProximiteRepType> authentifierUtilisateurProximiteRep = new Holder<>();
			final Holder<AttributedURIType> messageIDRep = new Holder<>();

			// Stores a fresh ContexteLPS v2 in the context. The restore, destroy and sign calls
			// reuse this stored one and build their own only when none is set.
			cnamContext.setContexteLPSV2(CNAMObjectFactory.INSTANCE.createContextLPSv2());

			try {
				serviceAuth.authentifierUtilisateurProximite(req, securityHeaderType,
						CNAMObjectFactory.INSTANCE.createContextLPSv2(), messageIdReq,
						authentifierUtilisateurProximiteRep, messageIDRep);

				LOGGER.debug("MessageId : " + messageIDRep.value.getValue());

				final AuthentifierUtilisateurProximiteRepType responseValue =
						authentifierUtilisateurProximiteRep.value;
				// An empty holder raises APCV_CLIENT_999, which the catch below turns straight
				// into an error result.
				if (responseValue == null) {
					throw new APCVException(APCV_CLIENT_999, NULL_RESPONSE_ERROR);
				}

				// Compares the identification type of the returned profile with the card category
				// given to `init`. An APCVException from this check becomes an error result the
				// same way.
				validation.checkCpsAndAppCompatibility(
						responseValue.getProfilApCV().getIdentification().getType().value(),
						(String) cnamContext.getParameters().get("cps.categorie.carte"));

				return objectManager.createAPCVResult(responseValue);
			} catch (final Exception ex) {
				// APCVException becomes a result as it is. Any other exception, such as a service
				// fault or a runtime error, goes to ExceptionHandler with APCV_CLIENT_000 as the
				// default code.
				if (ex instanceof APCVException) {
					return objectManager.createAPCVResult((CNAMException) ex);
				}
				final ExceptionHandler<APCVException> exh =
						new ExceptionHandler<>(APCVException.class, cnamContext, APCV_CLIENT_000);
				exh.handleException(ex);
				// If handleException returns normally, this APCV_CLIENT_999 exception is caught by
				// the outer catch and returned as a result.
				throw new APCVException(APCV_CLIENT_999, SHOULD_NOT_BE_THERE);
			}
		} catch (final CNAMException e) {
			return objectManager.createAPCVResult(e);
		} finally {
			LOGGER.debug(APCV_TOOK + (System.currentTimeMillis() - t1));
		}
	}

	@Override
	public APCVResult restituerContexteApCV() throws APCVException {

		final long t1 = System.currentTimeMillis();
		try {
			final CNAMContext cnamContext = CNAMContextHolder.currentContext();
			check(cnamContext, false, TLSActions.APCV_RESTITUER_CONTEXTE);

			final RestituerContexteApCVReqType restituerContexteApCVReqType =
					objectManager.createRestituerContextReq();

			final SecurityHeaderType securityHeaderType = null;
			final AttributedURIType messageIdReq = null;
			final Holder<RestituerContexteApCVRepType> responseHolder = new Holder<>();
			final Holder<AttributedURIType> messageIDRepHolder = new Holder<>();

			// Uses the context stored by authentication when there is one. Otherwise it builds a
			// fresh one just for this call and does not store it back.
			final ContexteLPS contextLPS = cnamContext.getContexteLPSV2() == null
					? CNAMObjectFactory.INSTANCE.createContextLPSv2()
					: cnamContext.getContexteLPSV2();

			try {
				serviceAuth.restituerContexteApCV(restituerContexteApCVReqType, securityHeaderType,
						contextLPS, messageIdReq, responseHolder,
						messageIDRepHolder);

				LOGGER.debug("Message Id : " + messageIDRepHolder.value.getValue());

				final RestituerContexteApCVRepType responseValue = responseHolder.value;
				if (responseValue == null) {
					throw new APCVException(APCV_CLIENT_999, NULL_RESPONSE_ERROR);
				}

				// The same CPS compatibility check as authentication, applied to the restored
				// profile.
				validation.checkCpsAndAppCompatibility(
						responseValue.getProfilApCV().getIdentification().getType().value(),
						(String) cnamContext.getParameters().get("cps.categorie.carte"));

				return objectManager.createAPCVResult(responseValue);

			} catch (final Exception ex) {
				if (ex instanceof APCVException) {
					return objectManager.createAPCVResult((CNAMException) ex);
				}
				final ExceptionHandler<APCVException> exh =
						new ExceptionHandler<>(APCVException.class, cnamContext, APCV_CLIENT_000);
				exh.handleException(ex);
				throw new APCVException(APCV_CLIENT_999, SHOULD_NOT_BE_THERE);
			}
		} catch (final CNAMException e) {
			return objectManager.createAPCVResult(e);
		} finally {
			LOGGER.debug(APCV_TOOK + (System.currentTimeMillis() - t1));
		}
	}

	@Override
	public APCVResult detruireContexteApCV(final String identifiant) throws APCVException {
		final long t1 = System.currentTimeMillis();

		try {
			final CNAMContext cnamContext = CNAMContextHolder.currentContext();
			check(cnamContext, false, TLSActions.APCV_DETRUIRE_CONTEXTE);

			// The identifier is wrapped first in a ContexteApCVReqType and then in the destroy
			// request.
			final ContexteApCVReqType contexteApCVReqType =
					objectManager.createContextApCVReq(identifiant);

			final DetruireContexteApCVReqType detruireContexteApCVReqType =
					objectManager.createDetruireContextReq(contexteApCVReqType);

			final SecurityHeaderType securityHeaderType = null;
			final AttributedURIType messageIdReq = null;
			final Holder<DetruireContexteApCVRepType> responseHolder = new Holder<>();
			final Holder<AttributedURIType> messageIdRepHolder = new Holder<>();

			final ContexteLPS contextLPS = cnamContext.getContexteLPSV2() == null
					? CNAMObjectFactory.INSTANCE.createContextLPSv2()
					: cnamContext.getContexteLPSV2();

			try {

				serviceAuth.detruireContexteApCV(detruireContexteApCVReqType, securityHeaderType,
						contextLPS, messageIdReq, responseHolder, messageIdRepHolder);
				LOGGER.debug(messageIdRepHolder.value.getValue());

				final DetruireContexteApCVRepType responseValue = responseHolder.value;
				if (responseValue == null) {
					throw new APCVException(APCV_CLIENT_999, NULL_RESPONSE_ERROR);
				}

				// There is no compatibility check here, and the reply is converted directly.
				return objectManager.createAPCVResult(responseValue);

			} catch (final Exception ex) {
				// Unlike the other operations, there is no instanceof branch. An APCVException
				// from an empty reply therefore also passes through ExceptionHandler.
				final ExceptionHandler<APCVException> exh =
						new ExceptionHandler<>(APCVException.class, cnamContext, APCV_CLIENT_000);
				exh.handleException(ex);
				throw new APCVException(APCV_CLIENT_999, SHOULD_NOT_BE_THERE);
			}
		} catch (final CNAMException e) {
			return objectManager.createAPCVResult(e);
		} finally {
			LOGGER.debug(APCV_TOOK + (System.currentTimeMillis() - t1));
		}
	}

	@Override
	public APCVSignerVitaleResult signerVitale(final String sSignerVitaleDto) throws APCVException {
		final long t1 = System.currentTimeMillis();
		LOGGER.debug("entering signerVitale");
		try {

			final CNAMContext cnamContext = CNAMContextHolder.currentContext();

			check(cnamContext, false, TLSActions.APCV_SIGNER_VITALE);

			final SecurityHeaderType securityHeaderType = null;
			final AttributedURIType messageIdReq = null;
			final Holder<SignerVitaleRepType> signerVitaleRepType = new Holder<>();
			final Holder<AttributedURIType> messageIDRep = new Holder<>();

			try {

				// The argument is JSON text that Jackson maps onto SignerVitaleDto with a new
				// ObjectMapper per call. Parse or mapping errors land in the catch below and go to
				// ExceptionHandler.
				final SignerVitaleDto signerVitaleDto =
						new ObjectMapper().readValue(sSignerVitaleDto, SignerVitaleDto.class);

				LOGGER.debug("loaded SignerVitaleDto from string");

				// Runs before the request is built, so a failure here stops the call before
				// serviceSign is reached.
				validation.checkSignerVitaleDto(signerVitaleDto);

				LOGGER.debug("SignerVitaleDto has been checked");

				final SignerVitaleReqType req = objectManager.createSignerVitaleReqType(signerVitaleDto);

				LOGGER.debug("SignerVitaleDto converted to SignerVitaleReqType");

				// Same reuse rule as the other calls, but here the lookup happens inside the inner
				// try.
				final ContexteLPS contextLPS = cnamContext.getContexteLPSV2() == null
						? CNAMObjectFactory.INSTANCE.createContextLPSv2()
						: cnamContext.getContexteLPSV2();

				serviceSign.signerVitale(req, securityHeaderType, contextLPS, messageIdReq,
						signerVitaleRepType, messageIDRep);

				LOGGER.debug("serviceSign has been called");

				LOGGER.debug("MessageId : " + messageIDRep.value.getValue());

				final SignerVitaleRepType responseValue = signerVitaleRepType.value;
				if (responseValue == null) {
					throw new APCVException(APCV_CLIENT_999, NULL_RESPONSE_ERROR);
				}

				return objectManager.createAPCVSignerVitaleResult(responseValue);

			} catch (final Exception ex) {
				// Every failure is logged at error level before it is classified, including
				// APCVException.
				LOGGER.error(ex.getMessage(), ex);
				if (ex instanceof APCVException) {
					return objectManager.createAPCVSignerVitaleResult((CNAMException) ex);
				}
				final ExceptionHandler<APCVException> exh =
						new ExceptionHandler<>(APCVException.class, cnamContext, APCV_CLIENT_000);
				exh.handleException(ex);
				throw new APCVException(APCV_CLIENT_999, SHOULD_NOT_BE_THERE);
			}
		} catch (final CNAMException e) {
			// Failures use the signer-specific result type, so callers always receive an
			// APCVSignerVitaleResult.
			return objectManager.createAPCVSignerVitaleResult(e);
		} finally {
			LOGGER.debug(APCV_TOOK + (System.currentTimeMillis() - t1));
		}
	}

}
