/* The project's replacement of the unpublished com.futils framework: a list of choices that closes on a pick. */
package com.futils.ui.window.interaction;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.futils.R;

public class MenuDialog extends Dialog {

    private final TextView title;
    private final ListView list;

    public MenuDialog(Context context, String... items) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.futils_dialog_menu);
        title = (TextView) findViewById(R.id.futils_dialog_title);
        list = (ListView) findViewById(R.id.futils_dialog_list);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        setOnItemClickListener(null);
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    /** A pick dismisses the dialog, then reaches the listener with the item's index. */
    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (l != null) {
                l.onItemClick(parent, view, position, id);
            }
        });
    }
}
