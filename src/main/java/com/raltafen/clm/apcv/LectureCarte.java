/*
 * Declares NFC card reading, with or without input data. Its nested `Factory`, on first use, takes
 * the "apcv-client.lectureCarte" bean from the Spring context and caches it statically for all
 * later calls.
 */
package com.raltafen.clm.apcv;

import com.raltafen.clm.apcv.models.dto.LectureNFCResult;
import com.raltafen.clm.cnam.core.impl.CNAMFactoryImpl;

import org.springframework.context.ApplicationContext;

public interface LectureCarte {

    LectureNFCResult lectureNFC(final String data);

    LectureNFCResult lectureNFC();

    class Factory {
        private static LectureCarte LECTURE_CARTE = null;

        public static LectureCarte getInstance() {
            if (LECTURE_CARTE == null) {
                final ApplicationContext springContext = CNAMFactoryImpl.getApplicationContext();
                LECTURE_CARTE = (LectureCarte) springContext.getBean("apcv-client.lectureCarte");
            }
            return LECTURE_CARTE;

        }
    }
}
