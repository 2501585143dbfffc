package com.pelmeria.android.sync.handlers;

/**
 * Callback that is called after completing the Text search 
 *
 */
public interface SearchResponseHandler {
	/** 
	 * Defines implementation actions after successfully completing the search. 
	 */
	public void searchCompleted();
	
	/** 
	 * Defines implementation actions after failing the search. 
	 */
	public void searchFailed(Exception e);

}
