package anet.channel.util;

/**
 * Stands in for the string helpers of the anet.channel networking library, which no registry
 * serves: only the blank test that the app calls.
 */
public class StringUtils {

    /**
     * True for null, "" and text of whitespace only.
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
