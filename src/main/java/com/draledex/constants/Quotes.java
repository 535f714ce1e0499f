/*
 * Supplies the start-screen quotes and their authors as two parallel arrays.
 */
package com.draledex.constants;

/**
 * Quotes shown on the start screen. STRING_AUTHOR[i] is the author of STRING_QUOTES[i].
 */
public class Quotes {
    /**
     * Kept the same length as STRING_AUTHOR, eight entries each, so one index reads both arrays; a
     * new quote needs its author added at the same position.
     */
    public static String[] STRING_QUOTES = {
            "A little every day beats a lot once a month.",
            "Every new word is a small door that opens.",
            "Mistakes are the footprints of a learner.",
            "Listen first, then speak, then listen again.",
            "You do not need to be perfect to be understood.",
            "The best time to practise is the next five minutes.",
            "Curiosity learns faster than fear.",
            "Repeat a sentence until it feels like your own."
    };

    public static String[] STRING_AUTHOR = {
            "Anonymous",
            "Mara Ellis",
            "Anonymous",
            "Tom Reyes",
            "Anonymous",
            "Nina Park",
            "Anonymous",
            "Leo Grant"
    };
}
