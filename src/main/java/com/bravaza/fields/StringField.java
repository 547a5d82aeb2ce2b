/*
 * A single-line text input, and the base whose getInputType subclasses override for numbers,
 * money, addresses or several lines. It can also show a user's profile value under its id,
 * optionally as touchable links; the id constructors let such a field be made in code.
 */
package com.bravaza.fields;

import android.content.Context;
import android.text.InputType;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravaza.data_classes.User;

public class StringField extends Field {
    /** Whether a shown value (mail, phone, web address) can be touched to open it. */
    private boolean linked;
    private EditText editText;

    public StringField() {
    }

    public StringField(String id) {
        this.id = id;
    }

    public StringField(String id, boolean linked) {
        this(id);
        this.linked = linked;
    }

    /**
     * The one flag set createInput applies; subclasses replace it.
     */
    protected int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }

    @Override
    protected View createInput(Context context) {
        editText = new EditText(context);
        editText.setInputType(getInputType());
        // Starts from the site's value; a null value leaves the box empty.
        editText.setText(value);
        return editText;
    }

    @Override
    public String getInputValue() {
        // Never null, so an empty box is sent as "" rather than left out.
        return editText.getText().toString();
    }

    /**
     * Shows the user's value for this field's id; nothing when the user has none.
     */
    public void addDisplayView(Context context, ViewGroup parent, User user) {
        String userValue = user.getValue(id);
        // Null and empty values both add no view.
        if (userValue != null && userValue.length() > 0) {
            TextView textView = new TextView(context);
            textView.setText(userValue);
            if (linked) {
                // ALL detects web and mail addresses, phone numbers and map addresses.
                Linkify.addLinks(textView, Linkify.ALL);
            }
            parent.addView(textView);
        }
    }
}
