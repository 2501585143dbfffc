package com.pelmeria.android.common.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmeria.ifxshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * Grouped lists (positions by department, quantity differences) join one HeaderListAdapter per
 * group in a MultiListAdapter: each group shows its title row, which cannot be clicked, above its
 * own rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HeaderListAdapterTest {

    @Test
    public void eachGroupShowsItsTitleAboveItsRows() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<BaseAdapter> groups = new ArrayList<BaseAdapter>();
        groups.add(new HeaderListAdapter(context, rows(context, "Milk", "Butter"), new GroupHeaderListItem(context, "Dairy")));
        groups.add(new HeaderListAdapter(context, rows(context, "Bread"), new GroupHeaderListItem(context, "Bakery")));
        MultiListAdapter list = new MultiListAdapter(context, groups);

        assertEquals(5, list.getCount());
        assertEquals("Milk", list.getItem(1));
        assertEquals("Butter", list.getItem(2));
        assertEquals("Bakery", ((ListItem) list.getItem(3)).getName());
        assertEquals("Bread", list.getItem(4));

        assertFalse(list.isEnabled(0));
        assertTrue(list.isEnabled(2));
        assertFalse(list.isEnabled(3));

        // The title row keeps its own view; the rows are still recycled by their own type.
        assertEquals(AdapterView.ITEM_VIEW_TYPE_IGNORE, list.getItemViewType(3));
        assertEquals(0, list.getItemViewType(4));
        TextView title = (TextView) list.getView(3, null, new ListView(context)).findViewById(R.id.text);
        assertEquals("Bakery", title.getText().toString());
    }

    private static ArrayAdapter<String> rows(Context context, String... names) {
        return new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names);
    }
}
