/*
 * LinearLayout that shows a department's HTML description in a WebView it creates on first use.
 * setDepartment starts a new AggregateDepartmentDetail and observes it. updateView wraps the
 * description in a page that links a stylesheet asset and loads it, and every observer callback
 * runs updateView again. _isStarted records whether updateView has run since the last
 * setDepartment, so a caller can defer rendering while the view is hidden. Visibility changes are
 * mirrored to the WebView.
 */
package com.pelmeria.android.catalog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.pelmeria.android.model.aggregate.AggregateDepartmentDetail;
import com.pelmeria.android.resources.Department;
import com.pelmeria.android.resources.DepartmentDetail;
import com.pelmeria.android.resources.ResourceObserver;

public class DepartmentDetailView extends LinearLayout implements ResourceObserver {

    private static final boolean LOG_DEBUG = false;

    private AggregateDepartmentDetail _departmentDetail;
    private WebView _descriptionView;
    private boolean _isStarted;

    public DepartmentDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String _html;

    public void setDepartment(int departmentId, Department department) {
        _departmentDetail = new AggregateDepartmentDetail(departmentId);
        _departmentDetail.addObserver(this);

        // The WebView is created once and reused when the department changes.
        if (_descriptionView == null) {
            _descriptionView = new WebView(getContext());
            addView(_descriptionView);
        }
        _isStarted = false;
        // While hidden, nothing renders and isStarted stays false until the caller calls
        // updateView.
        if (this.getVisibility() == View.VISIBLE) {
            updateView();
        }
    }

    public void updateView() {
        _isStarted = true;
        DepartmentDetail departmentDetail = _departmentDetail.getDepartmentDetail();
        // With no detail or no description the previous HTML stays displayed, but _isStarted is
        // still set.
        if (departmentDetail != null && departmentDetail.getDescription() != null) {
            _html = departmentDetail.getDescription();
            _html = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><link href=\"file:///android_asset/info/iphone.css\" rel=\"stylesheet\" type=\"text/css\" /></head><body>" + _html + "</body></html>";
            if(_descriptionView != null) {
                // An empty base URL is passed along with a null history URL.
                _descriptionView.loadDataWithBaseURL("", _html, "text/html", "UTF-8", null);
            }
        }
    }

    @Override
    public void objectUpdated(Object object, int id) {
        updateView();
    }

    public boolean isStarted() {
        return _isStarted;
    }

    public void toggleVisibility() {
        if (this.getVisibility() == View.VISIBLE)
            setVisibility(GONE);
        else 
            setVisibility(VISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        // The WebView child follows the container's visibility.
        super.setVisibility(visibility);
        if (_descriptionView != null)
            _descriptionView.setVisibility(visibility);
    }

}
