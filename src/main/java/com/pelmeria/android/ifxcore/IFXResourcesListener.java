package com.pelmeria.android.ifxcore;

import com.pelmeria.android.ifxcore.identifier.IFXIdent;

import java.util.HashMap;
import java.util.List;

/*!
 * Callback interface for resource events: loading, load cancellation, storing and deleting.
 */
public interface IFXResourcesListener
{
    
    /* ---------------------------------------------------------------------------------
     * Group: Resource loading event
     * ---------------------------------------------------------------------------------
    */
    
    /*!
     * called when a resource has been loaded.
     * \param resourceId id of the loaded resource.
     * \param identifier The identifier of the loaded resource.
     * \param info The loaded data.
     */
    public void resourceLoaded(int resourceId, IFXIdent identifier, Object info, boolean inqueue, Object userInfo);
    
    /*!
     * called when an error occurs while the resource with id <res_id> is loaded.
     * \param res_id id of the resource that failed to load.
     */
    public void resourceLoadFailed(int res_id, IFXIdent identifier, IFXError error, Object userInfo);
    
    /*!
     * called with updated information about the progress in loading a resource.
     * \param res_id id of the resource that is being loaded.
     * \param ident identifier of the resource that is being loaded.
     * \param percentage Percentage of data loaded.
     * \param size Total size of the data.
     * \param downloaded current amount of data already loaded.
     */
    public void resourceLoadProgress(int res_id, IFXIdent ident, float percentage, int size, int downloaded, Object userInfo);
    
    /*!
     * called with the state of the resource with id <res_id>.
     * \param res_id id of the requested resource.
     * \param state Current state of the requested resource.
     */
    public void resourceLoadedState(int res_id, IFXIdent ident, IFXResourceState state, Object userInfo);
    
    /*!
     * called when an error occurs while requesting the state of the resource with id <res_id>.
     * \param res_id id of the requested resource.
     */
    public void resourceLoadStateFailed(int res_id, IFXIdent ident, IFXError error, Object userInfo);
    
    /*!
     * called when a bulk load is done, with the loaded, missing and failed entries.
     */
    public void resourceLoadedBulk(int res_id, HashMap<IFXIdent, Object> loaded, List<IFXIdent> missing, HashMap<IFXIdent, IFXError> errored, Object userInfo);
    
    /*!
     * called when all requested entries of a resource are loaded.
     * \param res_id id of the resource.
     */
    public void resourceLoadedAll(int res_id, HashMap<IFXIdent, Object> results, Object userInfo);
    
    /*!
     * called when loading all entries of a resource failed.
     * \param res_id id of the resource.
     */
    public void resourceLoadAllFailed(int res_id, IFXError error, Object userInfo);
    
    
    /* ---------------------------------------------------------------------------------
     * Group: Resource load cancelation events
     * ---------------------------------------------------------------------------------
     */
    
    /*!
     * called when a resource load is cancelled.
     * \param resourceId id of the resource.
     * \param identifier The identifier of the resource.
     */
    public void resourceLoadCancelled(int resourceId, IFXIdent identifier, Object userInfo);
    
    /*!
     * called when an error occurs while a resource load is cancelled.
     * \param resourceId id of the resource.
     */
    public void resourceLoadCancelFailed(int resourceId, IFXIdent identifier, IFXError error, Object userInfo);
    
    
    /* ---------------------------------------------------------------------------------
     * Group: Resource store/delete events
     * ---------------------------------------------------------------------------------
     */
    
    /*!
     * called when a resource has been stored.
     * \param res_id id of the stored resource.
     * \param ident The identifier of the stored resource.
     */
    public void resourceStored(int res_id, IFXIdent ident, Object userInfo);
    
    /*!
     * called when an error occurs while the resource with id <res_id> is stored.
     * \param res_id id of the resource.
     */
    public void resourceStoreFailed(int res_id, IFXIdent ident, IFXError error, Object userInfo);
    
    /*!
     * called when a resource has been deleted.
     * \param res_id id of the deleted resource.
     * \param ident The identifier of the deleted resource.
     */
    public void resourceDeleted(int res_id, IFXIdent ident, Object userInfo);
    
    /*!
     * called when an error occurs while the resource with id <res_id> is deleted.
     * \param res_id id of the resource.
     */
    public void resourceDeleteFailed(int res_id, IFXIdent ident, IFXError error, Object userInfo);
   
}
