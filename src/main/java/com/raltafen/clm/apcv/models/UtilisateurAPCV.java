/*
 * Extends a beneficiary with a list of further beneficiaries; the setter keeps the given list
 * reference, so later changes to it show through the getter.
 */
package com.raltafen.clm.apcv.models;

import java.util.List;

public class UtilisateurAPCV extends BeneficiaireAPCV {

    private List<BeneficiaireAPCV> beneficiaires;

    public List<BeneficiaireAPCV> getBeneficiaires() {
        return beneficiaires;
    }
    public void setBeneficiaires(List<BeneficiaireAPCV> beneficiaires) {
        this.beneficiaires = beneficiaires;
    }
}
