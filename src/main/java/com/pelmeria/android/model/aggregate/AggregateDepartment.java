/*
 * Lazily assembles a department and its icon for observers. Getters request missing data from
 * ResourceAccess and return whatever has arrived, and set callbacks store it and post an update.
 * The icon id is read from the loaded department, so getIcon requests nothing until
 * getDepartment's load has completed. Errors are only logged, so observers receive no update when
 * a load fails.
 */
package com.pelmeria.android.model.aggregate;

import android.util.Log;

import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.ifxcore.IFXError;
import com.pelmeria.android.resources.Department;
import com.pelmeria.android.resources.DepartmentReceiver;
import com.pelmeria.android.resources.IconReceiver;
import com.pelmeria.android.resources.Image;

public class AggregateDepartment extends AggregateObject implements
		DepartmentReceiver, IconReceiver {

	/**
	 * Protected, so subclasses can read the loaded department directly.
	 */
	protected Department _department;

	private Image _icon;

	private ImageSize _iconSize;

	public AggregateDepartment() {
		super();
	}

	public AggregateDepartment(int departmentId, ImageSize iconSize) {
		super(departmentId);
		_iconSize = iconSize;
	}

	@Override
	public void setDepartment(Department department, boolean loadedExactEnoughFromCache) {
		this._department = department;
		updateObserver(department);
	}

	@Override
	public void setIcon(Image icon, boolean loadedExactEnoughFromCache) {
		this._icon = icon;
		updateObserver(icon);
	}

	public Department getDepartment() {
		if (_department == null) {
			_ra.loadDepartment(_id, this);
		}
		return _department;
	}

	public Image getIcon() {
		if (_icon == null) {
			if (_department != null && _department.getIconId() != null) {
				_ra.loadIcon(_department.getIconId(), this, _iconSize.width,
						_iconSize.height);
			}
		}
		return _icon;
	}

	@Override
	public void loadDepartmentError(IFXError error, int id) {
		Log.w("IFXShop", "loadDepartmentError for id:" + id + ":" + error);
	}

	@Override
	public void loadIconError(IFXError error, int id) {
		Log.w("IFXShop", "loadIconError for id:" + id + ":" + error);
	}

}
