/*
 * Base screen with an action bar up button, an opening animation and the shared
 * AppSession.backPressed flag. The flag is cleared on each resume and set when back or up is
 * pressed, so subclasses such as AddCommentActivity can pick a closing animation in onPause.
 * Subclasses supply the bar's text by overriding getActivityTitle and getActivitySubtitle.
 */
package com.bravaza.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.bravaza.backend.AppSession;
import com.bravaza.utils.Utils;

import ro.mivoria.R;

public abstract class BackActivity extends ActionBarActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setTitle(getActivityTitle());
		getSupportActionBar().setSubtitle(getActivitySubtitle());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppSession.backPressed = false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A zero repeat count flags only the first event of a held back key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			AppSession.backPressed = true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	protected CharSequence getActivityTitle() {
		return getTitle();
	}
	
	protected CharSequence getActivitySubtitle() {
		// Null leaves the action bar without a subtitle.
		return null;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
            	AppSession.backPressed = true;
                finish();
            	break;
            default:
            	ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
    
    public void hideSoftKeyboard() {
    	Utils.hideSoftKeyboard(this);
    }
    
}
