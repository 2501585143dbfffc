/*
 * Turns a list of country codes into display names in the default locale and selects the name
 * matching the address's country id. If that id is not among the codes, it falls back to the first
 * name in the list. Two maps let getCountryCode translate the chosen name back to its code.
 */
package com.pelmeria.android.checkout.model;

import com.pelmeria.android.resources.Address;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class Country {
    private HashMap<String, String> _codeToCountryMap;
    private HashMap<String, String> _countryToCodeMap;
    private Vector<String> _countries;
    private String _country;

    public Country(Address address, List<String> countryCodes) {
        String countryId = address.getPostalAddress().getCountryId();
        int len = countryCodes.size();
        _countries = new Vector<String>(len);
        _codeToCountryMap = new HashMap<String, String>(len);
        _countryToCodeMap = new HashMap<String, String>(len);
        Locale defaultLocale = Locale.getDefault();
        String defaultCountry = null;
        for (int i=0;i<countryCodes.size();i++) {
            String code = countryCodes.get(i);
            String country = new Locale(defaultLocale.getLanguage(), code).getDisplayCountry(defaultLocale);
            // When the locale has no display name for a code, the code itself is used as the name.
            if (country == null || country.length() == 0) {
                country = code;
            }
            _countries.add(country);
            _codeToCountryMap.put(code, country);
            // If two codes share a display name, the later code wins in this reverse map.
            _countryToCodeMap.put(country, code);
            if (defaultCountry == null) {
                defaultCountry = country;
            }
        }
        // With no country id on the address, _country stays null and getCountryCode returns null.
        if (countryId != null) {
            _country = _codeToCountryMap.get(countryId);
            if (_country == null) {
                if (defaultCountry != null) {
                    _country = defaultCountry;
                }
            }
        }
    }

    public String getCountryCode() {
        if (_country == null) {
            return null;
        }
        return _countryToCodeMap.get(_country);
    }
}
