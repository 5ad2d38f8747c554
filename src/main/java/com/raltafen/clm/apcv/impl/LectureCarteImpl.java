/*
 * Reads an NFC tag through a new NFCReaderImpl on each call and returns a LectureNFCResult. The
 * result holds either the tag text as data or the reader's error code and message, so a
 * CLMSecurityException never reaches the caller.
 */
package com.raltafen.clm.apcv.impl;

import com.raltafen.clm.apcv.LectureCarte;
import com.raltafen.clm.apcv.models.dto.LectureNFCResult;
import com.raltafen.clm.cnam.core.impl.AbstractCNAMService;
import com.raltafen.clm.security.CLMSecurityException;
import com.raltafen.clm.security.nfc.NFCReader;
import com.raltafen.clm.security.nfc.NFCReaderImpl;

import java.util.Collections;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LectureCarteImpl extends AbstractCNAMService implements LectureCarte {

    private Logger logger = LogManager.getLogger(LectureCarteImpl.class.getName());

    @Override
    public LectureNFCResult lectureNFC() {
        // Without input, null is passed on. The reader then gets a one-element list holding null,
        // since singletonList accepts null.
        return lectureNFC(null);
    }

    @Override
    public LectureNFCResult lectureNFC(String data) {
        final LectureNFCResult result = new LectureNFCResult();

        final NFCReader nfcReader = new NFCReaderImpl();
        try {
            final String nfcTag = nfcReader.readNFC(Collections.singletonList(data));
            result.setData(nfcTag);
        } catch (final CLMSecurityException e) {
            // On this path data stays unset and only the code and message are copied. Exceptions
            // other than CLMSecurityException propagate unchanged.
            result.setErreurCode(e.getCode());
            result.setErreurMessage(e.getMessage());
        }
        return result;
    }
}
