/*
 * Declares the ApCV client for proximity authentication, ApCV context restore and destroy, and
 * Vitale signing, with `init` taking the connection parameters. Its nested `Factory` supplies the
 * one implementation from the Spring application context.
 */
package com.raltafen.clm.apcv;

import com.raltafen.clm.apcv.models.dto.APCVResult;
import com.raltafen.clm.apcv.models.dto.APCVSignerVitaleResult;
import com.raltafen.clm.cnam.core.CNAMException;
import com.raltafen.clm.cnam.core.impl.CNAMFactoryImpl;

import java.util.Map;

import org.springframework.context.ApplicationContext;

public interface APCVClient {

	void init(final Map<String, String> parameters) throws CNAMException;

	/**
	 * Authentifie l'utilisateur de proximité.
	 *
	 * @return l'objet APCVResult
	 */
	APCVResult authentifierUtilisateurProximite(final Map<String, String> parameters, final String profilApCV) throws APCVException;

	APCVResult restituerContexteApCV() throws APCVException;

	APCVResult detruireContexteApCV(final String identifiant) throws APCVException;

	APCVSignerVitaleResult signerVitale(String signerVitaleDto) throws APCVException;

	class Factory {

		private static APCVClient APCV_CLIENT = null;

		/**
		 * On the first call it looks up the bean "apcv-client.client" and caches it in the static
		 * field, so later calls return that same instance without consulting the context again. A
		 * bean of another type fails the cast with a ClassCastException.
		 */
		public static APCVClient getInstance() {
			if (Factory.APCV_CLIENT == null) {
				final ApplicationContext springContext = CNAMFactoryImpl.getApplicationContext();
				Factory.APCV_CLIENT = (APCVClient) springContext.getBean("apcv-client.client");
			}
			return Factory.APCV_CLIENT;
		}

	}


}
