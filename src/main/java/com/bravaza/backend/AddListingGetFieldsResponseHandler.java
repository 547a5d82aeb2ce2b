/*
 * Turns the add-listing form description into an InputForm plus the ids the later submit needs.
 * Fields are keyed by their id and pictures are copied into a resizable list. The picture limit,
 * add-listing session id and reserved listing id are read out, and all of them reach the
 * subclass's onSuccess together with the category id given at construction.
 */
package com.bravaza.backend;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.bravaza.data_classes.InputForm;
import com.bravaza.data_classes.InputFormPicture;
import com.bravaza.fields.Field;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.Header;

import ro.mivoria.R;

abstract public class AddListingGetFieldsResponseHandler extends ApiResponseHandler {
    /**
     * The category the form was requested for; it is not read from the response but passed
     * straight into the InputForm.
     */
    private String categoryId;

    public AddListingGetFieldsResponseHandler(Context context, String categoryId) {
        super(context, R.string.dialog_add_listing_fields);
        this.categoryId = categoryId;
    }

    abstract public void onSuccess(InputForm inputForm, String addListingSessionId, Integer reservedListingSid);

    @Override
    public void onSuccess(JsonNode resultNode, Header[] headers) {
        try {
            HashMap<String, Field> fields = new HashMap<String, Field>();
            for (Field field: getFieldsFromJsonNode(resultNode.get("fields"))) {
                // A field whose id repeats replaces the earlier one in the map.
                fields.put(field.id, field);
            }
            InputFormPicture[] pictures = AppSession.objectMapper.treeToValue(resultNode.get("pictures"), InputFormPicture[].class);
            ArrayList<InputFormPicture> picturesList = new ArrayList<InputFormPicture>(Arrays.asList(pictures));
            // pic_limit is sent as a JSON string and parsed, so "8" becomes 8, while
            // reserved_listing_id below is read as a JSON number.
            Integer picLimit = Integer.valueOf(resultNode.get("pic_limit").textValue());
            String addListingSessionId = resultNode.get("add_listing_session_id").textValue();
            Integer reservedListingSid = resultNode.get("reserved_listing_id").intValue();
            onSuccess(new InputForm(fields, this.categoryId, picturesList, picLimit), addListingSessionId, reservedListingSid);
        } catch (JsonProcessingException e) {
            onFailure(e.getMessage(), new Throwable());
        }
    }
}
