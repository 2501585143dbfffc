/*
 * Department aggregate for search screens that reports its department through a second, separately
 * set observer. loadDepartment fetches the department once through _ra and caches it in the
 * inherited _department. It then posts this aggregate to _secondaryHandler, as a call on an
 * already loaded instance also does. handleMessage passes the aggregate and _id to the secondary
 * observer.
 */
package com.pelmeria.leshop.model.aggregate;

import android.os.Handler;
import android.os.Message;

import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.ifxcore.IFXError;
import com.pelmeria.android.model.aggregate.AggregateDepartment;
import com.pelmeria.android.resources.Department;
import com.pelmeria.android.resources.DepartmentReceiver;
import com.pelmeria.android.resources.ResourceObserver;

public class AggregateSearchDepartment extends AggregateDepartment {

    private static final boolean LOG_DEBUG = false;

    private ResourceObserver _secObserver;

    /**
     * Only stored and read by this class; loading does not use it.
     */
    private boolean _showParentDep;


    public AggregateSearchDepartment(int id, ImageSize size) {
        super(id, size);
    }

    public void setShowParentDep(boolean show) {
        _showParentDep = show;
    }

    public boolean secondaryObserverExists() {
        return _secObserver != null;
    }

    public boolean isShowParentDep() {
        return _showParentDep;
    }

    public void loadDepartment() {
        if (_department == null) {
            // A load error is ignored, so the secondary observer is never called when loading
            // fails.
            _ra.loadDepartment(_id, new DepartmentReceiver() {

                @Override
                public void setDepartment(Department department, boolean update) {

                    AggregateSearchDepartment.this._department = department;
                    updateSecondaryObserver(AggregateSearchDepartment.this);
                }

                @Override
                public void loadDepartmentError(IFXError error, int requestId) {
                }
            });
        } else {
            updateSecondaryObserver(this);
        }
    }

    /**
     * Returns null until a load has finished; it never starts a load itself.
     */
    public Department getDepartmentSynchronously() {

        return _department;
    }

    public void setSecondaryObserver(ResourceObserver observer) {
        _secObserver = observer;
    }

    //- HANDLER for observer ------------------------------------------------------------------------

    /**
     * Updates the secondary observer by calling its {@code objectUpdated} method through the
     * secondary handler.
     */
    protected void updateSecondaryObserver(Object object) {
        // Going through the handler delivers the update on the handler's thread even when the
        // receiver callback runs elsewhere. In the cached case the update arrives after
        // loadDepartment has returned.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = object;
        _secondaryHandler.sendMessage(msg);
    }

    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that constructs
     * this aggregate, and that thread must have one.
     */
    protected Handler _secondaryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {

                // The observer is read at delivery time, so one set after loadDepartment but
                // before the message is handled still gets the update; with no observer the update
                // is dropped.
                if (AggregateSearchDepartment.this._secObserver != null) {
                    AggregateSearchDepartment.this._secObserver.objectUpdated(msg.obj, AggregateSearchDepartment.this._id);
                }
            }

            super.handleMessage(msg);
        }
    };

}
