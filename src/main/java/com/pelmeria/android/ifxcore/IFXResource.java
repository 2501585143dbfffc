package com.pelmeria.android.ifxcore;

import java.io.IOException;

/**
 * IFXResource encapsulates the static properties of a resource type.
 */
public class IFXResource {
	
	private Class<?> _clazz;

	private String 	 _name;
	
	private int 	 _keyType;

	private int 	 _resourceId;
	
	private int 	 _refreshAge;
	
	private boolean  _isExternal;
	
	private int      _fallbackResourceId = -1;
	
	// the abstraction against the actual storage facility
	private IFXStorageDescriptor _storageDescriptor;
	
	private boolean _isIndexed;

	public static final int BIDI_SYNC_DISABLED = 0;
	public static final int BIDI_SYNC_WHEN_MODIFIED = 1;
	public static final int BIDI_SYNC_ALWAYS = 2;

	private int _bidiSyncMode;

    public static final boolean DEBUG = false;

	/**
	 * Constructs a resource object without a field configuration.
	 */
	public IFXResource(int resourceId, String name, IFXStorageDescriptor sd, int keyType, Class<?> clazz) {
		// A null configuration leaves the field layout to IFXResourceObject alone.
		this(resourceId, name, sd, keyType, clazz, null);
	}
	
	/**
	 * Constructs a resource object with the given field configuration.
	 */
	public IFXResource(int resourceId, String name, IFXStorageDescriptor sd, int keyType, Class<?> clazz, IFXFieldConfiguration cfg) {
		this._name = name;
		this._clazz = clazz;
		this._resourceId = resourceId;
		this._storageDescriptor = sd;
		this._keyType = keyType;
		// Built once per resource from clazz; no setter replaces it, so the field layout and
		// descriptor array stay tied to this class.
		this._resourceObject = new IFXResourceObject(clazz, cfg);
	}

	private IFXResourceObject _resourceObject;
	

	/**
	 * Creates a new instance of the resource class from the given data.
	 */
	public Object createInstance(IFXReader dis) throws Exception {
		return _resourceObject.createInstance(dis);
	}
	
	/**
	 * Population of the given instance with the given data.
	 */
	public void deserializeInstance(Object instance, IFXReader dis) throws IOException {
		_resourceObject.deserializeInstance(instance, dis);
	}

	/**
	 * Serialization of the given object.
	 */
	public void serializeInstance(Object instance, IFXWriter out) throws IOException {
		_resourceObject.serializeInstance(instance, out);
	}
	
	/**
	 * Returns one of the BIDI_SYNC_* constants. It is BIDI_SYNC_DISABLED (0) until set, because
	 * the field starts at 0.
	 */
	public int getBidiSyncMode() {
		return _bidiSyncMode;
	}

	/**
	 * newMode is not checked against the BIDI_SYNC_* values.
	 */
	public void setBidiSyncMode(int newMode) {
		_bidiSyncMode = newMode;
	}
	
	/**
	 * Returns true if this resource is indexed.
	 */
    public boolean isIndexed() {
        return _isIndexed;
    }

    /**
     * Sets whether this resource is indexed.
     * 
     * @param isIndexed the indexed flag
     * 
     * @throws IllegalStateException if the resource is polymorphic or implements IFXSerializable
     */
    public void setIndexed(boolean isIndexed) {
        // Checks run only when enabling, so disabling never throws. If either check throws, the
        // flag keeps its old value.
        if (isIndexed && _resourceObject.isPolymorphic()) {
            throw new IllegalStateException("Error in class " + _clazz.getName() + ": " + "polymorphic resources cannot be indexed");
        }
        if (isIndexed && _resourceObject.implementsSerializable()) {
            throw new IllegalStateException("Error in class " + _clazz.getName() + ": " + "resources which implement IFXSerializable cannot be indexed");
        }
        this._isIndexed = isIndexed;
    }

	
	/**
	 * Returns true if this is an external resource.
	 */
	public boolean isExternal() {
		return _isExternal;
	}
	
	/**
	 * Sets whether this is an external resource.
	 */
	public void setExternal(boolean isExternal) {
		this._isExternal = isExternal;
	}

	
	/**
	 * Fallback resource ID; -1 if none is set.
	 */
	public int getFallbackResourceId() {
		return _fallbackResourceId;
	}
	
	/**
	 * Defines the fallback resource ID; -1 if none is set.
	 */
	public void setFallbackResourceId(int fallbackResourceId) {
		this._fallbackResourceId = fallbackResourceId;
	}
	
	/**
	 * Returns the fixed language for this resource, or NO_LANGUAGE if no such language applies.
	 */
	public int getFixedLanguage() {
		return _fixedLanguage;
	}

    /**
     * Sets the fixed language for this resource; NO_LANGUAGE if none applies.
     */
	public void setFixedLanguage(int language) {
		this._fixedLanguage = language;
	}
	
	
	private String _url;
	
	private String _bulkUrl;
	
	private boolean _showLoadingProgress;
	
	private int _timeout = 30;
	
	/**
	 * 0xFFFF (65535) marks that no fixed language applies; it is also the initial value of
	 * _fixedLanguage.
	 */
	public static final int NO_LANGUAGE = 0xFFFF;
	
	private int _fixedLanguage = NO_LANGUAGE;
	
	
	public static final int VARIANT_FALLBACK_DISABLED = 0;
	public static final int VARIANT_FALLBACK_FULL = 1;
	public static final int VARIANT_FALLBACK_LOCAL_ONLY = 2;
	
	/**
	 * One of the VARIANT_FALLBACK_* modes.
	 */
	private int _variantFallback;
	
	
	public int getKeyType() {
		return _keyType;
	}

	public String getName() {
		return _name;
	}

	public int getRefreshAge() {
		return _refreshAge;
	}

	public void setRefreshAge(int refreshAge) {
		this._refreshAge = refreshAge;
	}

	public Class<?> getResourceClass() {
		return _clazz;
	}

	/**
	 * Returns the resource class name with '/' as package separator.
	 */
	public String getResourceClassName() {
		// Example: "com.example.Foo" becomes "com/example/Foo". replaceAll takes a regex, so the
		// dot is escaped; a bare "." would replace every character.
		return _clazz.getName().replaceAll("\\.", "/");
	}

	public int getResourceId() {
		return _resourceId;
	}

	public IFXStorageDescriptor getStorageDescriptor() {
		return _storageDescriptor;
	}
	
	/**
	 * Returns the URL prefix for the resource class, i.e. the full URL without
	 * the resource ID.
	 */
	public String getUrl() {
		return _url;
	}
	
	/**
	 * Defines the URL prefix for the resource class, i.e. the full URL without
	 * the resource ID.
	 */
	public void setUrl(String details_url) {
		this._url = details_url;
	}
	
	/**
	 * Returns the bulk URL for the resource class.
	 */
	public String getBulkUrl() {
		return _bulkUrl;
	}
	
	/**
	 * Defines the bulk URL for the resource class.
	 */
	public void setBulkUrl(String details_url) {
		this._bulkUrl = details_url;
	}
	
	
	public boolean showLoadingProgress() {
		return _showLoadingProgress;
	}

	public void setShowLoadingProgress(boolean showLoadingProgress) {
		this._showLoadingProgress = showLoadingProgress;
	}
	
		
	public int getTimeout() {
		return _timeout;
	}

	/**
	 * No range check; zero or negative values are stored as given. The default is 30.
	 */
	public void setTimeout(int timeout) {
		this._timeout = timeout;
	}


	/**
	 * Returns a VARIANT_FALLBACK_* mode. It is VARIANT_FALLBACK_DISABLED (0) until set, because
	 * the field starts at 0.
	 */
	public int getVariantFallback() {
		return _variantFallback;
	}

	/**
	 * The value is not checked against the VARIANT_FALLBACK_* constants.
	 */
	public void setVariantFallback(int variantFallback) {
		this._variantFallback = variantFallback;
	}

	
    private boolean _hasWildcardDelete;
    /**
     * False until setWildcardDelete is called.
     */
    public boolean hasWildcardDelete() {
        return _hasWildcardDelete;
    }

    public void setWildcardDelete(boolean wildcardDeleteEnabled) {
        this._hasWildcardDelete = wildcardDeleteEnabled;
    }

    
    /**
     * Provides the array of field descriptor type codes.
     */
    public short[] getFieldDescriptorArray() { 
        return this._resourceObject.getFieldDescriptorArray();
    }
    

}
