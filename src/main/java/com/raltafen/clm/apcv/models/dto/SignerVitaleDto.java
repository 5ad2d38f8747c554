/*
 * Plain data holder for a version string, a context identifier and a Facture, with
 * Lombok-generated accessors.
 */
package com.raltafen.clm.apcv.models.dto;

import com.raltafen.clm.apcv.models.Facture;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SignerVitaleDto {
    private String version;
    private String identifiantContexteApCV;
    private Facture facture;
}
