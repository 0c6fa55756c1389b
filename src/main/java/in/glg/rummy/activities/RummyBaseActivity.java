package in.glg.rummy.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.exceptions.RummyGameEngineNotRunning;
import in.glg.rummy.models.RummyTableCards;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.utils.RummyUtils;

/** Base of the rummy screens: sets the layout, hosts fragments and holds the dialogs they share. */
public abstract class RummyBaseActivity extends FragmentActivity {
    private static final String TAG = RummyBaseActivity.class.getSimpleName();

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself, for dialogs that need an activity context.
        context = this;
        // Set here, so subclasses can find views once super.onCreate returns.
        setContentView(getLayoutResource());
    }

    protected abstract int getLayoutResource();

    protected abstract int getToolbarResource();

    /** Shows the fragment in the screen's content frame. */
    public abstract void launchFragment(Fragment fragment, String tag);

    public void disableHearBeat() {
        RummyGameEngine.getInstance().disableHeartBeat();
    }

    /** The account signed in on another device: the session ends and OK closes the rummy screens. */
    public void handleOtherLogin() {
        // The session state is cleared before the dialog shows, so it is gone even if OK is never
        // tapped.
        RummyGameEngine.getInstance().stop();
        RummyApplication application = RummyApplication.getInstance();
        application.setUserData(null);
        application.getJoinedTableIds().clear();

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rummy_dialog_generic);
        // With the close button hidden and no cancel, OK is the only way out and always closes the
        // screens.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.dialog_msg_tv)).setText(R.string.rummy_other_login_msg);
        dialog.findViewById(R.id.popUpCloseBtn).setVisibility(View.GONE);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The home screen's close listener finishes home and the loading screen.
                RummyInstance.getInstance().close();
                // Null once the start loading screen is destroyed.
                if (RummyLoadingActivity.getInstance() != null) {
                    RummyLoadingActivity.getInstance().finish();
                }
                finish();
            }
        });
        dialog.show();
    }

    public void showGenericDialog(Context context, String message) {
        RummyUtils.showGenericMsgDialog(context, message);
    }

    /** Back to the home screen that is already open; it shows the lobby when RummyUtils.SHOW_LOBBY is set. */
    public void showLobbyScreen() {
        Intent intent = new Intent(this, RummyHomeActivity.class);
        // This brings the existing home screen forward instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Saves the order of the user's cards on the game server ("card_slots"), which sends it back
     * in SEND_SLOTS when the table is restored. No answer is awaited.
     */
    public void sendCardSlots(RummyTableCards tableCards) {
        // The caller's object is changed: its command and a fresh uuid are set on it.
        tableCards.setCommand("card_slots");
        tableCards.setMsgUuid(RummyUtils.generateUuid());
        try {
            RummyGameEngine.sendRequestToEngine(getApplicationContext(), RummyUtils.getObjXMl(tableCards), null);
        } catch (RummyGameEngineNotRunning e) {
            // When the engine is not running, the order is only logged and never sent later.
            RummyTLog.e(TAG, "card slots not sent: " + e.getMessage());
        }
    }
}
