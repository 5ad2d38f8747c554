/*
 * Stand-in for the ApCV authentication and signature servers, which cannot be had here. It
 * publishes ServiceAUTH and ServiceSIGN with CXF on 127.0.0.1 and computes each reply from what it
 * receives: the holder's profile comes from the request's donnees (profile XML of the auth schema),
 * contexts live in memory, and signatures are HMAC-SHA256 of the sent data keyed with the
 * context's token. Refusals are SOAP faults carrying a code and a text.
 */
package stubs.apcv;

import fr.obnovo.apcv.auth._1._0.AuthentifierUtilisateurProximiteRepType;
import fr.obnovo.apcv.auth._1._0.AuthentifierUtilisateurProximiteReqType;
import fr.obnovo.apcv.auth._1._0.ContexteApCVRepType;
import fr.obnovo.apcv.auth._1._0.DetruireContexteApCVRepType;
import fr.obnovo.apcv.auth._1._0.DetruireContexteApCVReqType;
import fr.obnovo.apcv.auth._1._0.ProfilApCVType;
import fr.obnovo.apcv.auth._1._0.RestituerContexteApCVRepType;
import fr.obnovo.apcv.auth._1._0.RestituerContexteApCVReqType;
import fr.obnovo.apcv.auth._1._0.ServiceAUTH;
import fr.obnovo.apcv.sign._1._0.FactureType;
import fr.obnovo.apcv.sign._1._0.ServiceSIGN;
import fr.obnovo.apcv.sign._1._0.SignatureFactureType;
import fr.obnovo.apcv.sign._1._0.SignerVitaleRepType;
import fr.obnovo.apcv.sign._1._0.SignerVitaleReqType;

import java.io.StringReader;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.ws.Holder;

import org.apache.cxf.binding.soap.SoapFault;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.ws.addressing.AttributedURIType;
import org.oasis_open.docs.wss._2004._01.oasis_200401_wss_wssecurity_secext_1_0.SecurityHeaderType;
import org.xml.sax.SAXException;

import siram.lps.ctxlps.v2.ContexteLPS;

/**
 * Keeps ApCV contexts in an insertion-ordered map that all four service methods share. Those
 * methods are synchronized on the instance, so the calls reaching both endpoints see one map.
 * Authentication checks the donnees against the bundled auth schema. It then stores a context with
 * a random UUID identifier, a Base64 token of 32 random bytes and an end fifteen minutes ahead.
 * Restitution returns the most recently stored context that is still open, whatever the request
 * names. Destruction removes a context by its identifier. Signing needs an open context and
 * numbers each signature within that context, starting from 1. Expired contexts stay in the map
 * until destroyed, and close stops both endpoints.
 */
public class ApcvServer implements ServiceAUTH, ServiceSIGN, AutoCloseable {

	/** Setting naming the port when no argument gives it. */
	public static final String PORT_SETTING = "apcv.stub.port";

	private static final int DEFAULT_PORT = 8089;
	private static final Duration VALIDITY = Duration.ofMinutes(15);
	private static final String CODE_STATUT_OK = "00";

	private final Map<String, OpenContext> contexts = new LinkedHashMap<>();
	private final List<Server> servers = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private final Unmarshaller profilReader;

	private static final class OpenContext {
		private final ContexteApCVRepType contexte;
		private final ProfilApCVType profil;
		private final ZonedDateTime fin;
		private int signatures;

		private OpenContext(final ContexteApCVRepType contexte, final ProfilApCVType profil, final ZonedDateTime fin) {
			this.contexte = contexte;
			this.profil = profil;
			this.fin = fin;
		}

		private boolean isOpen() {
			return fin.isAfter(ZonedDateTime.now());
		}
	}

	public ApcvServer(final int port) throws JAXBException, SAXException {
		profilReader = JAXBContext.newInstance(ProfilApCVType.class).createUnmarshaller();
		profilReader.setSchema(SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(ApcvServer.class.getResource("/xsd/apcv-auth.xsd")));
		servers.add(publish(ServiceAUTH.class, authUrl(port)));
		servers.add(publish(ServiceSIGN.class, signUrl(port)));
	}

	public static String authUrl(final int port) {
		return "http://127.0.0.1:" + port + "/apcv/auth";
	}

	public static String signUrl(final int port) {
		return "http://127.0.0.1:" + port + "/apcv/sign";
	}

	/**
	 * Runs until stopped, on the port of the first argument, else of the setting, else 8089.
	 */
	public static void main(final String[] args) throws Exception {
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger(PORT_SETTING, DEFAULT_PORT);
		new ApcvServer(port);
		System.out.println("ApCV stand-in: " + authUrl(port) + " and " + signUrl(port));
		Thread.currentThread().join();
	}

	private Server publish(final Class<?> serviceClass, final String url) {
		final JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
		factory.setServiceClass(serviceClass);
		factory.setServiceBean(this);
		factory.setAddress(url);
		return factory.create();
	}

	@Override
	public void close() {
		servers.forEach(Server::destroy);
	}

	@Override
	public synchronized void authentifierUtilisateurProximite(final AuthentifierUtilisateurProximiteReqType req,
			final SecurityHeaderType security, final ContexteLPS contexteLPS, final AttributedURIType messageID,
			final Holder<AuthentifierUtilisateurProximiteRepType> rep, final Holder<AttributedURIType> messageIDRep) {
		final ProfilApCVType profil = readProfil(req.getDonnees());
		final ZonedDateTime fin = ZonedDateTime.now().plus(VALIDITY);
		final ContexteApCVRepType contexte = new ContexteApCVRepType();
		contexte.setIdentifiant(UUID.randomUUID().toString());
		final byte[] token = new byte[32];
		random.nextBytes(token);
		contexte.setTokenApCV(Base64.getEncoder().encodeToString(token));
		contexte.setDateFinValidite(DatatypeFactory.newDefaultInstance().newXMLGregorianCalendar(GregorianCalendar.from(fin)));
		contexts.put(contexte.getIdentifiant(), new OpenContext(contexte, profil, fin));

		rep.value = new AuthentifierUtilisateurProximiteRepType();
		rep.value.setCodeStatut(CODE_STATUT_OK);
		rep.value.setContexteApCV(contexte);
		rep.value.setProfilApCV(profil);
		messageIDRep.value = newMessageID();
	}

	@Override
	public synchronized void restituerContexteApCV(final RestituerContexteApCVReqType req,
			final SecurityHeaderType security, final ContexteLPS contexteLPS, final AttributedURIType messageID,
			final Holder<RestituerContexteApCVRepType> rep, final Holder<AttributedURIType> messageIDRep) {
		final OpenContext newest = contexts.values().stream().filter(OpenContext::isOpen).reduce((a, b) -> b)
				.orElseThrow(() -> fault("APCV_STUB_03", "Aucun contexte ApCV ouvert"));
		rep.value = new RestituerContexteApCVRepType();
		rep.value.setCodeStatut(CODE_STATUT_OK);
		rep.value.setContexteApCV(newest.contexte);
		rep.value.setProfilApCV(newest.profil);
		messageIDRep.value = newMessageID();
	}

	@Override
	public synchronized void detruireContexteApCV(final DetruireContexteApCVReqType req,
			final SecurityHeaderType security, final ContexteLPS contexteLPS, final AttributedURIType messageID,
			final Holder<DetruireContexteApCVRepType> rep, final Holder<AttributedURIType> messageIDRep) {
		final String identifiant = req.getContexteApCV().getIdentifiant();
		if (contexts.remove(identifiant) == null) {
			throw fault("APCV_STUB_04", "Contexte ApCV inconnu : " + identifiant);
		}
		rep.value = new DetruireContexteApCVRepType();
		rep.value.setCodeStatut(CODE_STATUT_OK);
		messageIDRep.value = newMessageID();
	}

	@Override
	public synchronized void signerVitale(final SignerVitaleReqType req, final SecurityHeaderType security,
			final ContexteLPS contexteLPS, final AttributedURIType messageID, final Holder<SignerVitaleRepType> rep,
			final Holder<AttributedURIType> messageIDRep) {
		final String identifiant = req.getContexteApCV().getIdentifiant();
		final OpenContext context = contexts.get(identifiant);
		if (context == null || !context.isOpen()) {
			throw fault("APCV_STUB_05", "Contexte ApCV non ouvert : " + identifiant);
		}
		final FactureType facture = req.getFacture();
		final SignatureFactureType signature = new SignatureFactureType();
		signature.setOccurrence(BigInteger.valueOf(++context.signatures));
		signature.setSignatureFSE(sign(context, facture.getDonneeFSE()));
		signature.setSignatureDRE(sign(context, facture.getDonneeDRE()));
		rep.value = new SignerVitaleRepType();
		rep.value.setCodeStatut(CODE_STATUT_OK);
		rep.value.setSignatureFacture(signature);
		messageIDRep.value = newMessageID();
	}

	private ProfilApCVType readProfil(final String donnees) {
		if (donnees == null || donnees.isBlank()) {
			throw fault("APCV_STUB_01", "Données du porteur absentes");
		}
		try {
			return profilReader.unmarshal(new StreamSource(new StringReader(donnees)), ProfilApCVType.class).getValue();
		} catch (final JAXBException e) {
			final Throwable why = e.getLinkedException() != null ? e.getLinkedException() : e;
			throw fault("APCV_STUB_02", "Données du porteur illisibles : " + why.getMessage());
		}
	}

	/** HMAC-SHA256 of data keyed with the context's token; null when no data was sent. */
	private static byte[] sign(final OpenContext context, final byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			final Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(context.contexte.getTokenApCV().getBytes(), "HmacSHA256"));
			return mac.doFinal(data);
		} catch (final GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static AttributedURIType newMessageID() {
		final AttributedURIType messageID = new AttributedURIType();
		messageID.setValue("urn:uuid:" + UUID.randomUUID());
		return messageID;
	}

	private static SoapFault fault(final String code, final String text) {
		return new SoapFault(text, new QName(ServiceAUTH.NS, code));
	}

}
