/*
 * Base type for an article's stock: it stores a delivery state id, resolves it against the current
 * shop's delivery states, and offers quantity and ordered lookups per warehouse. Overloads without
 * a warehouse argument use the current user's warehouse index. The base per-warehouse methods
 * always report UNLIMITED, so a subclass must override them to report other figures.
 */
package com.pelmeria.android.resources;

import android.util.Log;

import com.pelmeria.android.App;
import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.shop.DeliveryState;
import com.pelmeria.android.util.HashCodeUtil;

import java.io.Serializable;

public abstract class Stock implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Equals Integer.MAX_VALUE, the value every base quantity and ordered method returns.
     */
    public static final int UNLIMITED = 0x7fffffff;
    public static final int UNAVAILABLE = -2;
    
    /**
     * Unlike _deliveryStateId, this carries no serialization annotation and is left out of
     * hashCode.
     */
    private int             id;
    
    @IFXSerializableField(position = 0, type = 6)
    protected int           _deliveryStateId;
    
    @Override
    public int hashCode() {
        return HashCodeUtil.hash(23, _deliveryStateId);
    }
    
    public int getDeliveryStateId() {
        return _deliveryStateId;
    }
    
    public DeliveryState getDeliveryState() {
        DeliveryState[] deliveryStates = App.getShop().getDeliveryStates();
        DeliveryState retval = null;
        
        // There is no break, so if several states share the id the last one wins. With no match,
        // null is returned after logging.
        for (DeliveryState deliveryState : deliveryStates) {
            if (deliveryState.getId() == _deliveryStateId) {
                retval = deliveryState;
            }
        }
        
        if (null == retval) {
            Log.e("IFXShop", "Stock.getDeliveryState(): invalid delivery state id: " + _deliveryStateId);
        }
        
        return retval;
    }
    
    public byte getDeliveryStateNumber() {
        DeliveryState[] deliveryStates = App.getShop().getDeliveryStates();
        byte retval = 0;
        
        // Unlike getDeliveryState, this stops at the first match and returns 0 without logging
        // when none matches.
        for (DeliveryState deliveryState : deliveryStates) {
            if (deliveryState.getId() == _deliveryStateId) {
                retval = deliveryState.getNumber();
                break;
            }
        }
        
        return retval;
    }
    
    public int getQuantity() {
        return getQuantity(App.getCurrentUser().getWarehouseIndex());
    }
    
    public int getQuantity(int warehouseId) {
        return 0x7fffffff;
    }
    
    public int getStockForAllWarehouses() {
        return 0x7fffffff;
    }
    
    public int getOrdered() {
        return getOrdered(App.getCurrentUser().getWarehouseIndex());
    }
    
    public int getOrdered(int warehouseId) {
        return 0x7fffffff;
    }
    
    public int getOrderedForAllWarehouses() {
        return 0x7fffffff;
    }
    
    public boolean isUnavailable(int warehouseIndex) {
        // True only when the quantity equals UNAVAILABLE (-2). The base getQuantity never returns
        // that, so the base class never reports unavailable.
        return getQuantity(warehouseIndex) == UNAVAILABLE;
    }
    
    public boolean isUnavailable() {
        return getQuantity(App.getCurrentUser().getWarehouseIndex()) == UNAVAILABLE;
    }
    
    public boolean isLocked() {
        return false;
    }
    
    public int getWarehouseCount() {
        return 0;
    }
    
    public void setDeliveryStateId(int _deliveryStateId) {
        this._deliveryStateId = _deliveryStateId;
    }
    
    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
}
