/*
 * Converts between this application's models and the binding types of two ApCV service namespaces.
 * The authentication namespace covers context restore, context destroy and proximity
 * authentication; the signature namespace covers signing a Vitale invoice. Request builders take
 * plain values, a string-keyed parameter map or a SignerVitaleDto, and assemble nested request
 * objects through two static object factories. Response converters walk the service replies and
 * copy their fields into APCVResult, APCVSignerVitaleResult or LectureNFCResult, or copy a
 * CNAMException's codes and messages into the same DTOs. The class keeps no per-instance state, so
 * its methods need no call order, but the authentication and signature converters read log values
 * from the current CNAMContext.
 */
package com.raltafen.clm.apcv.impl;

import com.raltafen.clm.apcv.models.BeneficiaireAPCV;
import com.raltafen.clm.apcv.models.BeneficiaireSignerVitale;
import com.raltafen.clm.apcv.models.CarteVitale;
import com.raltafen.clm.apcv.models.ContexteAPCV;
import com.raltafen.clm.apcv.models.Facture;
import com.raltafen.clm.apcv.models.Nir;
import com.raltafen.clm.apcv.models.OrganismeAMO;
import com.raltafen.clm.apcv.models.Prestation;
import com.raltafen.clm.apcv.models.ProfessionnelSante;
import com.raltafen.clm.apcv.models.TraitsIdentite;
import com.raltafen.clm.apcv.models.UtilisateurAPCV;
import com.raltafen.clm.apcv.models.dto.APCVResult;
import com.raltafen.clm.apcv.models.dto.APCVSignerVitaleResult;
import com.raltafen.clm.apcv.models.dto.LectureNFCResult;
import com.raltafen.clm.apcv.models.dto.SignerVitaleDto;
import com.raltafen.clm.cnam.core.CNAMContext;
import com.raltafen.clm.cnam.core.CNAMContextHolder;
import com.raltafen.clm.cnam.core.CNAMException;
import com.raltafen.clm.cnam.core.util.DateUtils;

import fr.obnovo.apcv.auth._1._0.AuthentifierUtilisateurProximiteRepType;
import fr.obnovo.apcv.auth._1._0.AuthentifierUtilisateurProximiteReqType;
import fr.obnovo.apcv.auth._1._0.CarteVitaleIndividuType;
import fr.obnovo.apcv.auth._1._0.ContexteApCVRepType;
import fr.obnovo.apcv.auth._1._0.ContexteApCVReqType;
import fr.obnovo.apcv.auth._1._0.ContratAMOType;
import fr.obnovo.apcv.auth._1._0.DateNaissanceType;
import fr.obnovo.apcv.auth._1._0.DetruireContexteApCVRepType;
import fr.obnovo.apcv.auth._1._0.DetruireContexteApCVReqType;
import fr.obnovo.apcv.auth._1._0.IdentifiantNationalSante;
import fr.obnovo.apcv.auth._1._0.IdentiteAMOType;
import fr.obnovo.apcv.auth._1._0.IdentitePatientType;
import fr.obnovo.apcv.auth._1._0.IndividuType;
import fr.obnovo.apcv.auth._1._0.Matricule;
import fr.obnovo.apcv.auth._1._0.NIRType;
import fr.obnovo.apcv.auth._1._0.ObjectFactory;
import fr.obnovo.apcv.auth._1._0.OrganismeAMOType;
import fr.obnovo.apcv.auth._1._0.ProfessionnelSanteType;
import fr.obnovo.apcv.auth._1._0.ProfilApCVType;
import fr.obnovo.apcv.auth._1._0.RestituerContexteApCVRepType;
import fr.obnovo.apcv.auth._1._0.RestituerContexteApCVReqType;
import fr.obnovo.apcv.auth._1._0.TraitsDIdentite;
import fr.obnovo.apcv.auth._1._0.UtilisateurType;
import fr.obnovo.apcv.sign._1._0.BeneficiaireType;
import fr.obnovo.apcv.sign._1._0.FactureType;
import fr.obnovo.apcv.sign._1._0.PrestationType;
import fr.obnovo.apcv.sign._1._0.ResumeFactureType;
import fr.obnovo.apcv.sign._1._0.ResumeType;
import fr.obnovo.apcv.sign._1._0.SignerVitaleRepType;
import fr.obnovo.apcv.sign._1._0.SignerVitaleReqType;
import fr.obnovo.apcv.sign._1._0.TypeFactureType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.lang3.StringUtils;

/**
 * Mapper with no instance fields; each public method builds new objects on every call, and each
 * private helper handles one nested level of a request or response tree.
 */
public class ObjectManagerImpl {

    /**
     * Factory for the authentication namespace. Several type names there, such as
     * ContexteApCVReqType, ProfessionnelSanteType and NIRType, also exist in the signature
     * namespace, which is why signature types below are written with their full package name.
     */
    private static final ObjectFactory factory = new ObjectFactory();
    /**
     * Factory for the signature namespace, used only by the SignerVitale request builders.
     */
    private static final fr.obnovo.apcv.sign._1._0.ObjectFactory signFactory = new fr.obnovo.apcv.sign._1._0.ObjectFactory();
    /**
     * Version written into restore, destroy and authentication requests; the signature request
     * takes its version from the DTO instead.
     */
    private static final String VERSION = "1.0";
    /**
     * Pattern for the context expiry string: fourteen digits giving year, month, day, 24-hour
     * hour, minute and second with no separators.
     */
    private static final String TIME_FORMAT = "yyyyMMddHHmmss";


    /**
     * Preparation de l'objet RestituerContexteApCVReqType
     *
     * @return {@link RestituerContexteApCVReqType}
     */
    public RestituerContexteApCVReqType createRestituerContextReq() {
        RestituerContexteApCVReqType restituerContexteApCVReqType = factory.createRestituerContexteApCVReqType();
        // Only the version is set here; this request carries no context identifier.
        restituerContexteApCVReqType.setVersion(VERSION);
        return restituerContexteApCVReqType;
    }


    /**
     * Preparation de l'objet ContexteApCVReqType
     *
     * @param identifiant identifiant du contexte ApCV
     * @return {@link ContexteApCVReqType}
     */
    public ContexteApCVReqType createContextApCVReq(String identifiant) {
        ContexteApCVReqType contexteApCVReqType = factory.createContexteApCVReqType();
        // The identifier is set exactly as given, null included; the resulting object is what
        // createDetruireContextReq expects as its argument.
        contexteApCVReqType.setIdentifiant(identifiant);
        return contexteApCVReqType;
    }

    /**
     * Preparation de l'objet DetruireContexteApCVReqType
     *
     * @param contexteApCVReqType {@link ContexteApCVReqType}
     * @return {@link DetruireContexteApCVReqType}
     */
    public DetruireContexteApCVReqType createDetruireContextReq(ContexteApCVReqType contexteApCVReqType) {
        DetruireContexteApCVReqType detruireContexteApCVReqType = factory.createDetruireContexteApCVReqType();
        detruireContexteApCVReqType.setVersion(VERSION);
        // The destroy request is the fixed version plus the caller's context object.
        detruireContexteApCVReqType.setContexteApCV(contexteApCVReqType);
        return detruireContexteApCVReqType;
    }

    /**
     * Preparation de l'objet ProfessionnelSante
     *
     * @param codeSpecialiteAMO       code de specialité du professionel de santé
     * @param identifiantFacturation identifiant du professionel de santé
     * @return {@link ProfessionnelSanteType}
     */
    public ProfessionnelSanteType createProfessionnelSante(String codeSpecialiteAMO, String identifiantFacturation) {
        ProfessionnelSanteType pro = factory.createProfessionnelSanteType();
        pro.setCodeSpecialiteAMO(codeSpecialiteAMO);
        pro.setIdentifiantFacturation(identifiantFacturation);
        return pro;
    }

    /**
     * Preparation de l'objet AuthentifierUtilisateurProximiteReqType
     *
     * @param parameters {@link Map}
     * @param profilApCV {@link String}
     * @return {@link AuthentifierUtilisateurProximiteReqType}
     */
    public AuthentifierUtilisateurProximiteReqType createAuthentifierUtilisateurProximiteReq(Map<String, String> parameters, String profilApCV) {
        AuthentifierUtilisateurProximiteReqType authentifierUtilisateurProximiteReqType = factory.createAuthentifierUtilisateurProximiteReqType();
        // Map keys are read verbatim; a missing key yields null, which is passed unchanged into
        // the professional's fields.
        String idFacturation = parameters.get("identifiant.facturation");
        String codeSpecialite = parameters.get("codeSpecialiteAMO");
        // The builder takes the specialty first and the billing id second, the reverse of the
        // order in which they are read above.
        ProfessionnelSanteType professionnelSanteType = createProfessionnelSante(codeSpecialite, idFacturation);
        authentifierUtilisateurProximiteReqType.setProfessionnelSante(professionnelSanteType);
        authentifierUtilisateurProximiteReqType.setVersion(VERSION);
        // The profile is sent as an opaque string in the donnees field.
        authentifierUtilisateurProximiteReqType.setDonnees(profilApCV);
        return authentifierUtilisateurProximiteReqType;
    }

    /**
     * Preparation de l'objet SignerVitaleReqType
     *
     * @param signerVitaleDto {@link SignerVitaleDto}
     * @return {@link SignerVitaleReqType}
     */
    public SignerVitaleReqType createSignerVitaleReqType(SignerVitaleDto signerVitaleDto) {
        SignerVitaleReqType signerVitaleReqType = signFactory.createSignerVitaleReqType();
        // Version comes from the DTO rather than VERSION, so the caller decides it for signature
        // requests.
        signerVitaleReqType.setVersion(signerVitaleDto.getVersion());
        signerVitaleReqType.setContexteApCV(createContexteApCVReqType(signerVitaleDto));
        // The invoice payload and its summary are both built from the same Facture, and both
        // dereference its beneficiary, so the beneficiary must be present.
        signerVitaleReqType.setFacture(createFactureType(signerVitaleDto.getFacture()));
        signerVitaleReqType.setResumeFacture(createResumeFactureType(signerVitaleDto.getFacture()));
        return signerVitaleReqType;
    }

    /**
     * retourne un object new AuthentifierUtilisateurProximiteRepType
     *
     * @return {@link AuthentifierUtilisateurProximiteRepType}
     */
    public AuthentifierUtilisateurProximiteRepType getNewAuthentifierUtilisateurProximiteRepType() {
        // Returns a reply object with no fields set, for callers that need one to fill.
        return factory.createAuthentifierUtilisateurProximiteRepType();
    }

    /**
     * Creer l'instance de ProfilApCVType
     *
     * @param parameters {@link Map}
     * @return {@link ProfilApCVType}
     */
    public ProfilApCVType prepareProfilApCV(Map<String, String> parameters) {

        // Builds a profile whose user holds a Vitale card identity taken from the map and a
        // patient identity whose INS and TIQ parts carry no values from the map.
        ProfilApCVType profilApCVType = factory.createProfilApCVType();

        UtilisateurType utilisateurType = factory.createUtilisateurType();
        CarteVitaleIndividuType carteVitaleIndividuType = factory.createCarteVitaleIndividuType();
        // All card identity values come from getIdentiteAMOTypeFromMap, which parses the birth
        // rank, so it throws NumberFormatException when that key is missing or not an integer.
        carteVitaleIndividuType.setIdentiteAMO(getIdentiteAMOTypeFromMap(parameters));
        utilisateurType.setCarteVitaleIndividu(carteVitaleIndividuType);

        IdentitePatientType identitePatientType = factory.createIdentitePatientType();
        // The INS block takes no parameters: it has calendars with no fields set and blank
        // matricule strings.
        identitePatientType.setINSACTIF(getIdentifiantNationalSanteFromMap());
        TraitsDIdentite traitsDIdentite = factory.createTraitsDIdentite();
        // Every TIQ field is explicitly set to null, so the TIQ element exists but holds nothing.
        traitsDIdentite.setDateNaissance(null);
        traitsDIdentite.setPrenom(null);
        traitsDIdentite.setLieuNaissance(null);
        traitsDIdentite.setListePrenom(null);
        traitsDIdentite.setSexe(null);
        traitsDIdentite.setNomNaissance(null);
        identitePatientType.setTIQ(traitsDIdentite);
        utilisateurType.setIdentitePatient(identitePatientType);


        profilApCVType.setUtilisateur(utilisateurType);
        return profilApCVType;
    }

    /**
     * Converts an authentication reply; unlike the restore variant, it also copies the log-in and
     * log-out values from the current CNAM context.
     */
    public APCVResult createAPCVResult(AuthentifierUtilisateurProximiteRepType response) {
        APCVResult apcvResult = new APCVResult();
        // The returned context is dereferenced below, so a non-null context must be current when
        // this runs.
        CNAMContext cnamContext = CNAMContextHolder.currentContext();
        apcvResult.setCodeStatut(response.getCodeStatut());
        // Both helpers return null when the reply lacks a context or a profile, which leaves those
        // result fields null.
        apcvResult.setContexte(createContexteAPCV(response.getContexteApCV()));
        apcvResult.setUtilisateur(createUtilisateurAPCV(response.getProfilApCV()));
        apcvResult.setLogIn(cnamContext.getLogIn());
        apcvResult.setLogOut(cnamContext.getLogOut());
        return apcvResult;
    }

    /**
     * Restore reply: same context and user mapping as the authentication variant, but without the
     * log fields.
     */
    public APCVResult createAPCVResult(RestituerContexteApCVRepType response) {
        APCVResult apcvResult = new APCVResult();
        apcvResult.setCodeStatut(response.getCodeStatut());
        apcvResult.setContexte(createContexteAPCV(response.getContexteApCV()));
        apcvResult.setUtilisateur(createUtilisateurAPCV(response.getProfilApCV()));
        return apcvResult;
    }

    /**
     * A destroy reply yields only a status code; the context and user stay unset.
     */
    public APCVResult createAPCVResult(DetruireContexteApCVRepType response) {
        APCVResult apcvResult = new APCVResult();
        apcvResult.setCodeStatut(response.getCodeStatut());
        return apcvResult;
    }

    /**
     * Error conversion copies the error code, message, detail code and detail label; no status
     * code is set.
     */
    public APCVResult createAPCVResult(CNAMException e) {
        APCVResult apcvResult = new APCVResult();
        apcvResult.setErreurCode(e.getErrorCode());
        apcvResult.setErreurMessage(e.getMessage());
        apcvResult.setErreurDetailCode(e.getDetailCode());
        apcvResult.setErreurDetailLabel(e.getDetailLabel());
        return apcvResult;
    }

    /**
     * Signature reply: status and log fields are always copied, and the three signature values
     * only when the reply has a signature block.
     */
    public APCVSignerVitaleResult createAPCVSignerVitaleResult(SignerVitaleRepType response) {
        APCVSignerVitaleResult apcvResult = new APCVSignerVitaleResult();
        CNAMContext cnamContext = CNAMContextHolder.currentContext();
        apcvResult.setCodeStatut(response.getCodeStatut());
        apcvResult.setLogIn(cnamContext.getLogIn());
        apcvResult.setLogOut(cnamContext.getLogOut());
        // Without this guard, a reply with no signature block would fail on dereference; with it,
        // occurrence and both signatures simply stay unset.
        if (response.getSignatureFacture() != null) {
            apcvResult.setOccurrence(response.getSignatureFacture().getOccurrence());
            apcvResult.setSignatureDRE(response.getSignatureFacture().getSignatureDRE());
            apcvResult.setSignatureFSE(response.getSignatureFacture().getSignatureFSE());
        }
        return apcvResult;
    }

    /**
     * Copies the same four error fields as the APCVResult error variant.
     */
    public APCVSignerVitaleResult createAPCVSignerVitaleResult(CNAMException e) {
        APCVSignerVitaleResult apcvResult = new APCVSignerVitaleResult();
        apcvResult.setErreurCode(e.getErrorCode());
        apcvResult.setErreurMessage(e.getMessage());
        apcvResult.setErreurDetailCode(e.getDetailCode());
        apcvResult.setErreurDetailLabel(e.getDetailLabel());
        return apcvResult;
    }

    public LectureNFCResult createLectureNFCResult(byte[] data) {
        LectureNFCResult result = new LectureNFCResult();
        // Bytes are turned into text with the platform's default charset, because no charset is
        // given.
        result.setData(new String(data));
        return result;
    }

    /**
     * NFC errors carry only the code and message, not the detail code and label.
     */
    public LectureNFCResult createLectureNFCResult(CNAMException e) {
        LectureNFCResult result = new LectureNFCResult();
        result.setErreurCode(e.getErrorCode());
        result.setErreurMessage(e.getMessage());
        return result;
    }

    /**
     * Returns null for a missing context; otherwise the reply must carry an expiry date, because
     * that date is dereferenced unconditionally.
     */
    private ContexteAPCV createContexteAPCV(ContexteApCVRepType response) {
        if (response != null) {
            ContexteAPCV contexte = new ContexteAPCV();
            contexte.setToken(response.getTokenApCV());
            contexte.setIdentifiant(response.getIdentifiant());
            XMLGregorianCalendar xmlc = response.getDateFinValidite();
            // Moves the XML date from its own offset to the same instant in the JVM's default
            // zone, then drops the zone; for example, 10:00 at offset +00:00 becomes 12:00 on a
            // host running at +02:00.
            LocalDateTime ldt = xmlc.toGregorianCalendar().toZonedDateTime().withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
            // The local time is then written as fourteen digits per TIME_FORMAT, so 12:00:00 ends
            // the string with 120000.
            contexte.setDateFinValidite(ldt.format(DateTimeFormatter.ofPattern(TIME_FORMAT)));
            return contexte;
        }
        return null;
    }

    /**
     * A null profile yields null; otherwise the profile's user and identification blocks must both
     * be present, since both are dereferenced.
     */
    private UtilisateurAPCV createUtilisateurAPCV(ProfilApCVType response) {
        if (response != null) {
            UtilisateurAPCV utilisateur = new UtilisateurAPCV();
            // The main user's identity is always mapped, so the user's patient identity must be
            // non-null even when it holds neither INS nor TIQ.
            utilisateur.setIdentite(createTraitsIdentite(response.getUtilisateur().getIdentitePatient()));
            utilisateur.setCarteVitale(createCarteVitale(response.getUtilisateur().getCarteVitaleIndividu()));

            // Serial number and card type come from the profile's identification block, not from
            // the card identity, so they are set once the card object exists; the type must be
            // non-null because toString is called on it.
            utilisateur.getCarteVitale().setNumSerie(response.getIdentification().getNumSerie());
            utilisateur.getCarteVitale().setNatureCarte(response.getIdentification().getType().toString());

            // The list starts empty, so a profile with no individuals gives an empty list rather
            // than null.
            utilisateur.setBeneficiaires(new ArrayList<>());

            for (IndividuType beneficiaireResponse : response.getIndividu()) {
                BeneficiaireAPCV beneficiaire = new BeneficiaireAPCV();

                // A beneficiary gets an identity only if its patient block exists and holds at
                // least one of TIQ or INS; otherwise its identity field keeps the new object's
                // default.
                if (beneficiaireResponse.getIdentitePatient() != null &&
                        (beneficiaireResponse.getIdentitePatient().getTIQ() != null ||
                                beneficiaireResponse.getIdentitePatient().getINSACTIF() != null)) {
                    beneficiaire.setIdentite(createTraitsIdentite(beneficiaireResponse.getIdentitePatient()));
                }
                // The card identity is mapped for every individual without a null check.
                beneficiaire.setCarteVitale(createCarteVitale(beneficiaireResponse.getCarteVitaleIndividu()));
                utilisateur.getBeneficiaires().add(beneficiaire);
            }
            return utilisateur;
        }
        return null;
    }

    /**
     * Always returns an object with a matricule Nir, so callers can read getMatricule without a
     * null check; the Nir stays empty when there is no INS.
     */
    private TraitsIdentite createTraitsIdentite(IdentitePatientType response) {
        TraitsIdentite traitsIdentite = new TraitsIdentite();
        traitsIdentite.setMatricule(new Nir());
        // INS fields are copied only when the INS block exists, and its inner individual
        // identifier must then be present.
        if (response.getINSACTIF() != null) {
            traitsIdentite.getMatricule().setValeur(response.getINSACTIF().getIdIndividu().getNumIdentifiant());
            traitsIdentite.getMatricule().setCle(response.getINSACTIF().getIdIndividu().getCle());
            traitsIdentite.getMatricule().setType(response.getINSACTIF().getIdIndividu().getTypeMatricule());
            traitsIdentite.setDateDebutValiditeINS(response.getINSACTIF().getDateDeb());
            traitsIdentite.setDateFinValiditeINS(response.getINSACTIF().getDateFin());
            traitsIdentite.setOid(response.getINSACTIF().getOID());
        }
        // TIQ fields are copied independently of INS, so an identity can hold INS data, TIQ data,
        // both or neither.
        if (response.getTIQ() != null) {
            traitsIdentite.setDateNaissance(response.getTIQ().getDateNaissance());
            traitsIdentite.setLieuNaissance(response.getTIQ().getLieuNaissance());
            traitsIdentite.setNomNaissance(response.getTIQ().getNomNaissance());
            traitsIdentite.setPrenom(response.getTIQ().getPrenom());
            traitsIdentite.setListePrenoms(response.getTIQ().getListePrenom());
            traitsIdentite.setSexe(response.getTIQ().getSexe());
        }
        return traitsIdentite;
    }

    /**
     * Flattens the card's nested AMO identity. Every level (identity, contract, organism, both
     * NIRs and birth date) is dereferenced without checks, so each must be present.
     */
    private CarteVitale createCarteVitale(CarteVitaleIndividuType response) {
        CarteVitale carteVitale = new CarteVitale();

        carteVitale.setAmo(new OrganismeAMO());
        // Caisse, centre and regime codes all come from the contract's AMO organism.
        carteVitale.getAmo().setCaisse(response.getIdentiteAMO().getContratAMO().getOrganismeAMO().getCodeCaisse());
        carteVitale.getAmo().setCentre(response.getIdentiteAMO().getContratAMO().getOrganismeAMO().getCodeCentre());
        carteVitale.getAmo().setRegime(response.getIdentiteAMO().getContratAMO().getOrganismeAMO().getCodeRegime());

        carteVitale.setNirAssure(new Nir());
        // The insured NIR comes from the contract, while the certified NIR below comes from the
        // identity itself.
        carteVitale.getNirAssure().setValeur(response.getIdentiteAMO().getContratAMO().getNIRAssure().getValue());
        carteVitale.getNirAssure().setCle(response.getIdentiteAMO().getContratAMO().getNIRAssure().getCle());

        carteVitale.setNirCertifie(new Nir());
        carteVitale.getNirCertifie().setValeur(response.getIdentiteAMO().getNIRCertifie().getValue());
        carteVitale.getNirCertifie().setCle(response.getIdentiteAMO().getNIRCertifie().getCle());

        // Birth date value and birth rank are both read from the same DateNaissanceType.
        carteVitale.setDateNaissance(response.getIdentiteAMO().getDateNaissance().getValue());
        carteVitale.setRangNaissance(response.getIdentiteAMO().getDateNaissance().getRang());
        carteVitale.setQualite(response.getIdentiteAMO().getQualite());
        carteVitale.setPrenom(response.getIdentiteAMO().getPrenom());
        carteVitale.setNomFamille(response.getIdentiteAMO().getNomFamille());
        carteVitale.setNomUsage(response.getIdentiteAMO().getNomUsage());
        return carteVitale;
    }

    /**
     * Reads the three organism codes from flat dotted keys; missing keys give null codes.
     */
    private OrganismeAMOType getOrganismeAMOTypeFromMap(Map<String, String> parameters) {
        OrganismeAMOType organismeAMOType = factory.createOrganismeAMOType();
        organismeAMOType.setCodeCaisse(parameters.get("contratAMO.organismeAMO.codeCaisse"));
        organismeAMOType.setCodeRegime(parameters.get("contratAMO.organismeAMO.codeRegime"));
        organismeAMOType.setCodeCentre(parameters.get("contratAMO.organismeAMO.codeCentre"));
        return organismeAMOType;
    }

    /**
     * Always reads the certified-NIR keys. It serves both the contract's insured NIR and the
     * identity's certified NIR, so both get the same value and key, each in its own new object.
     */
    private NIRType getNirTypeFromMap(Map<String, String> parameters) {
        NIRType nirType = factory.createNIRType();
        nirType.setCle(parameters.get("beneficiaire.identite.NIRcertifie.cle"));
        nirType.setValue(parameters.get("beneficiaire.identite.NIRcertifie.value"));
        return nirType;
    }

    private ContratAMOType getContratAMOTypeFromMap(Map<String, String> parameters) {
        ContratAMOType contratAMOType = factory.createContratAMOType();
        contratAMOType.setOrganismeAMO(getOrganismeAMOTypeFromMap(parameters));
        contratAMOType.setNIRAssure(getNirTypeFromMap(parameters));
        return contratAMOType;
    }

    private DateNaissanceType getDateNaissanceTypeFromMap(Map<String, String> parameters) {
        DateNaissanceType dateNaissanceType = factory.createDateNaissanceType();
        dateNaissanceType.setValue(parameters.get("beneficiaire.identite.dateNaissance.value"));
        // Rank is parsed as a decimal integer, so "1" gives 1; a null or non-numeric value throws
        // NumberFormatException and aborts the whole profile build.
        dateNaissanceType.setRang(Integer.parseInt(parameters.get("beneficiaire.identite.dateNaissance.rang")));
        return dateNaissanceType;
    }

    private IdentiteAMOType getIdentiteAMOTypeFromMap(Map<String, String> parameters) {
        IdentiteAMOType identiteAMOType = factory.createIdentiteAMOType();
        identiteAMOType.setContratAMO(getContratAMOTypeFromMap(parameters));
        identiteAMOType.setNIRCertifie(getNirTypeFromMap(parameters));
        // Name fields use the assure keys, while the NIR and birth data use the beneficiaire keys.
        identiteAMOType.setPrenom(parameters.get("assure.identite.nomDetaille.prenom"));
        identiteAMOType.setNomFamille(parameters.get("assure.identite.nomDetaille.nomFamille"));
        identiteAMOType.setNomUsage(parameters.get("assure.identite.nomDetaille.nomUsage"));
        // Qualite is fixed at 0 whatever the map contains.
        identiteAMOType.setQualite(0);
        identiteAMOType.setDateNaissance(getDateNaissanceTypeFromMap(parameters));
        return identiteAMOType;
    }

    /**
     * Reads no map despite its name; it builds the same INS content on every call.
     */
    private IdentifiantNationalSante getIdentifiantNationalSanteFromMap() {
        IdentifiantNationalSante identifiantNationalSante = factory.createIdentifiantNationalSante();

        try {
            // Two separate calendars with no fields set become the start and end of validity.
            XMLGregorianCalendar calDeb = DatatypeFactory.newInstance().newXMLGregorianCalendar();
            XMLGregorianCalendar calFin = DatatypeFactory.newInstance().newXMLGregorianCalendar();
            identifiantNationalSante.setDateDeb(calDeb);
            identifiantNationalSante.setDateFin(calFin);
        } catch (Exception e) {

        }

        // The matricule's key, type and number, and the OID below, are all set to blank strings.
        Matricule matricule = factory.createMatricule();
        matricule.setCle("");
        matricule.setTypeMatricule("");
        matricule.setNumIdentifiant("");
        identifiantNationalSante.setIdIndividu(matricule);
        identifiantNationalSante.setOID("");

        return identifiantNationalSante;
    }

    /**
     * Builds a signature-namespace context request holding only the DTO's context identifier.
     */
    private fr.obnovo.apcv.sign._1._0.ContexteApCVReqType createContexteApCVReqType(SignerVitaleDto signerVitaleDto) {
        fr.obnovo.apcv.sign._1._0.ContexteApCVReqType contexteApCVReqType = signFactory.createContexteApCVReqType();
        contexteApCVReqType.setIdentifiant(signerVitaleDto.getIdentifiantContexteApCV());
        return contexteApCVReqType;
    }

    private FactureType createFactureType(Facture facture) {
        FactureType factureType = signFactory.createFactureType();
        // The invoice type string must match one of the values of TypeFactureType.
        factureType.setType(TypeFactureType.fromValue(facture.getType()));
        // Null or blank DRE and FSE strings are skipped, leaving those fields unset. Non-blank
        // ones are decoded from standard Base64 to raw bytes, and malformed Base64 throws
        // IllegalArgumentException.
        if (StringUtils.isNotBlank(facture.getDonneeDRE())) {
            factureType.setDonneeDRE(Base64.getDecoder().decode(facture.getDonneeDRE()));
        }
        if (StringUtils.isNotBlank(facture.getDonneeFSE())) {
            factureType.setDonneeFSE(Base64.getDecoder().decode(facture.getDonneeFSE()));
        }
        // The invoice carries the beneficiary's insured NIR, while the summary's beneficiary
        // carries the certified NIR.
        factureType.setNIRAssure(signFactory.createNIRType());
        factureType.getNIRAssure().setValue(facture.getBeneficiaire().getNirAssure().getValeur());
        factureType.getNIRAssure().setCle(facture.getBeneficiaire().getNirAssure().getCle());
        return factureType;
    }

    /**
     * Summary of the same invoice: professional, beneficiary, and the amounts with their
     * prestations.
     */
    private ResumeFactureType createResumeFactureType(Facture facture) {
        ResumeFactureType resumeFactureType = signFactory.createResumeFactureType();
        resumeFactureType.setProfessionnelSante(createProfessionnelSanteType(facture.getProfessionnelSante()));
        resumeFactureType.setBeneficiaire(createBeneficiaireType(facture.getBeneficiaire()));
        resumeFactureType.setResume(createResumeType(facture));
        return resumeFactureType;
    }

    private fr.obnovo.apcv.sign._1._0.ProfessionnelSanteType createProfessionnelSanteType(ProfessionnelSante professionnelSante) {
        fr.obnovo.apcv.sign._1._0.ProfessionnelSanteType professionnelSanteType = signFactory.createProfessionnelSanteType();
        // Only the billing id, national id and name are copied into the signature request's
        // professional.
        professionnelSanteType.setIdentifiantFacturation(professionnelSante.getIdentifiantFacturation());
        professionnelSanteType.setIdNatPS(professionnelSante.getIdNatPS());
        professionnelSanteType.setNom(professionnelSante.getNom());
        return professionnelSanteType;
    }

    /**
     * Names and the certified NIR are always copied, so the certified NIR must be present.
     */
    private BeneficiaireType createBeneficiaireType(BeneficiaireSignerVitale beneficiaire) {
        BeneficiaireType beneficiaireType = signFactory.createBeneficiaireType();
        beneficiaireType.setNomUsage(beneficiaire.getNomUsage());
        beneficiaireType.setNomFamille(beneficiaire.getNomFamille());
        beneficiaireType.setPrenom(beneficiaire.getPrenom());

        beneficiaireType.setNIRCertifie(signFactory.createNIRType());
        beneficiaireType.getNIRCertifie().setValue(beneficiaire.getNirCertifie().getValeur());
        beneficiaireType.getNIRCertifie().setCle(beneficiaire.getNirCertifie().getCle());

        // AMO and AMC organisms are optional: each is added only when its source value is
        // non-null, so absent ones are left out of the request.
        if (beneficiaire.getAmo() != null) {
            beneficiaireType.setOrganismeAMO(signFactory.createOrganismeAMOType());
            beneficiaireType.getOrganismeAMO().setCodeRegime(beneficiaire.getAmo().getRegime());
            beneficiaireType.getOrganismeAMO().setCodeCaisse(beneficiaire.getAmo().getCaisse());
            beneficiaireType.getOrganismeAMO().setCodeCentre(beneficiaire.getAmo().getCentre());
        }

        if (beneficiaire.getNumeroAMC() != null) {
            beneficiaireType.setOrganismeAMC(signFactory.createOrganismeAMCType());
            beneficiaireType.getOrganismeAMC().setNumeroAMC(beneficiaire.getNumeroAMC());
        }

        return beneficiaireType;
    }

    private ResumeType createResumeType(Facture facture) {
        ResumeType resumeType = signFactory.createResumeType();
        // Invoice and prestation dates go through DateUtils.parseToXMLDate, which defines the
        // accepted input format.
        resumeType.setDateFacture(DateUtils.INSTANCE.parseToXMLDate(facture.getDate()));
        resumeType.setNumeroFacture(facture.getNumero());
        // Total and paid amounts are converted to BigDecimal separately, with no check between
        // them.
        resumeType.setMontantTotalFacture(new BigDecimal(facture.getMontantTotal()));
        resumeType.setMontantPaye(new BigDecimal(facture.getMontantPaye()));
        // The list is created even when there are no prestations, so an empty list element is sent
        // rather than none; the prestations collection itself must be non-null for forEach.
        resumeType.setListePrestation(signFactory.createListePrestationType());
        // Prestations are added in the invoice collection's iteration order.
        facture.getPrestations().forEach(prestation ->
                resumeType.getListePrestation().getPrestation().add(createPrestationType(prestation)));
        return resumeType;
    }

    /**
     * Maps one prestation: its execution date is parsed like the invoice date, and the act code
     * and amount are copied.
     */
    private PrestationType createPrestationType(Prestation prestation) {
        PrestationType prestationType = signFactory.createPrestationType();
        prestationType.setDateExecution(DateUtils.INSTANCE.parseToXMLDate(prestation.getDateExecution()));
        prestationType.setCodeActe(prestation.getCodeActe());
        prestationType.setMontant(new BigDecimal(prestation.getMontant()));
        return prestationType;
    }


}
