/*
 * Static helpers for arrays of shop specifiers: picking those that match the device locale,
 * comparing two arrays element by element, and hashing an array.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.util.HashCodeUtil;

import java.util.ArrayList;
import java.util.Locale;

public class ShopSpecifierUtil
{
    private static final boolean LOG_DEBUG = false;
    
    public static ArrayList<ShopSpecifier> getMatchingShopSpecifiers(ShopSpecifier[] storedShopSpecifierArray) {
        
        // Locale.getDefault supplies a language such as "de" and a country such as "AT". Only
        // specifiers with exactly both values are kept, so a de_AT device skips a "de"/"DE" entry.
        // A locale without a country gives an empty country string.
        Locale currentLocale = Locale.getDefault();
        String localeLanguage = currentLocale.getLanguage();
        String localeCountry = currentLocale.getCountry();
        
        ArrayList<ShopSpecifier> filteredShopSpecifiers = new ArrayList<ShopSpecifier>();
        
        for (int i = 0; i < storedShopSpecifierArray.length; i++)
        {
            storedShopSpecifierArray[i].getShopId();
            if (storedShopSpecifierArray[i].getLanguage().equals(localeLanguage)
                    && storedShopSpecifierArray[i].getCountry().equals(localeCountry)) {
                filteredShopSpecifiers.add(storedShopSpecifierArray[i]);
            }
        }
        
        return filteredShopSpecifiers;
    }
    
    public static boolean areShopSpecifiersEqual(ShopSpecifier[] aShopSpecifiers, ShopSpecifier[] bShopSpecifiers) {
        boolean equal = true;
        
        // Comparison is positional and uses ShopSpecifier.equals. [A,B] against [B,A] is unequal,
        // while entries that differ only in name or config are equal.
        if (aShopSpecifiers.length != bShopSpecifiers.length) {
            equal = false;
        } else {
            for (int i = 0; i < aShopSpecifiers.length; i++) {
                if (!aShopSpecifiers[i].equals(bShopSpecifiers[i])) {
                    equal = false;
                    break;
                }
            }
        }
        
        return equal;
    }
    
    public static int getShopSpecifierHash(ShopSpecifier[] shopSpecifiers) {
        int hash = HashCodeUtil.hash(23, shopSpecifiers);
        return hash;
    }
}
