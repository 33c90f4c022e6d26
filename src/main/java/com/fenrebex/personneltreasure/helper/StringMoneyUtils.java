/*
 * Static string helpers: money formatting with a currency sign and two decimals, and blank checks
 * in which isEmpty means blank.
 */
package com.fenrebex.personneltreasure.helper;

@Deprecated
public class StringMoneyUtils {
    public static String formatMoney(Double d) {
        StringBuilder sb = new StringBuilder();
        sb.append("￥");
        // A null amount shows as "0.00" after the sign.
        if (d == null) {
            sb.append("0.00");
        } else {
            sb.append(String.format("%.2f", d));
        }
        return sb.toString();
    }

    public static boolean isBlank(String str) {
        // Whitespace-only strings count as blank, and isEmpty and isNotEmpty follow this same
        // rule.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isEmpty(String str) {
        return isBlank(str);
    }

    public static boolean isNotEmpty(String str) {
        return isNotBlank(str);
    }
}
