/*
 * Callbacks that receive IFXSearchResult objects, then a finish signal naming the resource id.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.IFXSearchResult;

public interface SearchResultListener
{
	void searchResult(IFXSearchResult result);
	void searchCompleteResult(IFXSearchResult result);
	void searchFinished(int resourceId);
	
}
