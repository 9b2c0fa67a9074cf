/*
 * parse returns 0 for null, for decimals like "2.5" and for values beyond int range.
 */
package lib.util;

/** Whole numbers from text. */
public final class NumParser {
    /** The trimmed text as an int; 0 for empty or invalid text. */
    public static int parse(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
