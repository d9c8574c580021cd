/*
 * Backs the sections menu. addItem appends an item, and each item becomes one row whose text is
 * the item's name. The row's position doubles as its id. MainActivity gets the picked item back
 * through getItem, so the list order here is the order of positions there.
 */
package com.renretia.apps.footballplus.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections menu: one row a section, showing the section's name.
 */
public class NavigationAdapter extends BaseAdapter {
    public enum NavigationType {
        INTERNATIONAL_LIVE, LIVE_WITH_GROUP, INTERNATIONAL, TOP_SCORER
    }

    private final Context context;
    private final List<NavigationItem> items = new ArrayList<NavigationItem>();

    public NavigationAdapter(Context context) {
        this.context = context;
    }

    public void addItem(NavigationItem item) {
        items.add(item);
        // notifyDataSetChanged makes an attached list redraw, so items added after setListAdapter
        // still appear.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NavigationItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a recycled row. The cast holds because this adapter only inflates
        // simple_list_item_1, whose root view is a TextView.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        row.setText(getItem(position).getName());
        return row;
    }
}
