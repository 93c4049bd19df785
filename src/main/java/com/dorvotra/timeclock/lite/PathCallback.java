/*
 * Receives a selected path as a string through onPathSelected.
 */
package com.dorvotra.timeclock.lite;

public interface PathCallback {
	
	public abstract void onPathSelected(String path);
}
