/*
 * Wraps every screen's content in a DrawerLayout whose drawer is a white 240 dp list backed by a
 * LeftMenuAdapter. Both setContentView overloads end in the View one, so subclasses get the drawer
 * whichever they call. On each resume the screen registers its adapter with AppSession and
 * rebuilds the menu items, so the Login or Logout item matches the current session.
 */
package com.bravaza.activities;

import android.graphics.Color;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravaza.adapters.LeftMenuAdapter;
import com.bravaza.backend.AppSession;

/**
 * A screen with the left menu, opened from the action bar's home button.
 */
public abstract class AppActivity extends BackActivity {
	private DrawerLayout drawerLayout;
	private LeftMenuAdapter leftMenuAdapter;

	@Override
	public void setContentView(int layoutResId) {
		// Inflated without a parent so the view can be placed into the drawer layout instead.
		setContentView(getLayoutInflater().inflate(layoutResId, null));
	}

	/**
	 * Puts the screen's view into a drawer layout beside the left menu.
	 */
	@Override
	public void setContentView(View view) {
		drawerLayout = new DrawerLayout(this);
		drawerLayout.addView(view, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ListView leftMenu = new ListView(this);
		leftMenu.setBackgroundColor(Color.WHITE);
		leftMenuAdapter = new LeftMenuAdapter(this);
		leftMenu.setAdapter(leftMenuAdapter);
		leftMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The clicked item decides what happens; the adapter only maps the position to it.
				leftMenuAdapter.getItem(position).onClick();
			}
		});
		// 240 dp in pixels, e.g. 480 px at density 2.0.
		int width = (int) (240 * getResources().getDisplayMetrics().density);
		// START gravity is what makes this child the sliding drawer rather than content.
		drawerLayout.addView(leftMenu, new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, GravityCompat.START));
		super.setContentView(drawerLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The menu of the screen in front is the one a login refreshes.
		AppSession.leftMenuAdapter = leftMenuAdapter;
		// LeftMenuAdapter overrides notifyDataSetChanged to rebuild its items, not only to redraw
		// them.
		leftMenuAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			drawerLayout.openDrawer(GravityCompat.START);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void closeLeftMenu() {
		drawerLayout.closeDrawers();
	}
}
