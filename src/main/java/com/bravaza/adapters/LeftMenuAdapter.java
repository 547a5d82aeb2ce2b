/*
 * Holds three menu items: Login (id 0) or Logout (id 1), then Add listing (id 2) and My listings
 * (id 3). The list is built in the constructor and rebuilt on every notifyDataSetChanged, so
 * calling that after a login or logout swaps the first item. Each row is a plain text view showing
 * the item's title.
 */
package com.bravaza.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravaza.activities.AddListingMetadataActivity;
import com.bravaza.activities.AppActivity;
import com.bravaza.activities.MyListingsActivity;
import com.bravaza.backend.AppSession;
import com.bravaza.menu_items.LeftMenuItem;
import com.bravaza.menu_items.LoginLeftMenuItem;
import com.bravaza.menu_items.LogoutLeftMenuItem;

import java.util.ArrayList;

import ro.mivoria.R;

/**
 * The left menu: Login or Logout as the session stands, then the screens of the logged-in user.
 */
public class LeftMenuAdapter extends BaseAdapter {
    private AppActivity activity;
    private ArrayList<LeftMenuItem> items = new ArrayList<LeftMenuItem>();

    public LeftMenuAdapter(AppActivity activity) {
        this.activity = activity;
        addItems();
    }

    private void addItems() {
        // Cleared first, so a rebuild never duplicates items.
        items.clear();
        items.add(AppSession.loggedIn() ? new LogoutLeftMenuItem(activity, 1) : new LoginLeftMenuItem(activity, 0));
        items.add(new LeftMenuItem(activity, activity.getString(R.string.add_listing_title), true, 2, AddListingMetadataActivity.class));
        items.add(new LeftMenuItem(activity, activity.getString(R.string.my_listings_title), true, 3, MyListingsActivity.class));
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds before the base call, so the list view redraws from current items.
        addItems();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LeftMenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item's own id rather than its position, e.g. 3 for My listings.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one; otherwise inflates the platform's one-line layout,
        // whose root is a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(items.get(position).title);
        return view;
    }
}
