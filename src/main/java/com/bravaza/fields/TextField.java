/*
 * A text field that accepts several lines of input.
 */
package com.bravaza.fields;

import android.text.InputType;

public class TextField extends StringField {
    @Override
    protected int getInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
    }
}
