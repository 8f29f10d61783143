/* The project's replacement of the unpublished com.futils framework: a dialog with a title, a message and two buttons. */
package com.futils.ui.window.interaction;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.futils.R;

public class InteractionDialog extends Dialog {

    private final TextView title;
    private final TextView message;
    private final TextView left;
    private final TextView right;

    public InteractionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.futils_dialog_interaction);
        title = (TextView) findViewById(R.id.futils_dialog_title);
        message = (TextView) findViewById(R.id.futils_dialog_message);
        left = (TextView) findViewById(R.id.futils_dialog_left);
        right = (TextView) findViewById(R.id.futils_dialog_right);
        left.setOnClickListener(v -> dismiss());
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setMessageText(String text) {
        message.setText(text);
    }

    public void setLeftBtnText(String text) {
        left.setText(text);
    }

    public void setRightBtnText(String text) {
        right.setText(text);
    }

    /** Replaces the left button's default, which dismisses the dialog. */
    public void setOnLeftListener(View.OnClickListener l) {
        left.setOnClickListener(l);
    }

    /** The right button does not dismiss by itself. */
    public void setOnRightListener(View.OnClickListener l) {
        right.setOnClickListener(l);
    }
}
