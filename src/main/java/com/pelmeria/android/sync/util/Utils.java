/*
 * Maps a resource type and a language ID to a search table name: type 2 picks the article tables,
 * and any other type picks the department tables.
 */
package com.pelmeria.android.sync.util;

public class Utils {

    public static String getSearchTableName(final int resourceType, final int languageID) {
        if (resourceType == 2) {
            switch (languageID) {
                case 2: return "search_article_fr";
                case 3: return "search_article_de";
                // Language IDs other than 2 and 3 fall back to the _en table.
                default: return "search_article_en";
            }
        }
        else {
            switch (languageID) {
                case 2: return "search_department_fr";
                case 3: return "search_department_de";
                default: return "search_department_en";
            }
        }
    }

}
