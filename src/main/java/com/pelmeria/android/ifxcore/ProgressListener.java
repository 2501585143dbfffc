/*
 * Callback that receives a float progress value, or the exception reported on failure.
 */
package com.pelmeria.android.ifxcore;

public interface ProgressListener
{
	void setProgress( float progress );
	void progressFailed( Exception e );
}
