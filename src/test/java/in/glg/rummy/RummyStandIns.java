package in.glg.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.activities.RummyHomeActivity;
import in.glg.rummy.activities.RummyLoadingActivity;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.models.RummyTable;
import in.glg.rummy.stubs.RummyGameServerStandIn;
import in.glg.rummy.stubs.RummyRestStandIn;
import in.glg.rummy.utils.RummyPrefManager;
import in.glg.rummy.utils.RummyUtils;

/**
 * For the screen tests and the start: runs both stand-ins on free localhost ports, points the
 * settings at them (signed in as user 1 of the data file), drives the screens under Robolectric
 * and closes everything afterwards.
 */
public class RummyStandIns extends ExternalResource {
    private static final long WAIT_MILLIS = 15000;

    public final Properties data = new Properties();
    public RummyGameServerStandIn game;
    public RummyRestStandIn rest;
    public int gamePort;
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new LinkedHashMap<>();

    @Override
    protected void before() throws Throwable {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(RummyRestStandIn.DATA_FILE)) {
            data.load(in);
        }
        game = new RummyGameServerStandIn();
        rest = new RummyRestStandIn();
        gamePort = game.start();
        Context context = RuntimeEnvironment.getApplication();
        RummyPrefManager.saveString(context, RummyGameEngine.PREF_HOST, "localhost");
        RummyPrefManager.saveInt(context, RummyGameEngine.PREF_PORT, gamePort);
        RummyPrefManager.saveString(context, "apiServerAddress", "http://localhost:" + rest.start() + "/");
        signInAs(1);
        resetScreenState();
    }

    @Override
    protected void after() {
        List<ActivityController<? extends Activity>> open = new ArrayList<>(controllers.values());
        for (int i = open.size() - 1; i >= 0; i--) {
            if (!open.get(i).get().isDestroyed()) {
                open.get(i).destroy();
            }
        }
        RummyGameEngine.getInstance().stop();
        game.stop();
        rest.stop();
        resetScreenState();
    }

    /** The screens keep their choices in statics, which outlive one test. */
    private static void resetScreenState() {
        RummyUtils.game_type_selected = "points";
        RummyUtils.game_amount_pay_type = "cash";
        RummyUtils.HOME_BACK_PRESSED = false;
        RummyUtils.isFromSocketDisconnection = false;
        RummyUtils.SHOW_LOBBY = false;
        RummyUtils.fragment_id_selected_from_lobby = null;
    }

    /** A field of user n of the data file, e.g. user(1, "id"). */
    public String user(int n, String field) {
        return data.getProperty("user." + n + "." + field);
    }

    /** Saves user n's tokens and name, as the host app does before the start. */
    public void signInAs(int n) {
        Context context = RuntimeEnvironment.getApplication();
        RummyPrefManager.saveString(context, "accessToken", user(n, "token"));
        RummyPrefManager.saveString(context, "accessTokenREST", user(n, "rest_token"));
        RummyPrefManager.saveString(context, "username", user(n, "nickname"));
    }

    /** Launches the start screen, as the launcher does. */
    public RummyLoadingActivity startLoading() {
        return track(Robolectric.buildActivity(RummyLoadingActivity.class).setup());
    }

    /** Starts, then waits for the home screen with its lobby tables and the wallet from the REST server. */
    public RummyHomeActivity startHome() {
        RummyHomeActivity home = open(startLoading(), RummyHomeActivity.class);
        waitFor(() -> !lobbyTables(home).isEmpty());
        String balance = rest.getBalance(RummyPrefManager.getString(home, "accessTokenREST", ""));
        TextView wallet = home.findViewById(R.id.tv_wallet_amount);
        waitFor(() -> wallet.getText().toString().equals(balance));
        return home;
    }

    /** Waits for the screen that activity starts, checks its class and opens it. */
    public <T extends Activity> T open(Activity from, Class<T> type) {
        return track(Robolectric.buildActivity(type, nextStarted(from, type)).setup());
    }

    /** Opens a screen with this intent; it is closed after the test like the others. */
    public <T extends Activity> T buildTracked(Class<T> type, Intent intent) {
        return track(Robolectric.buildActivity(type, intent).setup());
    }

    /** Waits for the next screen that activity starts and checks its class. */
    public Intent nextStarted(Activity from, Class<? extends Activity> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Pauses and resumes the screen, as leaving it and coming back does. */
    public void pauseAndResume(Activity activity) {
        controllers.get(activity).pause().resume();
        idle();
    }

    private <T extends Activity> T track(ActivityController<T> controller) {
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** Taps a view the user can see and reach. */
    public void tap(View view) {
        assertTrue("not shown: " + view.getResources().getResourceEntryName(view.getId()), view.isShown());
        assertTrue("disabled: " + view.getResources().getResourceEntryName(view.getId()), view.isEnabled());
        view.performClick();
        idle();
    }

    /** The tables the lobby list shows, top to bottom. */
    public List<RummyTable> lobbyTables(Activity home) {
        List<RummyTable> shown = new ArrayList<>();
        ListView list = home.findViewById(R.id.lobbylist);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            shown.add((RummyTable) list.getAdapter().getItem(i));
        }
        return shown;
    }

    /** The table ids the lobby list shows, top to bottom. */
    public List<String> lobbyTableIds(Activity home) {
        List<String> ids = new ArrayList<>();
        for (RummyTable table : lobbyTables(home)) {
            ids.add(table.getTable_id());
        }
        return ids;
    }

    /** The list row of a table, as the lobby draws it. */
    public View lobbyRow(Activity home, String tableId) {
        ListView list = home.findViewById(R.id.lobbylist);
        int position = lobbyTableIds(home).indexOf(tableId);
        assertTrue("no row for table " + tableId, position >= 0);
        return list.getAdapter().getView(position, null, list);
    }

    /** Joins a table with the Join button of its list row and waits for the table screen. */
    public Intent joinFromList(Activity home, String tableId) {
        lobbyRow(home, tableId).findViewById(R.id.btn_row_join).performClick();
        Intent table = nextStarted(home, RummyTableActivity.class);
        assertEquals(tableId, table.getStringExtra("tableId"));
        return table;
    }

    /** Waits for a shown dialog holding the view; the latest one when several do. */
    public Dialog dialogWith(int viewId) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The text of a view of the dialog. */
    public static String text(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    public static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** Runs the main looper until the condition holds; fails after fifteen seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
