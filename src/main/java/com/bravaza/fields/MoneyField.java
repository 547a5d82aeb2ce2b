/*
 * A numeric field that also accepts a decimal point, e.g. 12.50.
 */
package com.bravaza.fields;

import android.text.InputType;

public class MoneyField extends StringField {
    @Override
    protected int getInputType() {
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    }
}
