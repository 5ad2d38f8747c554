/*
 * Stand-in for the NFC reader device of the maker's reader library, which no registry serves. The
 * tag on the reader is a file that the setting clm.nfc.tag names: its content is what the phone
 * presents. No setting, or no such file, means that no tag is presented.
 */
package com.raltafen.clm.security.nfc;

import com.raltafen.clm.security.CLMSecurityException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class NFCReaderImpl implements NFCReader {

	/** Setting naming the file of the tag placed on the reader. */
	public static final String TAG_SETTING = "clm.nfc.tag";

	/**
	 * The tag's content, whatever the arguments hold (the client hands the caller's data, or null).
	 */
	@Override
	public String readNFC(final List<String> arguments) throws CLMSecurityException {
		final String tag = System.getProperty(TAG_SETTING);
		if (tag == null || !Files.isRegularFile(Path.of(tag))) {
			throw new CLMSecurityException("NFC_001", "Aucun tag NFC présenté au lecteur");
		}
		try {
			return Files.readString(Path.of(tag), StandardCharsets.UTF_8);
		} catch (final IOException e) {
			throw new CLMSecurityException("NFC_002", "Tag NFC illisible : " + e.getMessage());
		}
	}

}
