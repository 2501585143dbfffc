/*
 * Java-serializable holder for one annotated Page; getPage and get_page both return it, setPage
 * replaces it, and toString embeds the page's own text.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.page.Page;

import java.io.Serializable;

public class Information implements Serializable {
    private static final long serialVersionUID = 1L;

    @IFXSerializableField(position = 0, type = 19)
    private Page _page;

    public Page getPage() {
        return _page;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Information: ");
        sb.append("page=").append(_page);
        return sb.toString();
    }

	public Page get_page() {
		return _page;
	}

	public void setPage(Page page) {
		_page = page;
	}
}
