package com.pelmeria.android.ifxcore;

/*!
 @protocol IFXSearchResultListener Callback interface for search results.
 */
public interface IFXSearchResultListener
{
    /* ---------------------------------------------------------------------------------
	* Group: Search results
    * ---------------------------------------------------------------------------------
	*/
    /*!
     Called with a search result.
     \param searchResult resource id and object ids found.
     */
    public void searchResult(IFXSearchResult searchResult, Object info);


    /*!
     Called with the complete result of a search in one resource.
     \param searchResult resource id and object ids found.
     */
    public void searchCompleteResult(IFXSearchResult searchResult, Object info);

    /*!
     Called when a search is finished.
     */
    public void searchFinished(int resourceId, Object info);
}
