/*
 * Runs one ApCV session from the command line and prints each reply as indented JSON. It loads the
 * init parameters, reads the NFC tag, authenticates with the tag data, then signs the invoice file
 * under the context that authentication returned, and finally destroys that context. The order
 * matters: init fills the thread's context that every later call checks, and the identifiant from
 * authentication feeds both signing and destruction.
 */
package example;

import com.raltafen.clm.apcv.APCVClient;
import com.raltafen.clm.apcv.LectureCarte;
import com.raltafen.clm.apcv.models.dto.APCVResult;
import com.raltafen.clm.apcv.models.dto.LectureNFCResult;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A caller of the ApCV client. It reads the phone's NFC tag and sends its data as the donnees.
 * Arguments: the init parameters (properties) and an invoice JSON holding its "facture"; the
 * samples beside it by default.
 */
public class ApcvExample {

	public static void main(final String[] args) throws Exception {
		// Default paths are relative to the working directory, so the defaults only resolve when
		// it holds the example folder.
		final String parametersFile = args.length > 0 ? args[0] : "example/apcv.properties";
		final String factureFile = args.length > 1 ? args[1] : "example/facture.json";
		final ObjectMapper mapper = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);

		final Properties properties = new Properties();
		try (Reader reader = new FileReader(parametersFile)) {
			properties.load(reader);
		}
		final Map<String, String> parameters = new HashMap<>();
		// Copied into a plain map because init and authentication take a Map of String to String;
		// stringPropertyNames also includes any default properties.
		properties.stringPropertyNames().forEach(key -> parameters.put(key, properties.getProperty(key)));

		final APCVClient client = APCVClient.Factory.getInstance();
		client.init(parameters);

		final LectureNFCResult tag = LectureCarte.Factory.getInstance().lectureNFC();
		print(mapper, "lectureNFC", tag);

		final APCVResult authentification = client.authentifierUtilisateurProximite(parameters, tag.getData());
		print(mapper, "authentifierUtilisateurProximite", authentification);
		print(mapper, "restituerContexteApCV", client.restituerContexteApCV());

		// A failed authentication leaves no context, so identifiant is null; ObjectNode.put then
		// writes JSON null and signing and destruction still run.
		final String identifiant = authentification.getContexte() == null ? null
				: authentification.getContexte().getIdentifiant();
		final ObjectNode signerVitale = (ObjectNode) mapper.readTree(Path.of(factureFile).toFile());
		signerVitale.put("version", "1.0");
		signerVitale.put("identifiantContexteApCV", identifiant);
		print(mapper, "signerVitale", client.signerVitale(mapper.writeValueAsString(signerVitale)));

		print(mapper, "detruireContexteApCV", client.detruireContexteApCV(identifiant));
		// Printed a second time, after destruction, so it can be compared with the first
		// restitution.
		print(mapper, "restituerContexteApCV", client.restituerContexteApCV());
	}

	private static void print(final ObjectMapper mapper, final String job, final Object result) throws Exception {
		System.out.println("== " + job);
		System.out.println(mapper.writeValueAsString(result));
	}

}
