/*
 * A text field with a numeric keyboard for whole numbers.
 */
package com.bravaza.fields;

import android.text.InputType;

public class IntegerField extends StringField {
    @Override
    protected int getInputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }
}
