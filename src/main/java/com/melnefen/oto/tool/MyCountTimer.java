/*
 * Countdown for the verification-code button. It ticks once a second for 60 seconds, disables the
 * button and shows the remaining seconds, then re-enables it and restores the text it had when the
 * timer was created.
 */
package com.melnefen.oto.tool;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码倒计时: 60 秒内按钮不可点, 显示剩余秒数, 结束后恢复
 */
public class MyCountTimer extends CountDownTimer {

    private static final long TIME_COUNT = 60 * 1000;
    private static final long INTERVAL = 1000;

    private TextView btn;
    private String normalText;

    public MyCountTimer(TextView btn) {
        super(TIME_COUNT, INTERVAL);
        this.btn = btn;
        CharSequence text = btn.getText();
        // The original text is captured at construction, and an empty label falls back to the
        // default prompt.
        normalText = (text == null || text.length() == 0) ? "获取验证码" : text.toString();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setEnabled(false);
        // Adding 999 rounds up, so 59001 ms remaining shows 60 and 58990 ms shows 59, and the last
        // tick never reads 0.
        btn.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        btn.setEnabled(true);
        btn.setText(normalText);
    }
}
