/*
 * Shows the site's value as a check box and returns "1" or "0", so an unchecked box is still sent.
 */
package com.bravaza.fields;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

/**
 * A check box; its value is "1" when checked, else "0".
 */
public class BooleanField extends Field {
    private CheckBox checkBox;

    @Override
    protected View createInput(Context context) {
        checkBox = new CheckBox(context);
        // Any value other than "1", null included, starts unchecked.
        checkBox.setChecked("1".equals(value));
        return checkBox;
    }

    @Override
    public String getInputValue() {
        return checkBox.isChecked() ? "1" : "0";
    }
}
