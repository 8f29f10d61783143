/*
 * Hides or shows the soft keyboard for a given view through the input method service.
 */
package com.jalteza.yiyou.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputTools {

    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes by the view's window token, which is null until the view is attached to a
        // window.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /** Posted, because callers make the input visible in the same call. */
    public static void ShowKeyboard(final View v) {
        v.post(new Runnable() {
            @Override
            public void run() {
                // Focus is taken first because the input method shows only for the focused view;
                // SHOW_IMPLICIT asks for the keyboard without forcing it.
                v.requestFocus();
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
