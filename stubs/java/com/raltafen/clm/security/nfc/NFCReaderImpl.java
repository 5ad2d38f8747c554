/*
 * Stand-in for the NFC reader device of the maker's reader library, which no registry serves.
 */
package com.raltafen.clm.security.nfc;

import com.raltafen.clm.security.CLMSecurityException;

import java.util.List;

public class NFCReaderImpl implements NFCReader {

	@Override
	public String readNFC(final List<String> arguments) throws CLMSecurityException {
		throw new CLMSecurityException("NFC_001", "Aucun tag NFC présenté au lecteur");
	}

}
