/*
 * Wraps the deserialized array of shop specifiers and derives from it the subset offered for
 * selection and a combined deprecation flag. getSelectableShopSpecifiers combines a
 * comma-separated id list from the app resources with the two language values in the resource
 * access config. The other methods just walk the array. The array must be set, by the serializer
 * or setShopSpecifiers, before any method that iterates it.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.App;
import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;
import java.util.HashSet;

public class ShopSpecifierList
{
    @IFXSerializableField(position = 0, type = 20, lengthType = 2)
    private ShopSpecifier[] _shopSpecifiers;
    
    public ShopSpecifier[] getShopSpecifiers() {
        return _shopSpecifiers;
    }
    
    /* returns the shop specifiers that we want to offer to the user for selection */
    
    public ShopSpecifier[] getSelectableShopSpecifiers() {
        ArrayList<ShopSpecifier> filteredShopSpecifierList = new ArrayList<ShopSpecifier>();
        
        /* "selectableShopIds" may define which shops the user is allowed to choose */
        String selectableShopIdsStr = App.getInstance().getApplicationContext().getResources().getString(R.string.selectableShopIds);
        
        // Stays null when the resource string is null or empty, which means no id restriction at
        // all. For example " 3, 7" yields {3, 7}, while a non-numeric entry makes Integer.valueOf
        // throw NumberFormatException.
        HashSet<Integer> visibleShopIdHash = null;
        if (null != selectableShopIdsStr && selectableShopIdsStr.length() > 0) {
            String[] visibleShopIdStrings = selectableShopIdsStr.split(",");
            
            visibleShopIdHash = new HashSet<Integer>();
            for (String idStr : visibleShopIdStrings) {
                visibleShopIdHash.add(Integer.valueOf(idStr.trim()));
            }
            
        }
        
        ResourceAccessConfig accessConfig = App.getResourceAccess().getConfig();
        /* "shared" language */
        int sharedLanguage = accessConfig.getSharedLanguage();
        /* user language */
        int userLanguage = accessConfig.getUserLanguage();
        
        for (ShopSpecifier shopSpecifier : _shopSpecifiers) {
            int shopId = shopSpecifier.getShopId();
            
            // Entries whose shop id equals either config value are dropped before the visibility
            // check.
            if (shopId == sharedLanguage || shopId == userLanguage) {
                continue;
            }
            
            // The order of the stored array is kept in the result.
            if (null == visibleShopIdHash || visibleShopIdHash.contains(shopId)) {
                filteredShopSpecifierList.add(shopSpecifier);
            }
        }
        
        // A fresh array is returned, though its elements are the same objects as in
        // _shopSpecifiers.
        return filteredShopSpecifierList.toArray(new ShopSpecifier[filteredShopSpecifierList.size()]);
    }
    
    /* returns true if there are any deprecated shop specifiers */
    
    public boolean isDeprecated() {
        boolean isDeprecated = false;
        // Stops at the first deprecated entry; an empty array yields false.
        for (ShopSpecifier shopSpecifier : _shopSpecifiers) {
            if (shopSpecifier.isDeprecated()) {
                isDeprecated = true;
                break;
            }
        }
        
        return isDeprecated;
    }
    
    @Override
    public String toString() {
        StringBuilder retval = new StringBuilder();
        retval.append("Shop specifiers:\n");
        for (ShopSpecifier shopSpecifier : _shopSpecifiers) {
            retval.append(shopSpecifier);
            retval.append("\n");
        }
        return retval.toString();
    }
    
    public void setShopSpecifiers(ShopSpecifier[] shopSpecifiers) {
        this._shopSpecifiers = shopSpecifiers;
    }
}
