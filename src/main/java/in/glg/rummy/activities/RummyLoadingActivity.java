package in.glg.rummy.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.api.RummyOnResponseListener;
import in.glg.rummy.api.requests.RummyLoginRequest;
import in.glg.rummy.api.response.RummyLoginResponse;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.enums.RummyGameEvent;
import in.glg.rummy.exceptions.RummyGameEngineNotRunning;
import in.glg.rummy.utils.RummyErrorCodes;
import in.glg.rummy.utils.RummyPrefManager;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.utils.RummyUtils;

/**
 * The start: connects the engine to the game server, signs in with the saved token and opens the
 * home screen. The home screen opens it again (extra isSocketDisconnected) to reconnect; it then
 * signs in and returns to the home screen. The first one stays below the home screen until exit.
 */
public class RummyLoadingActivity extends Activity {
    private static final String TAG = RummyLoadingActivity.class.getSimpleName();
    public static final String EXTRA_SOCKET_DISCONNECTED = "isSocketDisconnected";
    /**
     * Holds only the start screen; a reconnect screen never replaces it.
     */
    private static RummyLoadingActivity instance;

    private ProgressBar progressBar;
    private TextView messageView;
    // Opened by the home screen to reconnect, rather than as the start.
    private boolean isReconnect;
    private boolean signedIn;

    /** The loading screen that started the app, while it lives. */
    public static RummyLoadingActivity getInstance() {
        return instance;
    }

    private final RummyOnResponseListener loginListener = new RummyOnResponseListener(RummyLoginResponse.class) {
        @Override
        public void onResponse(Object response) {
            RummyLoginResponse login = (RummyLoginResponse) response;
            // The code is compared as text with SUCCESS, and a null response counts as refused.
            if (login == null || !String.valueOf(RummyErrorCodes.SUCCESS).equals(login.getCode())) {
                RummyTLog.e(TAG, "login refused: " + (login == null ? null : login.getCode()));
                RummyGameEngine.getInstance().stop();
                showError(R.string.rummy_login_refused);
                return;
            }
            // Set first, so onDestroy does not stop the engine that is now in use.
            signedIn = true;
            unregisterEventBus();
            RummyApplication application = RummyApplication.getInstance();
            application.setUserData(login);
            // The total balance shown is the login's real chips.
            application.setTotalBalace(login.getRealChips());
            application.setFunChips(login.getFunChips());
            // The heartbeat starts only after a successful sign-in.
            RummyGameEngine.getInstance().enableHeartBeat();
            if (isReconnect) {
                // Back to the home screen below; after a lost connection it rebuilds the lobby.
                RummyUtils.isFromSocketDisconnection = getIntent().getBooleanExtra(EXTRA_SOCKET_DISCONNECTED, false);
                finish();
            } else {
                // This screen is not finished here and stays below the home screen.
                startActivity(new Intent(RummyLoadingActivity.this, RummyHomeActivity.class));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rummy_activity_loading);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        messageView = (TextView) findViewById(R.id.tv_loading_message);
        // The mere presence of the extra marks a reconnect; its value only sets
        // isFromSocketDisconnection.
        isReconnect = getIntent().hasExtra(EXTRA_SOCKET_DISCONNECTED);
        if (!isReconnect) {
            instance = this;
        }
        messageView.setText(R.string.rummy_connecting);
        // Registered before the engine starts, so a connection event posted right away is not
        // missed.
        EventBus.getDefault().register(this);
        RummyGameEngine.getInstance().start(this);
    }

    @Subscribe
    public void onMessageEvent(RummyGameEvent event) {
        if (event == RummyGameEvent.SERVER_CONNECTED) {
            sendLogin();
        } else if (event == RummyGameEvent.SERVER_DISCONNECTED) {
            showError(R.string.rummy_connection_failed);
        }
    }

    private void sendLogin() {
        messageView.setText(R.string.rummy_signing_in);
        RummyLoginRequest request = new RummyLoginRequest();
        request.setCommand("login");
        request.setUuid(RummyUtils.generateUuid());
        // With no saved token an empty one is sent, and the server's reply decides.
        request.setToken(RummyPrefManager.getString(this, "accessToken", ""));
        try {
            RummyGameEngine.sendRequestToEngine(getApplicationContext(), RummyUtils.getObjXMl(request), loginListener);
        } catch (RummyGameEngineNotRunning e) {
            RummyTLog.e(TAG, "login: " + e.getLocalizedMessage());
            showError(R.string.rummy_connection_failed);
        }
    }

    /** Stops here: the message stays and nothing more is sent. */
    private void showError(int messageId) {
        unregisterEventBus();
        progressBar.setVisibility(View.GONE);
        messageView.setText(messageId);
    }

    private void unregisterEventBus() {
        // Later connection events belong to the home screen or to a newer loading screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // A reconnect screen leaves the start screen's reference in place.
        if (instance == this) {
            instance = null;
        }
        // Left before signing in: the half-open connection goes too.
        if (!signedIn) {
            RummyGameEngine.getInstance().stop();
        }
    }
}
