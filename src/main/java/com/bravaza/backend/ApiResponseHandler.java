/*
 * Base for the API response handlers. It turns loopj's raw text replies into the backend's JSON
 * envelope and shows a progress dialog that the user cannot dismiss while a request runs.
 * onSuccess(int, ...) parses the body and passes the "result" node to the subclass's
 * onSuccess(JsonNode, Header[]) when status is "success". An "error" status goes instead to
 * onFailure(JsonNode), which toasts the error text. Parse errors, and failure replies reaching
 * onFailure(String, Throwable), end there and show either the server's error or a generic
 * service-error toast. Subclasses use getFieldsFromJsonNode to build typed form fields.
 */
package com.bravaza.backend;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.bravaza.fields.BooleanField;
import com.bravaza.fields.Field;
import com.bravaza.fields.GeoField;
import com.bravaza.fields.IntegerField;
import com.bravaza.fields.ListField;
import com.bravaza.fields.MoneyField;
import com.bravaza.fields.PicturesField;
import com.bravaza.fields.StringField;
import com.bravaza.fields.TextField;
import com.bravaza.fields.TreeField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.apache.http.Header;

import ro.mivoria.R;

abstract public class ApiResponseHandler extends TextHttpResponseHandler {
    protected Context context;
    private ProgressDialog dialog;
    private String loadingMessage;
    // loopj holds a handler only weakly while its reply waits for the main thread; this keeps
    // each one from its creation until onFinish(), so no reply is lost.
    private static final HashSet<ApiResponseHandler> pending = new HashSet<ApiResponseHandler>();

    /**
     * A resource id of 0 means no loading message, so the request runs without a dialog.
     */
    public ApiResponseHandler(Context context, int loadingMessage) {
        this.context = context;
        this.loadingMessage = (loadingMessage == 0) ? null : context.getResources().getString(loadingMessage);
        this.dialog = new ProgressDialog(context);
        // Only onFinish closes the dialog; the user cannot cancel it.
        this.dialog.setCancelable(false);
        pending.add(this);
    }

    /**
     * For messages built at run time, e.g. with a count appended; a null message likewise
     * suppresses the dialog.
     */
    public ApiResponseHandler(Context context, String loadingMessage) {
        this.context = context;
        this.loadingMessage = loadingMessage;
        this.dialog = new ProgressDialog(context);
        this.dialog.setCancelable(false);
        pending.add(this);
    }

    abstract public void onSuccess(JsonNode resultNode, Header[] headers);

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        try {
            JsonNode rootNode = AppSession.objectMapper.readValue(responseString, JsonNode.class);
            // status must be present as a text node; subclasses see only the "result" subtree, not
            // the whole envelope.
            if (rootNode.get("status").textValue().equals("success")) {
                onSuccess(rootNode.get("result"), headers);
            } else if (rootNode.get("status").textValue().equals("error")) {
                onFailure(rootNode.get("error"));
            } else {
                // Any other status is passed on as a plain message; "Unknown status" is not JSON,
                // so onFailure below ends in the generic toast and a log line.
                onFailure("Unknown status", new Throwable());
            }
        } catch (IOException exception) {
            // A body that is not valid JSON ends here, and its parser message reaches the same
            // fallback.
            onFailure(exception.getMessage(), new Throwable());
        }
    }

    @Override
    public void onFailure(String responseString, Throwable throwable) {
        // A null body gets the generic toast; a body holding an error envelope shows the server's
        // own message.
        if (responseString != null) {
            try {
                JsonNode rootNode = AppSession.objectMapper.readValue(responseString, JsonNode.class);
                if (rootNode.get("status").textValue().equals("error")) {
                    onFailure(rootNode.get("error"));
                }
            } catch (IOException exception) {
                // The raw body is logged so an unreadable reply can be inspected.
                Toast.makeText(context, context.getResources().getString(R.string.toast_service_error), Toast.LENGTH_SHORT).show();
                Log.e("WFW_API_ERROR", responseString);
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.toast_service_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (loadingMessage != null) {
            dialog.setMessage(loadingMessage);
            dialog.show();
        }
    }

    @Override
    public void onFinish() {
        // The dialog is closed only if it is showing; none was shown when loadingMessage is null.
        super.onFinish();
        pending.remove(this);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void onFailure(JsonNode error) {
        // Expects a text node; callers pass either the envelope's error or an error field from a
        // result.
        Toast.makeText(context, error.textValue(), Toast.LENGTH_SHORT).show();
    }

    protected ArrayList<Field> getFieldsFromJsonNode(JsonNode jsonNode) throws JsonProcessingException {
        ArrayList<Field> fields = new ArrayList<Field>();

        // jsonNode must be an array of field objects, each with a text type. Order is kept, and
        // types other than the nine listed are skipped without an error.
        for (JsonNode jsonField: jsonNode) {
            String type = jsonField.get("type").textValue();
            if (type.equals("string")) {
                fields.add(AppSession.objectMapper.treeToValue(jsonField, StringField.class));
            } else if (type.equals("text")) {
                fields.add(AppSession.objectMapper.treeToValue(jsonField, TextField.class));
            } else if (type.equals("geo")) {
                fields.add(AppSession.objectMapper.treeToValue(jsonField, GeoField.class));
            } else if (type.equals("money")) {
                fields.add(AppSession.objectMapper.treeToValue(jsonField, MoneyField.class));
            } else if (type.equals("integer")) {
                fields.add(AppSession.objectMapper.treeToValue(jsonField, IntegerField.class));
            } else if (type.equals("boolean")) {
                fields.add(AppSession.objectMapper.treeToValue(jsonField, BooleanField.class));
            } else if (type.equals("list")) {
                fields.add(AppSession.objectMapper.treeToValue(jsonField, ListField.class));
            } else if (type.equals("tree")) {
                fields.add(AppSession.objectMapper.treeToValue(jsonField, TreeField.class));
            } else if (type.equals("pictures")) {
                fields.add(AppSession.objectMapper.treeToValue(jsonField, PicturesField.class));
            }
        }

        return fields;
    }
}
