package com.draledex.utils;

import com.draledex.common.KunKunInfo;

/**
 * String and resource helpers over the application context held by KunKunInfo.
 */
public class StringUtil {

    /**
     * Only null and length 0 count as empty. A string of spaces does not.
     */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * This needs the app context to be set in KunKunInfo first.
     */
    public static String getString(int resId) {
        return KunKunInfo.getInstance().getAppContext().getString(resId);
    }

    @SuppressWarnings("deprecation")
    public static int getColor(int resId) {
        return KunKunInfo.getInstance().getAppContext().getResources().getColor(resId);
    }

    /**
     * True when the text is not empty and holds only letters and spaces.
     */
    public static boolean isAlpha(String text) {
        if (isNullOrEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Letters of any script pass. Digits, punctuation, tabs and newlines make the result
            // false.
            if (!Character.isLetter(c) && c != ' ') {
                return false;
            }
        }
        return true;
    }
}
