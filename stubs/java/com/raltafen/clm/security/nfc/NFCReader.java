/*
 * Stand-in for the maker's reader library (com.raltafen.clm.security), which no registry serves:
 * only the members that the ApCV client calls.
 */
package com.raltafen.clm.security.nfc;

import com.raltafen.clm.security.CLMSecurityException;

import java.util.List;

public interface NFCReader {

	/**
	 * The data of the NFC tag that the phone presents, as text.
	 */
	String readNFC(List<String> arguments) throws CLMSecurityException;

}
