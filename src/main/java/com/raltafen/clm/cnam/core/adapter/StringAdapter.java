/*
 * JAXB adapter that maps String to String unchanged in both directions; null stays null, and
 * nothing is trimmed or escaped.
 */
package com.raltafen.clm.cnam.core.adapter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * The adapter that the SOAP packages bind to every String: text passes through unchanged.
 */
public class StringAdapter extends XmlAdapter<String, String> {

	@Override
	public String unmarshal(final String value) {
		return value;
	}

	@Override
	public String marshal(final String value) {
		return value;
	}

}
