/*
 * JUnit tests that drive APCVClient against an ApcvServer on a free local port, covering init
 * rules, the per-thread guard, authentication, restitution, destruction and signing. All tests
 * share one server and one parameter map, each test starts with a fresh init on its thread, and
 * some rely on the server remembering contexts opened earlier in the same test. Invoices are the
 * sample JSON with version and context identifiant added, as the example program builds them.
 */
package com.raltafen.clm.apcv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltafen.clm.apcv.models.dto.APCVResult;
import com.raltafen.clm.apcv.models.dto.APCVSignerVitaleResult;
import com.raltafen.clm.cnam.core.CNAMContext;
import com.raltafen.clm.cnam.core.CNAMContextHolder;
import com.raltafen.clm.cnam.core.CNAMException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.apcv.ApcvServer;

/**
 * The web-service jobs, through the client bean, against the stand-in ApCV server.
 */
class APCVClientTest {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private static ApcvServer server;
	private static Map<String, String> parameters;

	private final APCVClient client = APCVClient.Factory.getInstance();

	@BeforeAll
	static void startServer() throws Exception {
		final int port;
		// Port 0 lets the system choose a free port; the socket is closed at once so that
		// ApcvServer can bind the same port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server = new ApcvServer(port);
		parameters = new HashMap<>();
		parameters.put(APCVParameters.APCV_SERVER_URL, ApcvServer.authUrl(port));
		parameters.put(APCVParameters.APCV_SIGN_SERVER_URL, ApcvServer.signUrl(port));
		parameters.put(APCVParameters.VERSION_COMMERCIALE, "1.0.0");
		// With 10 authentication succeeds; the test that sets 80 expects APCV_CLIENT_041, so the
		// outcome depends on this value.
		parameters.put("cps.categorie.carte", "10");
		// Must reach the request: authenticateGivesTheContextAndTheUser looks for it in logOut.
		parameters.put("identifiant.facturation", "991234567");
	}

	@AfterAll
	static void stopServer() {
		server.close();
	}

	@BeforeEach
	void init() throws CNAMException {
		// Runs before each test, so the thread's context holds the shared parameters again even
		// after a test ran init with another map.
		client.init(parameters);
	}

	private APCVResult authenticate() throws Exception {
		return client.authentifierUtilisateurProximite(parameters, Files.readString(Path.of("example/profil.xml")));
	}

	private String invoice(final String identifiant) throws Exception {
		final ObjectNode json = (ObjectNode) MAPPER.readTree(Path.of("example/facture.json").toFile());
		json.put("version", "1.0");
		json.put("identifiantContexteApCV", identifiant);
		return MAPPER.writeValueAsString(json);
	}

	@Test
	void initNeedsBothUrlsAndGuardsTheCalls() throws Exception {
		final Map<String, String> noSignUrl = new HashMap<>(parameters);
		noSignUrl.put(APCVParameters.APCV_SIGN_SERVER_URL, " ");
		// A whitespace-only sign URL is refused like a missing one.
		assertEquals("APCV_CLIENT_000", assertThrows(APCVException.class, () -> client.init(noSignUrl)).getErrorCode());

		final Map<String, String> noVersion = new HashMap<>(parameters);
		noVersion.remove(APCVParameters.VERSION_COMMERCIALE);
		// assertThrows also passes for a subclass of CNAMException, so only the code pins down the
		// failure.
		assertEquals("CNAM_CORE_001", assertThrows(CNAMException.class, () -> client.init(noVersion)).getErrorCode());

		// Another thread has no context yet: its calls are refused until it calls init.
		final APCVResult before = CompletableFuture.supplyAsync(() -> {
			try {
				return client.restituerContexteApCV();
			} catch (final APCVException e) {
				// A Supplier cannot throw a checked exception; wrapping it makes get() fail the
				// test with the cause attached.
				throw new IllegalStateException(e);
			}
		}).get();
		// The refusal arrives as an error code in the result, not as a thrown exception.
		assertEquals("CNAM_CORE_002", before.getErreurCode());
	}

	@Test
	void authenticateGivesTheContextAndTheUser() throws Exception {
		final APCVResult result = authenticate();

		assertNull(result.getErreurCode(), result.getErreurMessage());
		assertEquals("00", result.getCodeStatut());
		assertNotNull(result.getContexte().getToken());
		assertTrue(result.getContexte().getDateFinValidite().matches("\\d{14}"));
		assertEquals("1850578006084", result.getUtilisateur().getCarteVitale().getNirCertifie().getValeur());
		assertEquals("R", result.getUtilisateur().getCarteVitale().getNatureCarte());
		assertEquals("185057800608436", result.getUtilisateur().getIdentite().getMatricule().getValeur());
		assertEquals("LEA", result.getUtilisateur().getBeneficiaires().get(0).getCarteVitale().getPrenom());
		assertTrue(result.getLogIn().contains(result.getContexte().getIdentifiant()));
		assertTrue(result.getLogOut().contains("991234567"));
	}

	@Test
	void aTestCpsDoesNotMatchARealCardApp() throws Exception {
		final Map<String, String> testCps = new HashMap<>(parameters);
		testCps.put("cps.categorie.carte", "80");
		client.init(testCps);

		assertEquals("APCV_CLIENT_041", authenticate().getErreurCode());
	}

	@Test
	void restoreGivesTheNewestOpenContext() throws Exception {
		// Opens an older context first, so the restore can be seen to pick the second one.
		authenticate();
		final String newest = authenticate().getContexte().getIdentifiant();

		final APCVResult result = client.restituerContexteApCV();

		assertEquals(newest, result.getContexte().getIdentifiant());
		assertEquals("PAUL", result.getUtilisateur().getCarteVitale().getPrenom());
		// The restore sends the LPS context that the authentication stored.
		final CNAMContext context = CNAMContextHolder.currentContext();
		// CNAMObjectFactory gives every new header a random id, so finding this id in logOut shows
		// the restore did not build a fresh header.
		assertTrue(context.getLogOut().contains(context.getContexteLPSV2().getId()));
	}

	@Test
	void destroyClosesTheContextAndAServerFaultReachesTheResult() throws Exception {
		final String identifiant = authenticate().getContexte().getIdentifiant();

		assertEquals("00", client.detruireContexteApCV(identifiant).getCodeStatut());

		// The context is already gone, so the server's fault becomes an error result: the general
		// code, with the fault's code and text in the detail fields.
		final APCVResult again = client.detruireContexteApCV(identifiant);
		assertEquals("APCV_CLIENT_000", again.getErreurCode());
		assertEquals("APCV_STUB_04", again.getErreurDetailCode());
		assertTrue(again.getErreurDetailLabel().contains(identifiant));
	}

	@Test
	void signCountsTheSignaturesOfTheContext() throws Exception {
		final String identifiant = authenticate().getContexte().getIdentifiant();

		// The result is ignored; this call only raises the context's count so that the second call
		// reports 2.
		client.signerVitale(invoice(identifiant));
		final APCVSignerVitaleResult result = client.signerVitale(invoice(identifiant));

		assertNull(result.getErreurCode(), result.getErreurMessage());
		assertEquals(2, result.getOccurrence().intValue());
		assertNotNull(result.getSignatureFSE());
		assertNull(result.getSignatureDRE());
		assertNotNull(result.getLogIn());
	}

	@Test
	void anInvalidInvoiceIsRefusedBeforeItIsSent() throws Exception {
		final String valid = invoice("any");
		// Keeps insertion order, so the cases always run in the order written.
		final Map<String, String> cases = new java.util.LinkedHashMap<>();
		cases.put("APCV_CLIENT_001", valid.replace("\"version\":\"1.0\"", "\"version\":\"\""));
		cases.put("APCV_CLIENT_033", valid.replace("\"type\":\"FSE\"", "\"type\":\"XYZ\""));
		// Well-formed but not a real day, so it fails as a date rather than as a pattern.
		cases.put("APCV_CLIENT_021", valid.replace("\"date\":\"2026-12-16\"", "\"date\":\"2026-02-30\""));
		cases.put("APCV_CLIENT_024", valid.replace("\"montantTotal\":\"30.00\"", "\"montantTotal\":\"30,00\""));
		cases.put("APCV_CLIENT_030", valid.replace("G0000", "G000"));
		cases.put("APCV_CLIENT_037", valid.replaceAll("\"prestations\":\\[[^]]*]", "\"prestations\":[]"));
		cases.put("APCV_CLIENT_004", valid.replaceAll("\"nirAssure\":\\{[^}]*}", "\"nirAssure\":null"));
		cases.put("APCV_CLIENT_007", valid.replace("\"nom\":\"DR DUPONT\"", "\"nom\":\"DR DUPONT\",\"idNatPS\":\"123\""));
		// Text that is not JSON at all gets the general code rather than a field code.
		cases.put("APCV_CLIENT_000", "{ not json");

		cases.forEach((code, json) -> {
			try {
				final APCVSignerVitaleResult result = client.signerVitale(json);
				assertEquals(code, result.getErreurCode(), json);
				// No status code, because the invoice was refused before any request was sent.
				assertNull(result.getCodeStatut());
			} catch (final APCVException e) {
				throw new IllegalStateException(e);
			}
		});
	}

}
