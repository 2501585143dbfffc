/*
 * Holds one shop choice (id, name, country, language, config string and deprecation state), filled
 * by the annotated serializer in position order 0 to 6 or through the setters. Identity rests on
 * shop id, country and language only. equals and hashCode use exactly those three, so two entries
 * that differ only in name, config or deprecation count as the same shop.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

public class ShopSpecifier
{
    @IFXSerializableField(position = 0, type = 6)
    private int     _shopId;
    
    @IFXSerializableField(position = 1, type = 11)
    private String  _name;
    
    @IFXSerializableField(position = 2, type = 11)
    private String  _country;
    
    @IFXSerializableField(position = 3, type = 11)
    private String  _language;
    
    @IFXSerializableField(position = 4, type = 11)
    private String  _shopConfig;
    
    @IFXSerializableField(position = 5, type = 0)
    private boolean _isDeprecated;
    
    /**
     * Marked optional, so this may stay null after deserialization even when the other fields are
     * set.
     */
    @IFXSerializableField(position = 6, type = 11, optional = true)
    private String  _deprecatedMessage;
    
    public int getShopId() {
        return _shopId;
    }
    
    public String getName() {
        return _name;
    }
    
    public String getCountry() {
        return _country;
    }
    
    public String getLanguage() {
        return _language;
    }
    
    public String getShopConfig() {
        return _shopConfig;
    }
    
    public boolean isDeprecated() {
        return _isDeprecated;
    }
    
    public String getDeprecatedMessage() {
        return _deprecatedMessage;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ShopSpecifier)) {
            return false;
        }
        ShopSpecifier shopSpec = (ShopSpecifier) obj;
        // Name, config and deprecation fields are ignored here, which keeps equals consistent with
        // hashCode. ShopSpecifierUtil.areShopSpecifiersEqual relies on this element comparison.
        return _shopId == shopSpec.getShopId() && _language.equals(shopSpec.getLanguage()) && _country.equals(shopSpec.getCountry());
    }
    
    @Override
    public int hashCode() {
        // Chains the seed 23 through id, country and language, the same three fields equals
        // compares, so equal specifiers always produce the same hash.
        return HashCodeUtil.hash(HashCodeUtil.hash(HashCodeUtil.hash(23, _shopId), _country), _language);
    }
    
    @Override
    public String toString() {
        return "ShopSpecifier [_shopId=" + _shopId + ", _name=" + _name + ", _country=" + _country + ", _language=" + _language
                + ", _shopConfig=" + _shopConfig + ", _isDeprecated=" + _isDeprecated + ", _deprecatedMessage=" + _deprecatedMessage + "]";
    }
    
    public void setShopId(int _shopId) {
        this._shopId = _shopId;
    }
    
    public void setName(String _name) {
        this._name = _name;
    }
    
    public void setCountry(String _country) {
        this._country = _country;
    }
    
    public void setLanguage(String _language) {
        this._language = _language;
    }
    
    public void setShopConfig(String _shopConfig) {
        this._shopConfig = _shopConfig;
    }
    
    public void setIsDeprecated(boolean _isDeprecated) {
        this._isDeprecated = _isDeprecated;
    }
    
    public void setDeprecatedMessage(String _deprecatedMessage) {
        this._deprecatedMessage = _deprecatedMessage;
    }
}
