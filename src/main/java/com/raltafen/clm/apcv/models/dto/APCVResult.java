/*
 * Result type that adds a UtilisateurAPCV and a ContexteAPCV to the fields inherited from
 * BaseResult, with Lombok generating every getter and setter.
 */
package com.raltafen.clm.apcv.models.dto;

import com.raltafen.clm.apcv.models.BaseResult;
import com.raltafen.clm.apcv.models.ContexteAPCV;
import com.raltafen.clm.apcv.models.UtilisateurAPCV;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class APCVResult extends BaseResult {
    private UtilisateurAPCV utilisateur;
    private ContexteAPCV contexte;
}
