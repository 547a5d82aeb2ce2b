/*
 * Lets the user post a titled comment on the listing held in AppSession.currentListing, optionally
 * as a reply identified by the parentSid extra. The add button handler reads both text fields and
 * sends them through the shared API client. On success it drops the listing's cached comments and
 * closes the screen; on failure the server's field errors are joined one per line in a dialog.
 */
package com.bravaza.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bravaza.App;
import com.bravaza.backend.AddCommentResponseHandler;
import com.bravaza.backend.AppSession;

import java.util.ArrayList;

import ro.mivoria.R;

public class AddCommentActivity extends BackActivity {
	/**
	 * Sid of the comment being replied to; 0 when the intent carries no parentSid extra.
	 */
	private Integer parentSid = 0;
	
	@Override
    protected CharSequence getActivityTitle() {
		return getResources().getString(R.string.add_comment_title);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_comment_activity);
		
		parentSid = getIntent().getIntExtra("parentSid", 0);
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        // Only a back navigation, flagged by BackActivity or by a successful post, gets the
        // reverse closing animation.
        if (AppSession.backPressed) {
        	overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
        }
	}
	
	public void add(View view) {
		hideSoftKeyboard();
		
		String title = ((EditText) findViewById(R.id.title)).getText().toString();
		String comment = ((EditText) findViewById(R.id.comment)).getText().toString();
		AppSession.apiClient.addListingComment(AppSession.currentListing.getSid(), title, comment,
				parentSid, new AddCommentResponseHandler(this){
			@Override
			public void onSuccess() {
				Toast.makeText(context, context.getResources().getString(R.string.toast_comment_added_successfully),
						Toast.LENGTH_SHORT).show();
				// Clears the listing's cached comments, since they no longer include the new one.
				AppSession.currentListing.comments = null;
				// Set before finish() so onPause plays the back navigation animation.
				AppSession.backPressed = true;
				finish();
			}
			
			@Override
			public void onFailure(ArrayList<String> fieldErrors) {
				new AlertDialog.Builder(context)
				.setTitle(App.getStringResource(R.string.field_errors))
				.setMessage(TextUtils.join("\n", fieldErrors))
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
			}
		});
	}
	
}
