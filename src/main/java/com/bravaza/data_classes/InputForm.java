/*
 * Built with all four parts at once. The fields map is keyed by field id, the same id
 * InputFormActivity uses as the key of saved values and to match error answers.
 */
package com.bravaza.data_classes;

import com.bravaza.fields.Field;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A listing form as the site sends it: its fields by id, the listing's pictures and how many it
 * may have.
 */
public class InputForm {
    public HashMap<String, Field> fields;
    public String categoryId;
    public ArrayList<InputFormPicture> pictures;
    /**
     * Upper bound on thumbnails in the form, counting existing and newly picked pictures together.
     */
    public Integer picLimit;

    public InputForm(HashMap<String, Field> fields, String categoryId, ArrayList<InputFormPicture> pictures, Integer picLimit) {
        this.fields = fields;
        this.categoryId = categoryId;
        this.pictures = pictures;
        this.picLimit = picLimit;
    }
}
