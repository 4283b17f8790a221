/*
 * Turns ItemInfo records into rows grouped into two sections: entries of type "1" first under a
 * primary header, then all others under an other header. A row with an empty title is an item and
 * one with a title is a section header; that one test sets the view type, whether the row can be
 * clicked, and which view and holder getView builds. Recycled views are reused only when their tag
 * holder matches the row kind. Item rows show the title, a formatted value and a badge that
 * depends on the data source's current item or the item's marked flag.
 */
package com.zenbevio.secure.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenbevio.secure.model.DataSource;
import com.zenbevio.secure.model.ItemInfo;
import com.zenbevio.secure.util.FormatUtils;
import com.zenbevio.secure.util.ItemUtils;
import com.zenbevio.secure.view.ItemView;
import com.zenbevio.secure.view.SectionView;
import com.zenbevio.secure.view.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SecureListAdapter extends BaseAdapter {

    private Context context = null;
    private DataSource dataSource;

    /**
     * Contains only ListEntry objects; getEntry casts every element back to ListEntry.
     */
    private List items = new ArrayList();

    public SecureListAdapter(Context context, DataSource dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }

    public ListEntry getEntry(int index) {
        return (ListEntry) items.get(index);
    }

    /**
     * Each type must be non-null, and each group keeps its input order; types ["2","1","3"] become
     * a primary header, the type-1 entry, an other header, then the type-2 and type-3 entries. A
     * group with no entries gets no header, so an empty list leaves no rows.
     */
    public void setItems(List list) {

        items.clear();

        List abList = new ArrayList(); //类型为"1"的条目
        List bList = new ArrayList();  //其他条目

        for (int i = 0; i < list.size(); i++) {
            ItemInfo r = (ItemInfo) list.get(i);
            ListEntry item = new ListEntry(this, "", r);
            if (r.type.equals("1")) {
                abList.add(item);
            } else {
                bList.add(item);
            }
        }

        if (abList.size() != 0) {
            items.add(new ListEntry(this, Strings.GROUP_PRIMARY, null));
            items.addAll(abList);
        }
        if (bList.size() != 0) {
            items.add(new ListEntry(this, Strings.GROUP_OTHER, null));
            items.addAll(bList);
        }
        // The temporary lists can be cleared, because addAll has already copied their references
        // into items.
        abList.clear();
        bList.clear();

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ListEntry e = getEntry(position);
        // Items return type 1 and headers type 0; both stay below the count of 2 given by
        // getViewTypeCount, as BaseAdapter requires.
        return TextUtils.isEmpty(e.title) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        ListEntry e = getEntry(position);
        // Header entries carry no ItemInfo, so they cannot be selected or clicked.
        return (e.item != null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ListEntry object = getEntry(position);
        if (TextUtils.isEmpty(object.title)) {
            ItemViewHolder holder = null;
            // The tag type is checked, so a recycled header view is never reused for an item row,
            // and the same holds for headers below.
            if (view == null || view.getTag() == null || !(view.getTag() instanceof ItemViewHolder)) {
                view = new ItemView(context);
                holder = new ItemViewHolder(this, view);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }
            bindItem(holder, object);
        } else {
            HeaderViewHolder holder = null;
            if (view == null || view.getTag() == null || !(view.getTag() instanceof HeaderViewHolder)) {
                view = new SectionView(context);
                holder = new HeaderViewHolder(this, view);
                view.setTag(holder);
            } else {
                holder = (HeaderViewHolder) view.getTag();
            }
            bindHeader(holder, object);
        }

        return view;
    }

    private String formatValue(ItemInfo item) {
        // The value goes through FormatUtils first and is then placed into the VALUE_FORMAT
        // pattern using the default locale.
        String valueText = FormatUtils.format(item.value);
        return String.format(Locale.getDefault(), Strings.VALUE_FORMAT, valueText);
    }

    private void bindItem(ItemViewHolder holder, ListEntry object) {
        ItemInfo item = object.item;
        holder.titleText.setText(item.title);
        holder.valueText.setText(formatValue(item));

        // The current badge wins over the marked badge; with no data source only the marked check
        // runs, and GONE clears a badge a recycled row may still show.
        if (dataSource != null && ItemUtils.isCurrent(dataSource.getCurrent(), item)) {
            holder.badgeText.setVisibility(View.VISIBLE);
            holder.badgeText.setText(Strings.CURRENT_TAG);
        } else if (ItemUtils.isMarked(item)) {
                holder.badgeText.setVisibility(View.VISIBLE);
                holder.badgeText.setText(Strings.MARKED_TAG);
        } else {
            holder.badgeText.setVisibility(View.GONE);
        }
    }

    private void bindHeader(HeaderViewHolder holder, ListEntry object) {
        holder.titleText.setText(object.title);
    }
}
