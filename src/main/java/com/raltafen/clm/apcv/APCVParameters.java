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
     * Endpoint key read by initSign; APCV_SERVER_URL is the one read by initAuth.
     */
    public static final String APCV_SIGN_SERVER_URL = "apcv.sign.prefixUrl";
}
