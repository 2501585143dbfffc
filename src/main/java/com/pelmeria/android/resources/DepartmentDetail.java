/*
 * Wraps one annotated Page, read with getPage and replaced with setPage.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.page.Page;

public class DepartmentDetail {
    @IFXSerializableField(position = 0, type = 19)
    private Page _page;

    /**
     * Always returns null, so toString prints "description=null" whatever _page holds.
     */
    public String getDescription() {
        return null;
    }

    public Page getPage() {
        return _page;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DepartmentDetail: ");
        sb.append("description=").append(this.getDescription());
        return sb.toString();
    }

    /**
     * Sets the page of the detail object.
     *
     * @param page
     *          the page
     */
    public void setPage(Page page) {
        _page = page;
    }
}
