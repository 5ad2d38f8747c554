/*
 * Validates an APCV signing request by throwing an APCVException with a fixed code at the first
 * rule broken, so only one fault is ever reported. checkSignerVitaleDto checks the version and
 * context identifier first, then the invoice, its beneficiary and its health professional, in that
 * order. checkCpsAndAppCompatibility separately checks that a card category fits an application
 * category. The private helpers turn empty strings, unparseable dates and non-numeric amounts into
 * their codes.
 */
package com.raltafen.clm.apcv.impl;

import com.raltafen.clm.apcv.APCVException;
import com.raltafen.clm.apcv.models.BeneficiaireSignerVitale;
import com.raltafen.clm.apcv.models.Facture;
import com.raltafen.clm.apcv.models.Prestation;
import com.raltafen.clm.apcv.models.ProfessionnelSante;
import com.raltafen.clm.apcv.models.dto.SignerVitaleDto;
import com.raltafen.clm.cnam.core.util.DateUtils;

import fr.obnovo.apcv.auth._1._0.TypeCarteType;
import fr.obnovo.apcv.sign._1._0.TypeFactureType;

import java.math.BigDecimal;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class ValidationImpl {

    /**
     * Rejects a test card with the real application type, and a non-test card with the test type.
     * For example, categorieCps "81" with categorieApp equal to R's value throws. An app category
     * matching neither T nor R is never rejected. Both arguments must be non-null, since
     * startsWith and equals are called on them.
     */
    public void checkCpsAndAppCompatibility(String categorieApp, String categorieCps) throws APCVException {
        // test CPS categories start with "8"
        boolean cpsTest = categorieCps.startsWith("8");
        boolean appTest = categorieApp.equals(TypeCarteType.T.value());
        boolean appReelle = categorieApp.equals(TypeCarteType.R.value());

        if (cpsTest && appReelle || !cpsTest && appTest) {
            throw new APCVException("APCV_CLIENT_041");
        }
    }

    public void checkSignerVitaleDto(SignerVitaleDto signerVitaleDto) throws APCVException {
        checkEmpty(signerVitaleDto.getVersion(), "APCV_CLIENT_001");
        checkEmpty(signerVitaleDto.getIdentifiantContexteApCV(), "APCV_CLIENT_002");

        Facture facture = signerVitaleDto.getFacture();
        // checkFacture must run first: it throws on a null invoice, so the two calls after it can
        // read facture without a null check.
        checkFacture(facture);
        checkBeneficiaire(facture);
        checkProfessionnelSante(facture);
    }

    private void checkFacture(Facture facture) throws APCVException {

        if (facture == null) {
            throw new APCVException("APCV_CLIENT_034");
        }

        checkEmpty(facture.getType(), "APCV_CLIENT_003");

        try {
            // Only the exception matters: a type TypeFactureType does not recognise gives code
            // 033, and the parsed value is discarded.
            TypeFactureType.fromValue(facture.getType());
        } catch (IllegalArgumentException e) {
            throw new APCVException("APCV_CLIENT_033");
        }

        checkEmpty(facture.getDate(), "APCV_CLIENT_020");
        checkXMLDate(facture.getDate(), "APCV_CLIENT_021");

        checkEmpty(facture.getNumero(), "APCV_CLIENT_022");

        checkEmpty(facture.getMontantTotal(), "APCV_CLIENT_023");
        checkBigDecimal(facture.getMontantTotal(), "APCV_CLIENT_024");

        checkEmpty(facture.getMontantPaye(), "APCV_CLIENT_025");
        checkBigDecimal(facture.getMontantPaye(), "APCV_CLIENT_026");

        if (CollectionUtils.isEmpty(facture.getPrestations())) {
            throw new APCVException("APCV_CLIENT_037");
        }

        for (Prestation prestation : facture.getPrestations()) {
            checkEmpty(prestation.getDateExecution(), "APCV_CLIENT_027");
            checkXMLDate(prestation.getDateExecution(), "APCV_CLIENT_028");

            checkEmpty(prestation.getCodeActe(), "APCV_CLIENT_029");
            // length() cannot meet null here because checkEmpty above already threw on it. The
            // code must have exactly five characters, so "1234" or "123456" gives 030.
            if (prestation.getCodeActe().length() != 5) {
                throw new APCVException("APCV_CLIENT_030");
            }

            checkEmpty(prestation.getMontant(), "APCV_CLIENT_031");
            checkBigDecimal(prestation.getMontant(), "APCV_CLIENT_032");
        }
    }

    private void checkBeneficiaire(Facture facture) throws APCVException {

        BeneficiaireSignerVitale beneficiaire = facture.getBeneficiaire();

        if (beneficiaire == null) {
            throw new APCVException("APCV_CLIENT_035");
        }

        if (beneficiaire.getNirAssure() == null) {
            throw new APCVException("APCV_CLIENT_004");
        }
        // A missing NIR object and an empty NIR value both give code 004.
        checkEmpty(beneficiaire.getNirAssure().getValeur(), "APCV_CLIENT_004");
        checkEmpty(beneficiaire.getNirAssure().getCle(), "APCV_CLIENT_005");

        // Names are optional; only a present one is length-checked, with inclusive limits of 25
        // for the usage name, 27 for the family name and 15 for the first name.
        if (!StringUtils.isEmpty(beneficiaire.getNomUsage())) {
            if (beneficiaire.getNomUsage().length() > 25) {
                throw new APCVException("APCV_CLIENT_010");
            }
        }

        if (!StringUtils.isEmpty(beneficiaire.getNomFamille())) {
            if (beneficiaire.getNomFamille().length() > 27) {
                throw new APCVException("APCV_CLIENT_011");
            }
        }

        if (!StringUtils.isEmpty(beneficiaire.getPrenom())) {
            if (beneficiaire.getPrenom().length() > 15) {
                throw new APCVException("APCV_CLIENT_012");
            }
        }

        if (beneficiaire.getNirCertifie() == null) {
            throw new APCVException("APCV_CLIENT_013");
        }
        checkEmpty(beneficiaire.getNirCertifie().getValeur(), "APCV_CLIENT_013");
        checkEmpty(beneficiaire.getNirCertifie().getCle(), "APCV_CLIENT_014");

        if (beneficiaire.getAmo() != null) {
            // An AMO block whose three fields are all empty is removed, changing the caller's
            // object so that later steps see no AMO. A block with any field set needs all three,
            // so a regime set alone fails on caisse with 016.
            if (StringUtils.isEmpty(beneficiaire.getAmo().getRegime()) && StringUtils.isEmpty(beneficiaire.getAmo().getCaisse()) && StringUtils.isEmpty(beneficiaire.getAmo().getCentre())) {
                beneficiaire.setAmo(null);
            } else {
                checkEmpty(beneficiaire.getAmo().getRegime(), "APCV_CLIENT_015");
                checkEmpty(beneficiaire.getAmo().getCaisse(), "APCV_CLIENT_016");
                checkEmpty(beneficiaire.getAmo().getCentre(), "APCV_CLIENT_017");
            }
        }

        if (!StringUtils.isEmpty(beneficiaire.getNumeroAMC())) {
            if (beneficiaire.getNumeroAMC().length() > 10) {
                throw new APCVException("APCV_CLIENT_019");
            }
        }
    }

    private void checkProfessionnelSante(Facture facture) throws APCVException {
        ProfessionnelSante professionnelSante = facture.getProfessionnelSante();

        if (professionnelSante == null) {
            throw new APCVException("APCV_CLIENT_036");
        }

        checkEmpty(professionnelSante.getIdentifiantFacturation(), "APCV_CLIENT_006");

        String idNat = professionnelSante.getIdNatPS();
        if (!StringUtils.isEmpty(idNat)) {
            // A national PS identifier, when present, must have 10 to 32 characters inclusive.
            if (idNat.length() < 10 || idNat.length() > 32) {
                throw new APCVException("APCV_CLIENT_007");
            }
        }

        checkEmpty(professionnelSante.getNom(), "APCV_CLIENT_008");
        // The name is non-empty here after checkEmpty, so a length of 257 or more gives 009.
        if (professionnelSante.getNom().length() > 256) {
            throw new APCVException("APCV_CLIENT_009");
        }
    }

    /**
     * Spring's isEmpty treats both null and "" as empty, but a string of spaces passes.
     */
    private void checkEmpty(String value, String code) throws APCVException {
        if (StringUtils.isEmpty(value)) {
            throw new APCVException(code);
        }
    }

    private void checkXMLDate(String date, String code) throws APCVException {
        try {
            DateUtils.INSTANCE.parseToXMLDate(date);
        } catch (IllegalArgumentException e) {
            throw new APCVException(code);
        }
    }

    /**
     * Only reached after checkEmpty, so value is non-null; "12.50" or "1E2" parse, while "12,50"
     * throws and gives the code.
     */
    private void checkBigDecimal(String value, String code) throws APCVException {
        try {
            new BigDecimal(value);
        } catch (NumberFormatException e) {
            throw new APCVException(code);
        }
    }

}
