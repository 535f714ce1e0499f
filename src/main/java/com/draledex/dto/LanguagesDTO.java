package com.draledex.dto;

/**
 * The languages subtitles and words can be translated into: codes[i] is the code of names[i].
 */
public class LanguagesDTO {
    /**
     * codes and names must keep the same length and order.
     */
    public String[] codes = {"vi", "es", "fr", "de"};
    public String[] names = {"Vietnamese", "Spanish", "French", "German"};

    /**
     * Returns the name of a language code, or the code itself when it is not in the list.
     */
    public String getNameByCode(String code) {
        for (int i = 0; i < codes.length; i++) {
            // A null code matches nothing and is returned as null.
            if (codes[i].equals(code)) {
                return names[i];
            }
        }
        return code;
    }
}
