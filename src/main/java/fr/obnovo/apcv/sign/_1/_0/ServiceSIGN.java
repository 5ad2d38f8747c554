/*
 * JAX-WS interface for the one signature operation. It takes its header namespaces from
 * ServiceAUTH through static imports, so both services send the same headers, while its own NS
 * holds the request and reply body elements.
 */
package fr.obnovo.apcv.sign._1._0;

import static fr.obnovo.apcv.auth._1._0.ServiceAUTH.LPS;
import static fr.obnovo.apcv.auth._1._0.ServiceAUTH.WSA;
import static fr.obnovo.apcv.auth._1._0.ServiceAUTH.WSSE;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Holder;

import org.apache.cxf.ws.addressing.AttributedURIType;
import org.oasis_open.docs.wss._2004._01.oasis_200401_wss_wssecurity_secext_1_0.SecurityHeaderType;

import siram.lps.ctxlps.v2.ContexteLPS;

/**
 * The ApCV signature service, with the same headers as ServiceAUTH.
 */
@WebService(name = "ServiceSIGN", targetNamespace = ServiceSIGN.NS)
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({ObjectFactory.class})
public interface ServiceSIGN {

	String NS = "http://www.sesam-vitale.fr/apcv/sign/1/0";

	// Signs under a context opened by authentication; the test sends that context's identifiant
	// inside the invoice JSON, and a second signature under the same context reports an occurrence
	// of 2.
	@WebMethod(action = "signerVitale")
	void signerVitale(
			@WebParam(name = "SignerVitaleReq", targetNamespace = NS, partName = "req") SignerVitaleReqType req,
			@WebParam(name = "Security", targetNamespace = WSSE, header = true, partName = "security") SecurityHeaderType security,
			@WebParam(name = "ContexteLPS", targetNamespace = LPS, header = true, partName = "contexteLPS") ContexteLPS contexteLPS,
			@WebParam(name = "MessageID", targetNamespace = WSA, header = true, partName = "messageID") AttributedURIType messageID,
			@WebParam(name = "SignerVitaleRep", targetNamespace = NS, mode = WebParam.Mode.OUT, partName = "rep") Holder<SignerVitaleRepType> rep,
			@WebParam(name = "MessageID", targetNamespace = WSA, header = true, mode = WebParam.Mode.OUT, partName = "messageIDRep") Holder<AttributedURIType> messageIDRep);

}
