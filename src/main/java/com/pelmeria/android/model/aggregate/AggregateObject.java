/*
 * Base for the aggregates, holding the resource id, the ResourceAccess taken from App, and a weak
 * set of observers. Subclasses call updateObserver from their load callbacks, which posts a
 * message to the handler. The handler then calls objectUpdated on each observer with the delivered
 * object and the id. The status constants are distinct bits, so shouldLoad can test several states
 * with one mask.
 */
package com.pelmeria.android.model.aggregate;

import android.os.Handler;
import android.os.Message;

import com.pelmeria.android.App;
import com.pelmeria.android.resources.ResourceAccess;
import com.pelmeria.android.resources.ResourceObserver;

import java.util.Iterator;
import java.util.WeakHashMap;

public abstract class AggregateObject {

	public static final int STATUS_INIT = 1;

	public static final int STATUS_LOADING = 2;

	public static final int STATUS_LOADED = 4;

	public static final int STATUS_FAILURE = 8;

	protected static final int MESSAGE_OBJECT_UPDATED = 0;

	/**
	 * Dispatches updates to all registered observers.
	 **/
	protected Handler _handler = new Handler() {
		// The handler is created without a Looper, so it belongs to the constructing thread's
		// looper; observers are called there, after updateObserver has returned.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MESSAGE_OBJECT_UPDATED:
				Iterator<ResourceObserver> iterator = _observers.keySet().iterator();
				while (iterator.hasNext()) {
					ResourceObserver observer = iterator.next();
					observer.objectUpdated(msg.obj, _id);
				}
				break;
			}

			super.handleMessage(msg);
		}
	};

	protected ResourceAccess _ra;

	/**
	 * Observers are the weakly held keys, and the values are unused, so an observer nothing else
	 * references can drop out without removeObserver.
	 */
	protected WeakHashMap<ResourceObserver, Object> _observers;

	protected int _id;

	public AggregateObject(int id) {
		_ra = App.getResourceAccess();
		_id = id;
		_observers = new WeakHashMap<ResourceObserver, Object>();
	}

	public AggregateObject() {
		this(0);
	}

	public void addObserver(ResourceObserver observer) {
		_observers.put(observer, null);
	}

	public void removeObserver(ResourceObserver observer)
	{
		_observers.remove(observer);
	}
	
	public void setId(int id) {
		_id = id;
	}

	public int getId() {
		return _id;
	}

	/**
	 * Sends an update message through the handler to notify the observers
	 */
	public void updateObserver(Object object) {
		Message msg = new Message();
		msg.what = MESSAGE_OBJECT_UPDATED;
		msg.obj = object;
		_handler.sendMessage(msg);
	}

	/**
	 * Example: FAILURE is 8 and 8 & (2|4) is 0, so a reload starts, while LOADING is 2 and gives
	 * 2, so a pending load is not repeated.
	 */
	protected final boolean shouldLoad(int status) {
		// If the state is not LOADING or LOADED, we should load new (e.g. status = INIT or FAILURE)
		return (status & (STATUS_LOADING | STATUS_LOADED)) == 0; 
	}
}
