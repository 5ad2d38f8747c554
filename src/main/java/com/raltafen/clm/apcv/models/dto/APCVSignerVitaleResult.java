/*
 * Extends BaseResult with an occurrence and two signature byte arrays, all reached through
 * Lombok-generated accessors.
 */
package com.raltafen.clm.apcv.models.dto;

import com.raltafen.clm.apcv.models.BaseResult;

import java.math.BigInteger;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class APCVSignerVitaleResult extends BaseResult {
    /**
     * BigInteger puts no fixed size limit on this value.
     */
    private BigInteger occurrence;
    private byte[] signatureFSE;
    private byte[] signatureDRE;
}
