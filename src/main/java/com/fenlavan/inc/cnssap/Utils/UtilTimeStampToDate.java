package com.fenlavan.inc.cnssap.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between date texts and timestamps.
 */
public class UtilTimeStampToDate {

    /**
     * "MM-dd-yyyy" text, e.g. "03-01-2023", to milliseconds.
     */
    public static long convertToTimestamp(String date) {
        return convertToTimestamp(date, "MM-dd-yyyy");
    }

    /**
     * Throws IllegalArgumentException when the text is null or does not follow the pattern.
     */
    public static long convertToTimestamp(String date, String pattern) {
        if (date == null) {
            throw new IllegalArgumentException("Aucune date");
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.FRANCE);
        format.setLenient(false);
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Date invalide : " + date, e);
        }
    }

    /**
     * The current date and time as "dd/MM/yyyy HH:mm:ss".
     */
    public static String getDate() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.FRANCE).format(new Date());
    }
}
