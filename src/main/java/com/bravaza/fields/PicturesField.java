/*
 * Places an empty View as its input and returns null, so save leaves its id out of the values.
 */
package com.bravaza.fields;

import android.content.Context;
import android.view.View;

/**
 * The listing's pictures: the form shows and sends them itself, so this field has no input.
 */
public class PicturesField extends Field {
    @Override
    protected View createInput(Context context) {
        // An empty view keeps the caption and error line of addInputView working.
        return new View(context);
    }

    @Override
    public String getInputValue() {
        return null;
    }
}
