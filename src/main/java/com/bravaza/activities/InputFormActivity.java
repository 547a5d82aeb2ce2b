/*
 * Builds a scrollable form from the session's InputForm: each field adds its caption, input and
 * error line, then come the picture thumbnails, the add-picture button and the save button.
 * Removing or picking pictures only records them in two queues, sids to delete and cache file
 * paths to upload; nothing is sent until save. Subclasses supply saveInfo and proceed. Once
 * infoSaved is true, save skips the fields and only runs the picture queues for listingSid, each
 * request started from the previous one's success.
 */
package com.bravaza.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.bravaza.backend.ApiResponseHandler;
import com.bravaza.backend.AppSession;
import com.bravaza.backend.DeleteListingPictureResponseHandler;
import com.bravaza.data_classes.InputForm;
import com.bravaza.data_classes.InputFormPicture;
import com.bravaza.fields.Field;
import com.loopj.android.image.SmartImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

import ro.mivoria.R;

/**
 * The listing form of AppSession.currentInputForm: its fields, then its pictures. Save sends the
 * info once (saveInfo), then deletes the pictures removed here and uploads those added, one at a
 * time, and calls proceed().
 */
public abstract class InputFormActivity extends BackActivity {
	/**
	 * Request code that links onActivityResult to the picker started by the add-picture button.
	 */
	private static final int PICK_PICTURE = 1;
	/**
	 * Listing the picture requests are sent for; save passes it to deleteNextPicture once
	 * infoSaved is set.
	 */
	protected Integer listingSid;
	/**
	 * When true, a later save sends no fields again and goes straight to the picture queues.
	 */
	protected boolean infoSaved = false;
	private InputForm inputForm;
	private LinearLayout picturesLayout;
	private Button addPictureButton;
	/**
	 * Sids of existing pictures touched for removal; the head is deleted first.
	 */
	private ArrayList<Integer> picturesToDelete = new ArrayList<Integer>();
	/**
	 * Cache file paths of picked pictures, uploaded in order; the path also serves as the key for
	 * removal.
	 */
	private ArrayList<String> picturesToUpload = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field, so the form stays on this InputForm even if AppSession's changes later.
		inputForm = AppSession.currentInputForm;
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		// Fields appear in the HashMap's iteration order, which need not match the order the site
		// sent.
		for (Field field : inputForm.fields.values()) {
			field.addInputView(this, form);
		}
		picturesLayout = new LinearLayout(this);
		form.addView(picturesLayout);
		for (InputFormPicture picture : inputForm.pictures) {
			// Existing pictures carry their sid, so touching one queues a delete.
			addPictureView(picture.getPictureUrl(), picture.sid);
		}
		addPictureButton = addButton(form, R.string.input_form_add_picture, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// GET_CONTENT with an image type lets any picker app return one image URI.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_PICTURE);
			}
		});
		addButton(form, R.string.input_form_save, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				save();
			}
		});
		// Runs after both buttons exist; hides the add button at once if the listing already has
		// picLimit pictures.
		showAddPictureButton();
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(form);
		setContentView(scrollView);
	}

	private Button addButton(LinearLayout form, int text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		form.addView(button);
		return button;
	}

	/**
	 * Shows a picture of the form, by its URL or, when added here, its file; touching it removes it.
	 * A picture the listing has (pictureSid) is deleted on save, one added here is not uploaded.
	 */
	private void addPictureView(final String url, final Integer pictureSid) {
		final SmartImageView picture = new SmartImageView(this);
		// A local path becomes a file: URI so the view loads it the way it loads a web URL.
		picture.setImageUrl(pictureSid != null ? url : new File(url).toURI().toString());
		picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (pictureSid != null) {
					// The thumbnail goes now, but the site keeps the picture until save runs the
					// delete queue.
					picturesToDelete.add(pictureSid);
				} else {
					picturesToUpload.remove(url);
				}
				picturesLayout.removeView(picture);
				// A removal can bring the count back under picLimit and show the add button again.
				showAddPictureButton();
			}
		});
		// Square 96 dp thumbnails, e.g. 288 px at density 3.0.
		int size = (int) (96 * getResources().getDisplayMetrics().density);
		picturesLayout.addView(picture, size, size);
	}

	private void showAddPictureButton() {
		// Counts every thumbnail on screen, existing and added alike; with picLimit 5, five
		// thumbnails hide the button and four show it.
		addPictureButton.setVisibility(picturesLayout.getChildCount() < inputForm.picLimit ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, a cancelled picker and a result without data.
		if (requestCode != PICK_PICTURE || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		// The chosen picture is copied, since a content URI is no file to upload.
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			// A fresh uniquely named file in the cache dir, so several picks never overwrite each
			// other.
			File file = File.createTempFile("picture", ".jpg", getCacheDir());
			try (OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				// Copies in 8 KB chunks until read reports no more bytes.
				for (int read; (read = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, read);
				}
			}
			// Queued only after the copy completed, so a failed read or write adds no picture.
			picturesToUpload.add(file.getPath());
			addPictureView(file.getPath(), null);
			showAddPictureButton();
		} catch (IOException e) {
			Toast.makeText(this, R.string.toast_service_error, Toast.LENGTH_SHORT).show();
		}
	}

	private void save() {
		hideSoftKeyboard();
		// After the info was stored once, another save only retries the picture queues.
		if (infoSaved) {
			deleteNextPicture(listingSid);
			return;
		}
		HashMap<String, String> values = new HashMap<String, String>();
		for (Field field : inputForm.fields.values()) {
			String value = field.getInputValue();
			// Fields returning null, such as PicturesField, are left out of the map entirely.
			if (value != null) {
				// Keyed by field id, e.g. a field "Price" holding 100 gives {"Price": "100"}.
				values.put(field.id, value);
			}
		}
		saveInfo(values);
	}

	/**
	 * Sends the collected values; what happens after the answer is up to the subclass.
	 */
	protected abstract void saveInfo(HashMap<String, String> fields);

	/**
	 * Reached once both picture queues are empty.
	 */
	protected abstract void proceed();

	/**
	 * Deletes the next removed picture, else uploads the next added one, else proceeds. A picture
	 * leaves its list once the site has taken it, so a failed one is sent again on the next save.
	 */
	protected void deleteNextPicture(final Integer listingSid) {
		// All deletes run before any upload, and each next request starts only from the previous
		// one's success, so requests never overlap.
		if (!picturesToDelete.isEmpty()) {
			AppSession.apiClient.deletePicture(listingSid, picturesToDelete.get(0),
					new DeleteListingPictureResponseHandler(this, picturesToDelete.size()) {
				@Override
				public void onSuccess() {
					// Removed only after success, so a failed delete stays at the head for the
					// next save.
					picturesToDelete.remove(0);
					deleteNextPicture(listingSid);
				}
			});
		} else if (!picturesToUpload.isEmpty()) {
			AppSession.apiClient.uploadPicture(listingSid, picturesToUpload.get(0),
					new ApiResponseHandler(this, R.string.dialog_saving_listing) {
				@Override
				public void onSuccess(JsonNode resultNode, Header[] headers) {
					// With two paths queued, this callback starts the second upload, and proceed
					// follows that one's success.
					picturesToUpload.remove(0);
					deleteNextPicture(listingSid);
				}
			});
		} else {
			// Also reached at once when no picture was removed or added.
			proceed();
		}
	}

	protected void showErrors(HashMap<String, Field> fields) {
		// Walks this form's fields rather than the answer's, so a field the answer omits gets its
		// error cleared.
		for (Field field : inputForm.fields.values()) {
			Field answered = fields.get(field.id);
			// A null error hides the field's error line.
			field.showError(answered == null ? null : answered.error);
		}
	}
}
