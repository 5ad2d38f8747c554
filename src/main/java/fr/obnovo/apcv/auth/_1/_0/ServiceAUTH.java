/*
 * JAX-WS interface from which CXF builds a client proxy for three authentication operations. Bare
 * style makes each request and each reply a single body element, while security, the LPS context
 * and the message id travel as SOAP headers. Every operation returns void and hands back its two
 * results, the reply element and the reply's message id, through Holder arguments. The namespace
 * constants are shared with ServiceSIGN through static imports, so changing them changes both
 * services.
 */
package fr.obnovo.apcv.auth._1._0;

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
 * The ApCV authentication service. Each operation takes its request with the WS-Security, LPS
 * context and wsa:MessageID headers, and gives its reply with the reply's wsa:MessageID.
 */
@WebService(name = "ServiceAUTH", targetNamespace = ServiceAUTH.NS)
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({ObjectFactory.class})
public interface ServiceAUTH {

	String NS = "http://www.sesam-vitale.fr/apcv/auth/1/0";
	// Header namespaces reused by ServiceSIGN; NS alone is specific to this service.
	String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
	String LPS = "urn:siram:lps:ctxlps:v2";
	String WSA = "http://www.w3.org/2005/08/addressing";

	// The caller passes empty Holder objects and reads rep.value and messageIDRep.value once the
	// call returns; the request and reply MessageID headers share one element name and are told
	// apart only by partName and mode. A server fault surfaces from the proxy as a
	// SOAPFaultException.
	@WebMethod(action = "authentifierUtilisateurProximite")
	void authentifierUtilisateurProximite(
			@WebParam(name = "AuthentifierUtilisateurProximiteReq", targetNamespace = NS, partName = "req") AuthentifierUtilisateurProximiteReqType req,
			@WebParam(name = "Security", targetNamespace = WSSE, header = true, partName = "security") SecurityHeaderType security,
			@WebParam(name = "ContexteLPS", targetNamespace = LPS, header = true, partName = "contexteLPS") ContexteLPS contexteLPS,
			@WebParam(name = "MessageID", targetNamespace = WSA, header = true, partName = "messageID") AttributedURIType messageID,
			@WebParam(name = "AuthentifierUtilisateurProximiteRep", targetNamespace = NS, mode = WebParam.Mode.OUT, partName = "rep") Holder<AuthentifierUtilisateurProximiteRepType> rep,
			@WebParam(name = "MessageID", targetNamespace = WSA, header = true, mode = WebParam.Mode.OUT, partName = "messageIDRep") Holder<AttributedURIType> messageIDRep);

	// Same headers and holders as above; the test expects the newest context opened by
	// authentication, together with its user.
	@WebMethod(action = "restituerContexteApCV")
	void restituerContexteApCV(
			@WebParam(name = "RestituerContexteApCVReq", targetNamespace = NS, partName = "req") RestituerContexteApCVReqType req,
			@WebParam(name = "Security", targetNamespace = WSSE, header = true, partName = "security") SecurityHeaderType security,
			@WebParam(name = "ContexteLPS", targetNamespace = LPS, header = true, partName = "contexteLPS") ContexteLPS contexteLPS,
			@WebParam(name = "MessageID", targetNamespace = WSA, header = true, partName = "messageID") AttributedURIType messageID,
			@WebParam(name = "RestituerContexteApCVRep", targetNamespace = NS, mode = WebParam.Mode.OUT, partName = "rep") Holder<RestituerContexteApCVRepType> rep,
			@WebParam(name = "MessageID", targetNamespace = WSA, header = true, mode = WebParam.Mode.OUT, partName = "messageIDRep") Holder<AttributedURIType> messageIDRep);

	// In the test, destroying the same identifiant a second time comes back as a server fault
	// whose code and text reach the result's detail fields.
	@WebMethod(action = "detruireContexteApCV")
	void detruireContexteApCV(
			@WebParam(name = "DetruireContexteApCVReq", targetNamespace = NS, partName = "req") DetruireContexteApCVReqType req,
			@WebParam(name = "Security", targetNamespace = WSSE, header = true, partName = "security") SecurityHeaderType security,
			@WebParam(name = "ContexteLPS", targetNamespace = LPS, header = true, partName = "contexteLPS") ContexteLPS contexteLPS,
			@WebParam(name = "MessageID", targetNamespace = WSA, header = true, partName = "messageID") AttributedURIType messageID,
			@WebParam(name = "DetruireContexteApCVRep", targetNamespace = NS, mode = WebParam.Mode.OUT, partName = "rep") Holder<DetruireContexteApCVRepType> rep,
			@WebParam(name = "MessageID", targetNamespace = WSA, header = true, mode = WebParam.Mode.OUT, partName = "messageIDRep") Holder<AttributedURIType> messageIDRep);

}
