/*
 * A text field whose keyboard suits a postal address.
 */
package com.bravaza.fields;

import android.text.InputType;

public class GeoField extends StringField {
    @Override
    protected int getInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS;
    }
}
