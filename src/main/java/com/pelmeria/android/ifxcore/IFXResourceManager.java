package com.pelmeria.android.ifxcore;

import com.pelmeria.android.ifxcore.identifier.IFXIdent;
import com.pelmeria.android.sync.exceptions.SyncException;

import java.util.HashMap;

/**
 * Central entry point for loading, storing, syncing and searching resources. The *Synchronously
 * methods return results or throw IFXException; the others report through the listener they are
 * given.
 */
public interface IFXResourceManager {

  /**
   * Throws SyncException from the sync package rather than IFXException.
   */
  public void init() throws SyncException;
  
  public void destroy();
  
  
  public void saveShopSpecifier(byte[] attestationBytes);
  
  
  //////////////////////////////////////////
  ///////  EFFICIENT RESOURCE SYNC /////////
  //////////////////////////////////////////
  
  /**
   * Starts synchronization of the given domain.
   */
  public boolean syncDomain(final String domainName, int syncInterval, IFXSyncListener syncListener, final Object userData, String customerId);
  
  /**
   * Cancels the synchronization of the given domain.
   */
  boolean cancelSync(String domainName);
  
  
  ///////////////////////////////////////////////
  /// OPERATORS / QUERYING RESOURCE INSTANCES ///
  ///////////////////////////////////////////////
  
  /**
   * Returns information about the sync state of the given domain and resource.
   */
  public IFXSyncInfo getSyncInfo(String domainName, int resourceId);
  
  // partition name is domain name
  public void registerSyncDomain(String partitionName, String location) throws IFXException;
  
  
  /****************************
   *** FULL-TEXT SEARCHING ***
   ****************************/

  /**
   * Performs a search on the data partitioned by the given resourceId.
   *
   * @param domainName
   * @param resourceId
   * @param tags
   * @param variantFallback
   * @param resultListener benachrichtigt über success, error, abort über den state
   * @param userData
   */
  public void search(String domainName, int resourceId, int[] tags , int variantFallback, final IFXSearchResultListener resultListener, Object userData);


  
  ///////////////////////////
  /// LOAD / BULK LOAD / CANCEL LOAD REQUEST
  ///////////////////////////
  
  /**
   * @param resourceId ID of the data bucket to load
   * @param keyType
   * @param primaryKey
   * @param resultListener Once the instance is loaded, this listener receives a callback.
   * @param userData This unmodified instance is supplied with the callback in order to match it up easily.
   * @param timeout 
   * @param variantFallback
   */
  public void loadInstance(int resourceId, int keyType, IFXIdent primaryKey, IFXResourcesListener resultListener, Object userData, int timeout, int variantFallback); 
  
  /**
   * Asynchronous counterpart of loadAllInstancesSynchronously; results arrive through
   * resultListener together with userData.
   */
  public void loadAllInstances(int resourceId, int keyType, String domainName, IFXResourcesListener resultListener, Object userData); 
  
  public void loadBulkInstances(int resourceId, int keyType, IFXIdent[]keys, String domainName, IFXResourcesListener resultListener, Object userData);
  
  /**
   * customerId is an int here, while syncDomain takes it as a String. fallback plays the role of
   * variantFallback in loadInstance.
   */
  public Object loadInstanceSynchronously(int resourceId, int keyType, IFXIdent primaryKey, int customerId, int fallback, String domainName) throws IFXException;
  
  /**
   * Results are keyed by IFXIdent, so lookups depend on IFXIdent having consistent equals and
   * hashCode.
   */
  public HashMap<IFXIdent,Object> loadAllInstancesSynchronously(int resourceId, int keyType, String domainName) throws IFXException;
  
  /**
   * Same as the overload above, with an explicit language argument.
   */
  public HashMap<IFXIdent,Object> loadAllInstancesSynchronously(int resourceId, int keyType, String domainName, int language) throws IFXException;
  
  public HashMap<IFXIdent,Object> loadBulkInstancesSynchronously(int resourceId, int keyType, IFXIdent[]keys, String domainName) throws IFXException;

  /**
   * Cancels a load operation registered for an object instance.
   *
   * @param resourceId
   * @param keyType
   * @param primaryKey
   * @param listener
   * @param userData
   */
  public void loadInstanceCancel(int resourceId, int keyType, IFXIdent primaryKey, IFXResourcesListener listener, Object userData);
  
  
  public IFXResourceState loadInstanceStateSynchronously(int resourceId, int keyType, IFXIdent primaryKey) throws IFXException;
  
  
  public void loadInstanceState(final int resourceId, int keyType, IFXIdent primaryKey, final IFXResourcesListener resultListener, final Object userData);

  
  
  ///////////////////////////
  /// STORAGE             ///
  ///////////////////////////
  
  /**
   * Saves an instance synchronously.
   * 
   * @param resourceId
   * @param keyType
   * @param primaryKey
   * @param instance
   * @throws IFXException An exception is thrown if the resource cannot be saved.
   */
  public void storeInstanceSynchronously(int resourceId, int keyType, IFXIdent primaryKey, Object instance) throws IFXException;
  
  
  /**
   * Overload with an explicit domainName; the shorter form takes none.
   */
  public void storeInstanceSynchronously(int resourceId, int keyType, IFXIdent primaryKey, String domainName, Object instance) throws IFXException;
  
  
  /**
   * Saves an instance; the given listener receives the completion status.
   */
  public void storeInstance(int resourceId, int keyType, IFXIdent primaryKey, Object instance, IFXResourcesListener completionListener, Object userData) throws IFXException;
  
  public void storeInstance(int resourceId, int keyType, IFXIdent primaryKey, String domainName, Object instance, IFXResourcesListener completionListener, Object userData) throws IFXException;
  
  /**
   * Unlike the other storage methods, this takes a plain int primaryKey and a long shopId instead
   * of an IFXIdent. It declares no exception.
   */
  public void storeUserSyncInfo(long shopId, int resourceId, int keyType, int primaryKey);
  
  public void deleteInstanceSynchronously( int resourceId, int keyType, IFXIdent primaryKey)throws IFXException;
  
  public void deleteInstance(int resourceId, int keyType, IFXIdent primaryKey, IFXResourcesListener completionListener, Object userData) throws IFXException;


  /**
   * Declares no exception, unlike deleteInstanceSynchronously, so failures cannot reach the caller
   * as an IFXException.
   */
  public void deleteResourceSynchronously( int resourceId, int keyType);

  /**
   * Also declares no exception. It is scoped to one domain, while deleteResourceSynchronously
   * takes only the resource ID and key type.
   */
  public void deleteDomainResourcesSynchronously(String domainName, int resourceId);
  
  
  
  public void checkMemory();

  
  
  public void registerResource(IFXResource resourceObject) throws IFXException;
  
  /**
   * Places the resource in a named partition; registerSyncDomain treats partition names as domain
   * names.
   */
  public void registerResource(IFXResource resourceObject, String partitionName) throws IFXException;
  
  
  
  ///////////////////////////////
  ///// RAW BYTE SERIALIZABLES //
  ///////////////////////////////

  public void storeSerializable(final String key, String partition, Object instance) throws IFXException;
  
  /**
   * clazz must implement IFXSerializable. The result is typed as Object, so the caller must cast
   * it.
   */
  public Object loadSerializable(String key, Class<? extends IFXSerializable> clazz) throws IFXException;
  
  public Object loadSerializable(String key, String partition, Class<? extends IFXSerializable> clazz) throws IFXException;
  
  /**
   * Takes no partition, unlike storeSerializable.
   */
  public void deleteSerializable(String key) throws IFXException;

}
