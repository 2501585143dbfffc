/*
 * Keeps an editable list of positions together with a cached total of the filtered positions'
 * prices, and tells two groups of listeners when that total is recomputed. getValue computes the
 * total lazily, updateValue and save recompute it and notify update listeners, and editCompleted
 * recomputes it and notifies edit-completed listeners. Listeners are stored as keys of weak maps,
 * so a listener that nothing else references drops out without being removed.
 */
package com.pelmeria.android.resources.lists;

import com.pelmeria.android.App;
import com.pelmeria.android.model.lists.BasketEditCompletedListener;
import com.pelmeria.android.model.lists.BasketUpdateListener;
import com.pelmeria.android.resources.lists.position.Position;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class Basket extends PositionList {
	
	/**
	 * -1 marks the total as not yet computed; any other value is returned by getValue as it
	 * stands.
	 */
	protected float _value = -1;
	private Object _dummyObject;
	private WeakHashMap<BasketUpdateListener, Object> _basketUpdateListeners;
	private WeakHashMap<BasketEditCompletedListener, Object> _basketEditCompletedListeners;
	private static final boolean LOG_DEBUG = false;
	
	public Basket(){
		super();
		_positions = new Position[0];
		_basketUpdateListeners = new WeakHashMap<BasketUpdateListener, Object>();
		_basketEditCompletedListeners = new WeakHashMap<BasketEditCompletedListener, Object>();
	}
	
	@Override
	public boolean isReadOnly() {
		return false;
	}
	
	/**
	 * Returns the cached basket value.
	 * @return The cached basket value.
	 */
	public float getValue() {
		// Normally only the first read after construction computes the sum; later reads return the
		// cached figure until updateValue, save or editCompleted refresh it.
		if (_value == -1) {
			updateValueInternal();
		}
		return _value;
	}

	@Override
	public void save() {
		// The current user is saved before the total is recomputed, so update listeners are only
		// called after that save call returns.
		App.getCurrentUser().save();
		updateValue();
	}

	public void updateValue() {
		updateValueInternal();
		// After adoptBasketUpdateListeners has handed this map to another basket it is null here,
		// and this check makes updating the old basket skip notification.
		if (_basketUpdateListeners != null){
			Set<BasketUpdateListener> s = _basketUpdateListeners.keySet();
			Iterator<BasketUpdateListener> it = s.iterator();
			while (it.hasNext()){
				BasketUpdateListener listener = it.next();
				listener.onBasketUpdated();
			}
		}
	}
	
	public void editCompleted(){
		updateValueInternal();
		Set<BasketEditCompletedListener> s = _basketEditCompletedListeners.keySet();
		Iterator<BasketEditCompletedListener> it = s.iterator();
		while(it.hasNext()){
			BasketEditCompletedListener listener = it.next();
			listener.onBasketEditCompleted();
		}
	}

	/**
	 * Calculates and caches the value from the filtered positions.
	 */
	protected void updateValueInternal() {
		// The sum restarts at zero on each call; for filtered positions priced 2.5 and 4.0 it
		// becomes 6.5, and with no positions it stays 0.
		_value = 0f;
		List<Position> list = getFilteredPositions();
		if (list != null){
			for (Position position : list) {
				_value += position.getTotalPrice();
			}
		}
	}
	
	public void addBasketUpdateListener(BasketUpdateListener listener){
		_basketUpdateListeners.put(listener, _dummyObject);
	}
	
	public void addBasketEditCompletedListener(BasketEditCompletedListener listener){
		_basketEditCompletedListeners.put(listener, _dummyObject);
	}
 	
	public void removeBasketUpdateListener(BasketUpdateListener listener){
		_basketUpdateListeners.remove(listener);
	}
	
	/**
	 * Takes the update listeners away from the old basket and registers
	 * them in this basket. 
	 * @param oldBasket The old basket.
	 */
	public void adoptBasketUpdateListeners(Basket oldBasket){
		if (oldBasket != null){
			// The map object itself is moved, not copied; the old basket keeps null, so no update
			// listeners may be added to or removed from it afterwards, while its updateValue still
			// runs.
			_basketUpdateListeners = oldBasket._basketUpdateListeners;
			oldBasket._basketUpdateListeners = null;
		}
	}
	
	
}
