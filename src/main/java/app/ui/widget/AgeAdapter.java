/*
 * Spinner adapter whose backing list is exposed twice, as items and as ages, so callers fill it
 * directly.
 */
package app.ui.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/** Spinner adapter over a list of strings that callers fill through items (or ages, the same list). */
public class AgeAdapter extends ArrayAdapter<String> {

    public List<String> items;
    /**
     * Because ArrayAdapter holds this same list, edits made through items or ages appear only
     * after notifyDataSetChanged().
     */
    public List<String> ages;

    public AgeAdapter(Context context) {
        this(context, new ArrayList<String>());
    }

    private AgeAdapter(Context context, List<String> list) {
        super(context, android.R.layout.simple_spinner_item, list);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        items = list;
        ages = list;
    }
}
