/*
 * Lazily loads the detail of one department and forwards it to observers. getDepartmentDetail
 * starts an asynchronous load while the detail is null and returns the current value, and
 * setDepartmentDetail stores the result and posts it. A failed load is only logged, so observers
 * waiting for it receive no update.
 */
package com.pelmeria.android.model.aggregate;

import android.util.Log;

import com.pelmeria.android.ifxcore.IFXError;
import com.pelmeria.android.resources.DepartmentDetail;
import com.pelmeria.android.resources.DepartmentDetailReceiver;

public class AggregateDepartmentDetail extends AggregateObject implements DepartmentDetailReceiver
{

	private DepartmentDetail _departmentDetail;

	public AggregateDepartmentDetail()
	{
		super();
	}

	public AggregateDepartmentDetail(int id)
	{
		super(id);
	}

	public DepartmentDetail getDepartmentDetail()
	{
		if (_departmentDetail == null)
		{
			_ra.loadDepartmentDetail(_id, this);
		}
		return _departmentDetail;
	}

	@Override
	public void loadDepartmentDetailError(IFXError error, int id)
	{
		Log.w("IFXShop", "loadDepartmentDetailError for id:" + id + ":" + error);
	}

	@Override
	public void setDepartmentDetail(DepartmentDetail departmentDetail, boolean loadedExactEnoughFromCache)
	{
		_departmentDetail = departmentDetail;
		updateObserver(departmentDetail);
	}
}
