/*
 * Pairs a person's identity traits with their card data in one mutable holder; both references
 * start null and are set independently through the setters.
 */
package com.raltafen.clm.apcv.models;

public class BeneficiaireAPCV {

	private TraitsIdentite identite;
    private CarteVitale carteVitale;
    
    public TraitsIdentite getIdentite() {
        return identite;
    }
    public void setIdentite(TraitsIdentite identite) {
        this.identite = identite;
    }
    public CarteVitale getCarteVitale() {
        return carteVitale;
    }
    public void setCarteVitale(CarteVitale carteVitale) {
        this.carteVitale = carteVitale;
    }
}
