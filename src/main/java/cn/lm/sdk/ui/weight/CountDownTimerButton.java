package cn.lm.sdk.ui.weight;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Holds the get-code button for 60 seconds after a code was sent, counting down on it.
 */
public class CountDownTimerButton extends CountDownTimer {

    private final TextView button;
    private final CharSequence text;

    public CountDownTimerButton(TextView button) {
        // 60 seconds in all, one tick per second.
        super(60 * 1000, 1000);
        this.button = button;
        // The label to put back when the countdown ends.
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabled again on every tick.
        button.setEnabled(false);
        // Whole seconds, rounded down: 59999 ms shows "59s".
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(text);
    }
}
