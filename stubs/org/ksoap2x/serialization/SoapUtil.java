// Stand-in for the ksoap2x SOAP client: finds child elements and text, and reads and writes xsd dates.
package org.ksoap2x.serialization;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.Date;
import java.util.Vector;

import org.kxml2.kdom.Element;

public final class SoapUtil {

    /** xsd:date or xsd:dateTime, the time and the zone optional. */
    private static final DateTimeFormatter XSD_DATE = new DateTimeFormatterBuilder()
            .append(DateTimeFormatter.ISO_LOCAL_DATE)
            .optionalStart().appendLiteral('T').append(DateTimeFormatter.ISO_LOCAL_TIME).optionalEnd()
            .optionalStart().appendOffsetId().optionalEnd()
            .toFormatter();

    private SoapUtil() {
    }

    /**
     * The first child element with this namespace and name, or null when there is none.
     */
    public static Element getElement(Element parent, String namespace, String name) {
        int index = parent.indexOf(namespace, name, 0);
        return index < 0 ? null : parent.getElement(index);
    }

    /**
     * All child elements with this namespace and name, in order; empty when there are none.
     */
    public static Vector<Element> getElements(Element parent, String namespace, String name) {
        Vector<Element> elements = new Vector<Element>();
        for (int i = parent.indexOf(namespace, name, 0); i >= 0; i = parent.indexOf(namespace, name, i + 1)) {
            elements.addElement(parent.getElement(i));
        }
        return elements;
    }

    /**
     * The element's text, or null when it holds none.
     */
    public static String getText(Element element) {
        StringBuilder text = null;
        for (int i = 0; i < element.getChildCount(); i++) {
            if (element.isText(i)) {
                if (text == null) {
                    text = new StringBuilder();
                }
                text.append(element.getText(i));
            }
        }
        return text == null ? null : text.toString();
    }

    /**
     * xsd:dateTime in UTC, e.g. 2024-03-01T09:30:00.000Z.
     */
    public static String dateToString(Date date) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSX")
                .format(date.toInstant().atOffset(ZoneOffset.UTC));
    }

    /**
     * Reads xsd:date and xsd:dateTime; a value without zone is local time, a date alone is the
     * start of that day. Other text throws a DateTimeParseException.
     */
    public static Date stringToDate(String text) {
        TemporalAccessor parsed = XSD_DATE.parse(text.trim());
        LocalTime time = parsed.isSupported(ChronoField.NANO_OF_DAY) ? LocalTime.from(parsed) : LocalTime.MIDNIGHT;
        ZoneId zone = parsed.isSupported(ChronoField.OFFSET_SECONDS) ? ZoneOffset.from(parsed) : ZoneId.systemDefault();
        return Date.from(ZonedDateTime.of(LocalDate.from(parsed), time, zone).toInstant());
    }
}
