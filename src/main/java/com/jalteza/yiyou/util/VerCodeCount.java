package com.jalteza.yiyou.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on the verification-code button and puts "获取验证码" back at the end. The button
 * stays clickable, so its screen can tell the user that a code was already sent.
 */
public class VerCodeCount {

    private static final String LABEL = "获取验证码";

    private final TextView button;
    private CountDownTimer timer;

    public VerCodeCount(TextView button) {
        this.button = button;
    }

    public void start(long seconds) {
        cancel();
        button.setText(seconds + "秒后重发");
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                timer = null;
                button.setText(LABEL);
            }
        };
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            cancel();
            button.setText(LABEL);
        }
    }

    private void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
