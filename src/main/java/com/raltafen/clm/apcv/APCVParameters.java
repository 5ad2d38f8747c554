package com.raltafen.clm.apcv;

import com.raltafen.clm.cnam.core.CNAMParameters;

/**
 * Parameters for APCV.
 */
public class APCVParameters extends CNAMParameters {

    /**
     * APCV URL.
     */
    public static final String APCV_SERVER_URL = "apcv.client.prefixUrl";
    /**
     * Signature service URL, read by init like APCV_SERVER_URL.
     */
    public static final String APCV_SIGN_SERVER_URL = "apcv.sign.prefixUrl";
}
