/*
 * Callback told when a favourite delete starts and when it finishes, whether or not the delete
 * succeeded.
 */
package com.velvozo.mobile.adapters;

public interface FavouritesActionListener {

	public void onDeleteStart();
	
	public void onDeleteFinished();
	
	
}
