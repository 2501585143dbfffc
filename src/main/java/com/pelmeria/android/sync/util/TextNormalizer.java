package com.pelmeria.android.sync.util;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Folds text for the search, so that "Crème brûlée" and "creme brulee" find each other: the index
 * stores the search columns without accents, and the queries are folded the same way.
 */
public class TextNormalizer {

    /**
     * Strips the accents and other marks: é, è, ê become e, ä becomes a, ç becomes c. Letters without
     * a decomposition are spelt out: ß becomes ss, æ ae, œ oe, ø o. The case is kept.
     *
     * @return the folded text, or null for null
     */
    public static String removeAccents(String text) {
        if (text == null) {
            return null;
        }
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        StringBuilder result = new StringBuilder(decomposed.length());
        for (int i = 0; i < decomposed.length(); i++) {
            char c = decomposed.charAt(i);
            if (Character.getType(c) == Character.NON_SPACING_MARK) {
                continue;
            }
            switch (c) {
                case 'ß': result.append("ss"); break;
                case 'æ': result.append("ae"); break;
                case 'Æ': result.append("AE"); break;
                case 'œ': result.append("oe"); break;
                case 'Œ': result.append("OE"); break;
                case 'ø': result.append('o'); break;
                case 'Ø': result.append('O'); break;
                default: result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Makes the search key of a query or a name: accents removed, lower case, and every character
     * that is neither a letter nor a digit taken as a word break, since quotes, '*', '-', '%' and '_'
     * mean something in a full-text or LIKE pattern. The words are joined by the operator, where
     * "AND" is the full-text search's own join, a single space: "Crème-Brûlée  Bio" gives
     * "creme brulee bio".
     *
     * @return the key, or null for null
     */
    public static String createKeyWord(String text, String operator) {
        if (text == null) {
            return null;
        }
        String folded = removeAccents(text).toLowerCase(Locale.ENGLISH);
        String[] words = folded.split("[^\\p{L}\\p{N}]+");
        String separator = "AND".equals(operator) ? " " : " " + operator + " ";
        StringBuilder result = new StringBuilder();
        for (String word : words) {
            if (word.length() > 0) {
                if (result.length() > 0) {
                    result.append(separator);
                }
                result.append(word);
            }
        }
        return result.toString();
    }
}
