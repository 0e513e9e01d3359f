/*
 * Formats dates, calendars and numbers with a caller's pattern and parses text back, building a
 * new SimpleDateFormat or DecimalFormat for each call; the generic format picks the date or number
 * variant by the value's runtime type. Four preset patterns and four matching shared formatter
 * instances are also exposed.
 */
package com.gardavio.common.tools.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;

/**
 *
 * 基本类型的格式化工具
 *
 */
public class Formatter {
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String DATE_TIME_MS_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public static final String TIME_FORMAT = "HH:mm:ss";

    public static final SimpleDateFormat patternDateTimeMS = new SimpleDateFormat(DATE_TIME_MS_FORMAT);

    public static final SimpleDateFormat patternDateTime = new SimpleDateFormat(DATE_TIME_FORMAT);

    public static final SimpleDateFormat patternDate = new SimpleDateFormat(DATE_FORMAT);

    public static final SimpleDateFormat patternTime = new SimpleDateFormat(TIME_FORMAT);

    public static String format(Object object, String pattern) throws JException {
        // A String comes back as is and the pattern is ignored; null matches no branch and fails
        // with NullPointerException at getClass.
        if (object instanceof String) {
            return object.toString();
        } else if (object instanceof java.util.Date) {
            return format((java.util.Date) object, pattern);
        } else if (object instanceof java.util.Calendar) {
            return format((java.util.Calendar) object, pattern);
        } else if (object instanceof Double || object instanceof Float || object instanceof BigDecimal) {
            // Floating types, BigDecimal included, are formatted through their double value, e.g.
            // 3.14159 with "0.00" gives "3.14"; integer types go through longValue.
            return format(((Number) object).doubleValue(), pattern);
        } else if (object instanceof Byte || object instanceof Short || object instanceof Integer || object instanceof Long || object instanceof BigInteger) {
            return format(((Number) object).longValue(), pattern);
        } else {
            // Any other type, such as Boolean or Character, is rejected with JException.
            throw new JException("Not Supported format type [" + object.getClass().getName() + "]");
        }
    }

    public static String format(java.util.Date src, String pattern) {
        return new java.text.SimpleDateFormat(pattern).format(src);
    }

    public static String format(java.util.Calendar src, String pattern) {
        return new java.text.SimpleDateFormat(pattern).format(src.getTime());
    }

    public static String format(long src, String pattern) {
        // Uses the default locale's symbols, e.g. 1234567 with "#,##0" gives "1,234,567" where the
        // grouping sign is a comma.
        return new java.text.DecimalFormat(pattern).format(src);
    }

    public static String format(double src, String pattern) {
        return new java.text.DecimalFormat(pattern).format(src);
    }

    public static java.util.Date parseDate(String src, String pattern) throws java.text.ParseException {
        // Parses from the start of the text and ignores anything after the matched part;
        // ParseException comes only when the start cannot be parsed.
        return new java.text.SimpleDateFormat(pattern).parse(src);
    }

    public static int parseInt(String src, String pattern) throws java.text.ParseException {
        // The parsed Number is cut down by intValue, so "12.9" with pattern "0.#" gives 12;
        // trailing text is ignored, so "12abc" also gives 12.
        return new java.text.DecimalFormat(pattern).parse(src).intValue();
    }

    public static long parseLong(String src, String pattern) throws java.text.ParseException {
        return new java.text.DecimalFormat(pattern).parse(src).longValue();
    }

    public static float parseFloat(String src, String pattern) throws java.text.ParseException {
        return new java.text.DecimalFormat(pattern).parse(src).floatValue();
    }

    public static double parseDouble(String src, String pattern) throws java.text.ParseException {
        return new java.text.DecimalFormat(pattern).parse(src).doubleValue();
    }
   
    /**
     * Output has the DATE_TIME_FORMAT shape, to whole seconds, from a formatter of its own, as
     * SimpleDateFormat is not thread-safe.
     */
    public static String currentDateTime() {
        return format(new java.util.Date(System.currentTimeMillis()), DATE_TIME_FORMAT);
    }
}
