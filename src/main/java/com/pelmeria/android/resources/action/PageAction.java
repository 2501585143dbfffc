/*
 * Action of type PAGE_ACTION whose only serialized field is a Page, set and read as a whole
 * object.
 */
package com.pelmeria.android.resources.action;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.page.Page;
import com.pelmeria.android.util.HashCodeUtil;

public class PageAction extends Action {

    private static final long serialVersionUID = 1L;

    @IFXSerializableField(position = 0, type = 19)
    private Page _page;

    /** @return page. */
    public Page getPage() {
        return _page;
    }

    /** @see Object#hashCode() */
    public int hashCode() {
        int hashCode = 23;
        // Seeds 23 and folds in the page through HashCodeUtil.
        hashCode = HashCodeUtil.hash(hashCode, _page);
        return hashCode;
    }

    /** @see Object#toString() */
    public String toString() {
        StringBuilder result = new StringBuilder();
        // The page is shown through its own toString(), or as null when it is unset.
        result.append("PageAction: page=").append(_page);
        return result.toString();
    }

    public void setPage(Page page) {
        _page = page;
    }

    /** @see Action#getType(). */
    public int getType() {
        return PAGE_ACTION;
    }
}
