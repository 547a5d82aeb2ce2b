/*
 * Base of every form input: addInputView stacks the caption, the subclass's input and a red error
 * line. Subclasses build their input in createInput and read it back in getInputValue;
 * addInputView must run first, since it creates the views those calls and showError use.
 */
package com.bravaza.fields;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A field of a listing form, read by Jackson from the site's "fields"; the subclass is picked by
 * its "type". "value" is the value the site holds, "error" what it found wrong with it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class Field {
    public String id;
    public String caption;
    public String value;
    public String error;
    /**
     * Created by addInputView; showError needs it.
     */
    private TextView errorView;

    /**
     * Adds the caption, the input and the error line to the form.
     */
    public void addInputView(Context context, ViewGroup form) {
        TextView captionView = new TextView(context);
        captionView.setText(caption);
        form.addView(captionView);
        form.addView(createInput(context));
        errorView = new TextView(context);
        errorView.setTextColor(Color.RED);
        form.addView(errorView);
        // Shows the error sent with the form at once, or hides the line when there is none.
        showError(error);
    }

    protected abstract View createInput(Context context);

    /**
     * The value to save; null sends nothing.
     */
    public abstract String getInputValue();

    public void showError(String error) {
        errorView.setText(error);
        // GONE rather than INVISIBLE, so a field without an error takes no space.
        errorView.setVisibility(error == null ? View.GONE : View.VISIBLE);
    }
}
