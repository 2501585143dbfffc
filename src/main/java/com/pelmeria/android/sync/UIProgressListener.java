package com.pelmeria.android.sync;

import android.os.Handler;
import android.os.Message;

import com.pelmeria.android.ifxcore.ProgressListener;

/**
 * Hands progress callbacks from any thread over to the wrapped listener on the handler's thread.
 */
public class UIProgressListener
	implements ProgressListener
{

private static final int MESSAGE_SET_PROGRESS = 0;
private static final int MESSAGE_PROGRESS_FAILED = 1;

private ProgressListener _listener;

	public
	UIProgressListener ( ProgressListener listener)
	{
		_listener = listener;
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object.
	 * Constructing it on a thread without a Looper throws.
	 */
	private Handler _handler = new Handler()
		{
			@Override
			public void
			handleMessage(Message msg)
			{
				switch(msg.what)
				{
				case MESSAGE_SET_PROGRESS:
					Float i = (Float)msg.obj;
					_listener.setProgress(i.floatValue());
					break;
				case MESSAGE_PROGRESS_FAILED:
					Exception ex = (Exception)msg.obj;
					_listener.progressFailed(ex);
					break;
					
				}
				
				super.handleMessage(msg);
			}
	};
	
/**
	Called by a long-running task to indicate to the user that it's making progress.

	@param percentComplete The progress of the task.
*/
@Override
public void
setProgress(
	float percentComplete)
	{
		Message msg = new Message();
		msg.what    = MESSAGE_SET_PROGRESS;
		// Message.obj holds objects, so the float is boxed here and unboxed in handleMessage.
		msg.obj     = new Float(percentComplete);
		
		_handler.sendMessage(msg);
	}//setProgress


/**
	Called by a long-running task to indicate to the user that it failed.

	@param failure The fatal failure.
*/
@Override
public void
progressFailed(
	Exception failure)
	{
		Message msg = new Message();
		msg.what	= MESSAGE_PROGRESS_FAILED;
		msg.obj		= failure;
		
		_handler.sendMessage(msg);
	}//progressFailed

}//class UIProgressListener
