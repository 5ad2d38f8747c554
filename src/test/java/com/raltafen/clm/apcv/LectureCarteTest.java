/*
 * Checks both outcomes of lectureNFC on one LectureCarte instance: with a tag file named by the
 * setting, it returns that file's text and no error code; with the setting cleared, it returns no
 * data, the code NFC_001 and a message.
 */
package com.raltafen.clm.apcv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.raltafen.clm.apcv.models.dto.LectureNFCResult;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The NFC read job, through the reader bean and the stand-in reader device.
 */
class LectureCarteTest {

	/**
	 * Must equal NFCReaderImpl.TAG_SETTING, the system property the reader looks up on every read.
	 */
	private static final String TAG_SETTING = "clm.nfc.tag";

	/**
	 * System properties are shared by the whole JVM, so the setting is cleared even when an
	 * assertion fails midway, keeping it out of other tests.
	 */
	@AfterEach
	void removeTag() {
		System.clearProperty(TAG_SETTING);
	}

	@Test
	void readsThePlacedTagOrReportsThatThereIsNone(@TempDir final Path folder) throws Exception {
		final LectureCarte lectureCarte = LectureCarte.Factory.getInstance();
		// The reader returns the file's UTF-8 content unchanged, so any text works here and it
		// need not be a complete profile.
		final Path tag = Files.writeString(folder.resolve("tag.xml"), "<ProfilApCV/>");
		System.setProperty(TAG_SETTING, tag.toString());

		final LectureNFCResult read = lectureCarte.lectureNFC();
		assertEquals("<ProfilApCV/>", read.getData());
		assertNull(read.getErreurCode());

		// Without the property the reader throws CLMSecurityException with code NFC_001, which
		// lectureNFC is expected to report in its result rather than throw.
		System.clearProperty(TAG_SETTING);
		final LectureNFCResult none = lectureCarte.lectureNFC();
		assertNull(none.getData());
		assertEquals("NFC_001", none.getErreurCode());
		assertNotNull(none.getErreurMessage());
	}

}
