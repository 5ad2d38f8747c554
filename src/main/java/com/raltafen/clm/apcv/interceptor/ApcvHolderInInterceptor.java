/*
 * Client-side CXF interceptor that, after a response is read, puts an APCV reply object into the
 * caller's JAX-WS Holder. It runs in PRE_INVOKE after HolderInInterceptor, only in the requestor
 * role. It acts only on output parts other than the return whose type is one of four reply
 * classes. Holders come from a list the outbound message stores under CLIENT_HOLDERS, and the
 * reply object is always read from slot 0 of the incoming contents.
 */
package com.raltafen.clm.apcv.interceptor;

import fr.obnovo.apcv.auth._1._0.AuthentifierUtilisateurProximiteRepType;
import fr.obnovo.apcv.auth._1._0.DetruireContexteApCVRepType;
import fr.obnovo.apcv.auth._1._0.RestituerContexteApCVRepType;
import fr.obnovo.apcv.sign._1._0.SignerVitaleRepType;

import java.util.List;

import javax.xml.ws.Holder;

import org.apache.cxf.helpers.CastUtils;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.jaxws.interceptors.HolderInInterceptor;
import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.Message;
import org.apache.cxf.message.MessageContentsList;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.service.model.BindingOperationInfo;
import org.apache.cxf.service.model.MessagePartInfo;
import org.apache.cxf.service.model.OperationInfo;

public class ApcvHolderInInterceptor extends AbstractPhaseInterceptor<Message> {

    /**
     * Key of the holder list on the outbound message; entry i of that list matches output part
     * i+1.
     */
    public static final String CLIENT_HOLDERS = "client.holders";
    
    public ApcvHolderInInterceptor() {
        super(Phase.PRE_INVOKE);
        // Placing this after HolderInInterceptor in the same phase makes it work on contents that
        // interceptor has already handled.
        addAfter(HolderInInterceptor.class.getName());
    }

    @Override
	public void handleMessage(Message message) throws Fault {
    	MessageContentsList inObjects =
	            MessageContentsList.getContentsList(message);
	        Exchange exchange = message.getExchange();
	        BindingOperationInfo bop = exchange.getBindingOperationInfo();

	        if (bop != null) {
	            OperationInfo op = bop.getOperationInfo();
	            if (op != null && op.hasOutput()) {
	                if (op.getOutput().size() == 0) {
	                    //no parts
	                    return;
	                }
	                List<MessagePartInfo> parts = op.getOutput().getMessageParts();

	                // Server-side messages are left unchanged; the holder list is only looked up
	                // on the client.
	                if (Boolean.TRUE.equals(message.get(Message.REQUESTOR_ROLE))) {
	                    List<Holder<?>> outHolders =
	                        CastUtils.cast((List<?>)message.getExchange()
	                                .getOutMessage().get(CLIENT_HOLDERS));
	                    for (MessagePartInfo part : parts) {
	                        if (part.getIndex() == 0) {
	                            //In client, the operation's return
	                            continue;
	                        }

	                        if (part.getTypeClass() == AuthentifierUtilisateurProximiteRepType.class ||
	                            		part.getTypeClass() == RestituerContexteApCVRepType.class ||
	                            		part.getTypeClass() == DetruireContexteApCVRepType.class ||
	                            		part.getTypeClass() == SignerVitaleRepType.class
	                            		) {

		                            // Holder entries are offset by one because part 0 is the
		                            // return, so part 2 uses list entry 1. The list is expected on
		                            // the outbound message.
		                            Holder<Object> holder = (Holder<Object>)outHolders.get(part.getIndex() - 1);

		                            if (holder == null) {
		                                //not a wrapped parameter
		                                continue;
		                            }

		                            if (holder.value != null) {
		                                //replaced value already, done.
		                                continue;
		                            }

		                            // The operation's return is read at index 0 of the contents,
		                            // leaving the part model, which all calls share, untouched.
		                            Object obj = inObjects.get(0);
		                            if (obj == null) {
		                                //client side and the holder is not filled
		                                continue;
		                            }
		                            // Only a reply of one of the four classes is copied; any other
		                            // object leaves the holder empty.
		                            if (obj instanceof AuthentifierUtilisateurProximiteRepType || 
		                            		obj instanceof RestituerContexteApCVRepType ||
		                            		obj instanceof DetruireContexteApCVRepType ||
		                            		obj instanceof SignerVitaleRepType
		                            		) {
		                            		holder.value = obj;
		                            		// Writing the holder at the part's slot makes the
		                            		// filled holder the value returned for that parameter.
		                            		inObjects.put(part, holder);
		                            }
	                        }
	                    }
	                }
	            }
	        }
	    }


}
