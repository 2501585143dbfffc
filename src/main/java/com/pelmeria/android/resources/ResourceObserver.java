package com.pelmeria.android.resources;

/**
 * resourceId lets one observer tell apart updates coming from several resources.
 */
public interface ResourceObserver
{
	/**
	 * Called when the object the ResourceObserver observes is updated. This
	 * method is an abstraction of the update-method from the Java 'Observer'
	 * 
	 * @param data - The, from the observed source delivered data
	 * @param resourceId - The resource id the data was received from
	 */
	public void objectUpdated(Object data, int resourceId);
}
