/*
 * Flattens the option tree depth first into two parallel lists, ids and captions, so a spinner
 * position maps straight to an id. Position 0 is a blank choice with id "", which getInputValue
 * returns when nothing is picked.
 */
package com.bravaza.fields;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A choice among "options", each with an "id" and a "caption"; an option's "children" follow it,
 * indented. The first choice is none.
 */
public class ListField extends Field {
    public List<Map<String, Object>> options;
    private ArrayList<String> ids = new ArrayList<String>();
    private Spinner spinner;

    @Override
    protected View createInput(Context context) {
        ArrayList<String> captions = new ArrayList<String>();
        // Cleared so another createInput doesn't append the options a second time.
        ids.clear();
        // The blank entry keeps ids and captions aligned index for index.
        ids.add("");
        captions.add("");
        addOptions(options, "", captions);
        spinner = new Spinner(context);
        spinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, captions));
        // indexOf gives -1 for a null or unknown value, which max turns into the blank choice.
        spinner.setSelection(Math.max(0, ids.indexOf(value)));
        return spinner;
    }

    @SuppressWarnings("unchecked")
    private void addOptions(List<Map<String, Object>> options, String indent, ArrayList<String> captions) {
        for (Map<String, Object> option : options) {
            ids.add((String) option.get("id"));
            captions.add(indent + option.get("caption"));
            if (option.get("children") != null) {
                // Jackson reads untyped nested JSON arrays as lists of maps, hence the unchecked
                // cast.
                addOptions((List<Map<String, Object>>) option.get("children"), indent + "  ", captions);
            }
        }
    }

    @Override
    public String getInputValue() {
        // Position 0 gives "", so an empty choice is sent as an empty string rather than left out.
        return ids.get(spinner.getSelectedItemPosition());
    }
}
