/*
 * Mutable bean for a patient's identity: the INS matricule as a Nir, the INS validity period as
 * XML dates, and birth and civil traits as plain text. Nothing is validated or derived here.
 */
package com.raltafen.clm.apcv.models;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The INS (matricule, validity dates, OID) and the identity traits of a patient.
 */
public class TraitsIdentite {

	private Nir matricule;
	/**
	 * XMLGregorianCalendar is mutable and the getter returns the same object, so changing it
	 * changes this bean; it may carry no time zone, as dates made by DateUtils.parseToXMLDate do
	 * not.
	 */
	private XMLGregorianCalendar dateDebutValiditeINS;
	private XMLGregorianCalendar dateFinValiditeINS;
	private String oid;
	private String nomNaissance;
	private String prenom;
	/**
	 * One string for all given names, held apart from prenom; nothing here keeps the two
	 * consistent.
	 */
	private String listePrenoms;
	private String sexe;
	/**
	 * Text, unlike the INS dates, so it is never checked as a calendar date here.
	 */
	private String dateNaissance;
	private String lieuNaissance;

	public Nir getMatricule() {
		return matricule;
	}

	public void setMatricule(Nir matricule) {
		this.matricule = matricule;
	}

	public XMLGregorianCalendar getDateDebutValiditeINS() {
		return dateDebutValiditeINS;
	}

	public void setDateDebutValiditeINS(XMLGregorianCalendar dateDebutValiditeINS) {
		this.dateDebutValiditeINS = dateDebutValiditeINS;
	}

	public XMLGregorianCalendar getDateFinValiditeINS() {
		return dateFinValiditeINS;
	}

	public void setDateFinValiditeINS(XMLGregorianCalendar dateFinValiditeINS) {
		this.dateFinValiditeINS = dateFinValiditeINS;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getNomNaissance() {
		return nomNaissance;
	}

	public void setNomNaissance(String nomNaissance) {
		this.nomNaissance = nomNaissance;
	}

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	public String getListePrenoms() {
		return listePrenoms;
	}

	public void setListePrenoms(String listePrenoms) {
		this.listePrenoms = listePrenoms;
	}

	public String getSexe() {
		return sexe;
	}

	public void setSexe(String sexe) {
		this.sexe = sexe;
	}

	public String getDateNaissance() {
		return dateNaissance;
	}

	public void setDateNaissance(String dateNaissance) {
		this.dateNaissance = dateNaissance;
	}

	public String getLieuNaissance() {
		return lieuNaissance;
	}

	public void setLieuNaissance(String lieuNaissance) {
		this.lieuNaissance = lieuNaissance;
	}
}
