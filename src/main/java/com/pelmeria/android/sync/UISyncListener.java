/*
 * Forwards sync callbacks from whatever thread reports them to a wrapped listener, on the thread
 * whose Looper was current when this object was built. Each interface method packs its arguments
 * into a Message with a type code and posts it to the internal Handler. The Handler unpacks the
 * arguments and calls the same method on the wrapped listener, so callbacks arrive in the order
 * they were posted.
 */
package com.pelmeria.android.sync;

import android.os.Handler;
import android.os.Message;

import com.pelmeria.android.ifxcore.IFXError;
import com.pelmeria.android.ifxcore.IFXSyncListener;

public class UISyncListener
	implements IFXSyncListener {

	/**
	 * Type codes stored in Message.what; the handler's switch maps each code back to a listener
	 * call, so a new callback needs a code in both places.
	 */
	private static final int MESSAGE_WILL_SYNC = 0;
	private static final int MESSAGE_DOES_SYNC = 1;
	
	private static final int MESSAGE_SET_SYNC_PROGRESS = 2;
	
	private static final int MESSAGE_SYNC_DATA_AVAILABLE = 3;
	private static final int MESSAGE_SYNC_FINISHED = 4;
	private static final int MESSAGE_SYNC_FAILED = 5;
	private static final int MESSAGE_SYNC_SESSION_EXPIRED = 6;

	private IFXSyncListener _listener;
	/**
	 * Handler() binds to the Looper of the constructing thread, so an instance must be created on
	 * the thread meant to receive callbacks, such as the UI thread.
	 */
	private Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_WILL_SYNC: {
				int start = msg.arg1;
				int end = msg.arg2;
				_listener.willSync(start, end);
				break;
			}
			case MESSAGE_DOES_SYNC: {
				int current = msg.arg1;
				_listener.doesSync(current);
				break;
			}
			case MESSAGE_SET_SYNC_PROGRESS: {
				// setSyncProgress boxed the float into Message.obj, so it is unboxed here.
				float progress = (Float)msg.obj;
				_listener.setSyncProgress(progress);
				break;
			}
			case MESSAGE_SYNC_DATA_AVAILABLE:
				_listener.syncDataAvailable();
				break;
			case MESSAGE_SYNC_FINISHED:
				_listener.syncFinished();
				break;
			case MESSAGE_SYNC_FAILED: {
				IFXError error = (IFXError)msg.obj;
				_listener.syncFailed(error);
				break;
			}
			case MESSAGE_SYNC_SESSION_EXPIRED: {
				IFXError error = (IFXError)msg.obj;
				_listener.syncFailed(error);
				break;
			}
			}
			super.handleMessage(msg);
		}
	};
	
	public UISyncListener(IFXSyncListener listener) {
		// A null target is rejected at construction because the handler dereferences it later on
		// the receiving thread.
		if (listener == null)
			throw new IllegalArgumentException("listener cannot be null");
		
		_listener = listener;
	}
	
	@Override
	public void willSync(int start, int end) {
		Message message = new Message();
		message.what = MESSAGE_WILL_SYNC;
		message.arg1 = start;
		message.arg2 = end;
		
		_handler.sendMessage(message);
	}

	@Override
	public void doesSync(int current) {
		Message message = new Message();
		message.what = MESSAGE_DOES_SYNC;
		message.arg1 = current;

		_handler.sendMessage(message);
	}

	@Override
	public void setSyncProgress(float progress) {
		Message message = new Message();
		message.what = MESSAGE_SET_SYNC_PROGRESS;
		message.obj = progress;
		_handler.sendMessage(message);
	}

	@Override
	public void syncDataAvailable() {
		Message message = new Message();
		message.what = MESSAGE_SYNC_DATA_AVAILABLE;
		_handler.sendMessage(message);
	}
	
	@Override
	public void syncFinished() {
		Message message = new Message();
		message.what = MESSAGE_SYNC_FINISHED;
		_handler.sendMessage(message);
	}

	@Override
	public void syncFailed(IFXError error) {
		Message message = new Message();
		message.what = MESSAGE_SYNC_FAILED;
		message.obj = error;
		_handler.sendMessage(message);
	}
}
