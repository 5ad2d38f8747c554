/*
 * Singleton holding one DatatypeFactory, created when the enum loads; if none can be made, the
 * enum fails to initialise and every later use fails too.
 */
package com.raltafen.clm.cnam.core.util;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public enum DateUtils {

	INSTANCE;

	private final DatatypeFactory datatypeFactory;

	DateUtils() {
		try {
			datatypeFactory = DatatypeFactory.newInstance();
		} catch (final DatatypeConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * An XML date from yyyy-MM-dd text.
	 *
	 * @throws IllegalArgumentException when the text is not such a date
	 */
	public XMLGregorianCalendar parseToXMLDate(final String text) {
		final LocalDate date;
		try {
			// LocalDate.parse rejects impossible days such as 2026-02-30 instead of rolling them
			// over; a null text throws NullPointerException, which is not wrapped.
			date = LocalDate.parse(text);
		} catch (final DateTimeParseException e) {
			throw new IllegalArgumentException("Not a date: " + text, e);
		}
		// The time zone is left undefined, so the XML form is the bare date, e.g. 2026-12-16.
		return datatypeFactory.newXMLGregorianCalendarDate(date.getYear(), date.getMonthValue(),
				date.getDayOfMonth(), DatatypeConstants.FIELD_UNDEFINED);
	}

}
