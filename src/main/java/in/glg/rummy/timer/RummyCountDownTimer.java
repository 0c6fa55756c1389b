package in.glg.rummy.timer;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.glg.rummy.R;

/**
 * The meld countdown of a table: each tick writes "message N seconds" in the table's message view
 * and in the meld screen's timer. When time runs out after a show while the meld screen is still
 * open, its Send button is pressed, so the cards go as they are grouped. The timer stops on its
 * own once its table fragment is gone.
 */
public class RummyCountDownTimer extends CountDownTimer {

    private final Fragment tableFragment;
    private final TextView messageView;
    private final TextView meldTimerView;
    private final String message;
    private final boolean isPlacedShow;

    public RummyCountDownTimer(Fragment tableFragment, long millisInFuture, long countDownInterval,
                               TextView messageView, TextView meldTimerView, String message, boolean isPlacedShow) {
        super(millisInFuture, countDownInterval);
        this.tableFragment = tableFragment;
        this.messageView = messageView;
        this.meldTimerView = meldTimerView;
        this.message = message;
        this.isPlacedShow = isPlacedShow;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The timer can outlive its fragment, and getString on a detached fragment throws. Cancel
        // so no further ticks come.
        if (!tableFragment.isAdded()) {
            cancel();
            return;
        }
        // Whole seconds, rounded down: 9500 ms left shows 9.
        String text = String.format("%s %d %s", message, millisUntilFinished / 1000,
                tableFragment.getString(R.string.rummy_seconds_txt));
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(text);
        meldTimerView.setText(text);
    }

    @Override
    public void onFinish() {
        // The fragment is gone, so its views are left alone. The timer has already ended, so there
        // is nothing to cancel.
        if (!tableFragment.isAdded()) {
            return;
        }
        messageView.setVisibility(View.INVISIBLE);
        meldTimerView.setText("");
        // isShown is false if the timer view or any ancestor is hidden, so a closed meld screen is
        // never sent.
        if (isPlacedShow && meldTimerView.isShown()) {
            // Relies on the meld timer view's direct parent holding meld_yes_btn.
            View meldView = (View) meldTimerView.getParent();
            meldView.findViewById(R.id.meld_yes_btn).performClick();
        }
    }
}
