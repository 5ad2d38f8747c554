/*
 * Lombok generates the accessors; the example passes data unchanged as the second argument of
 * authentication.
 */
package com.raltafen.clm.apcv.models.dto;

import com.raltafen.clm.apcv.models.ErrorResult;

import lombok.Getter;
import lombok.Setter;

/**
 * The data read from the phone's NFC tag, or the error of the read.
 */
@Getter
@Setter
public class LectureNFCResult extends ErrorResult {
    private String data;
}
