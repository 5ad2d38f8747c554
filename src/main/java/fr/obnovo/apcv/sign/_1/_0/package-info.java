/**
 * Puts every JAXB type in this package in the APCV sign namespace with qualified elements, and
 * passes every String field through StringAdapter.
 */
@XmlSchema(namespace = "http://www.sesam-vitale.fr/apcv/sign/1/0", elementFormDefault = XmlNsForm.QUALIFIED)
@XmlJavaTypeAdapters(@XmlJavaTypeAdapter(value = StringAdapter.class, type = String.class))
package fr.obnovo.apcv.sign._1._0;

import com.raltafen.clm.cnam.core.adapter.StringAdapter;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapters;
