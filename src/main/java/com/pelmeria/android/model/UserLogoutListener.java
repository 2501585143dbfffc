package com.pelmeria.android.model;

/**
 * Listener registered at the User to get informed when the User did logout,
 * without the need to implement a receiver in every activity.
 *
 */
public interface UserLogoutListener 
{
	/**
	 * Method called when the User did logout
	 */
	public void onUserDidLogout( );

}
