/*
 * Builds one adapter over three items and checks the rows it makes: two type "1" items under the
 * "常用" header, then the "其他" header and the type "2" item, with badges set from the marked flag
 * and from the current item.
 */
package com.zenbevio.secure.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.widget.TextView;

import com.zenbevio.secure.model.ItemInfo;
import com.zenbevio.secure.view.ViewIds;

/**
 * An example of the library's use: items of type "1" come first under their own title, the current
 * item wears the current badge and a marked one the marked badge.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureListAdapterTest {

	@Test
	public void groupsItemsAndBadgesThem() {
		ItemInfo other = item("2", "B", false), primary = item("1", "A", true), current = item("1", "C", false);
		// The current item comes from this lambda, which returns the third item.
		SecureListAdapter adapter = new SecureListAdapter(RuntimeEnvironment.getApplication(), () -> current);
		adapter.setItems(Arrays.asList(other, primary, current));

		// Five rows: two headers plus three items, in the order 常用, A, C, 其他, B.
		assertEquals(5, adapter.getCount());
		assertEquals("常用", text(adapter, 0, ViewIds.HEADER_TITLE));
		// The header row is not enabled, so it can't be selected like an item.
		assertFalse(adapter.isEnabled(0));
		assertEquals("已标记", text(adapter, 1, ViewIds.ITEM_BADGE));
		assertEquals("当前", text(adapter, 2, ViewIds.ITEM_BADGE));
		assertEquals("其他", text(adapter, 3, ViewIds.HEADER_TITLE));
		assertEquals("B", text(adapter, 4, ViewIds.ITEM_TITLE));
		// B is neither marked nor current, so its badge view is hidden.
		assertEquals(View.GONE, adapter.getView(4, null, null).findViewById(ViewIds.ITEM_BADGE).getVisibility());
	}

	private static ItemInfo item(String type, String title, boolean marked) {
		ItemInfo item = new ItemInfo();
		item.type = type;
		item.title = title;
		item.value = " 1 ";
		item.marked = marked;
		return item;
	}

	private static String text(SecureListAdapter adapter, int row, int id) {
		// No view is offered for reuse and no parent is given.
		return ((TextView) adapter.getView(row, null, null).findViewById(id)).getText().toString();
	}
}
