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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.activities.RummyHomeActivity;
import in.glg.rummy.activities.RummyInstance;
import in.glg.rummy.activities.RummyLoadingActivity;
import in.glg.rummy.api.RummyOnResponseListener;
import in.glg.rummy.api.response.RummyJoinTableResponse;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.interfaces.RummyListener;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyGamePlayer;
import in.glg.rummy.models.RummyJoinRequest;
import in.glg.rummy.models.RummyTable;
import in.glg.rummy.stubs.RummyGameServerStandIn;
import in.glg.rummy.stubs.RummyRestStandIn;
import in.glg.rummy.stubs.RummyTablePlayStandIn;
import in.glg.rummy.utils.RummyPrefManager;
import in.glg.rummy.utils.RummyUtils;
import in.glg.rummy.view.RummyView;

/**
 * For the screen tests and the start: runs both stand-ins on free localhost ports, points the
 * settings at them (signed in as user 1 of the data file), drives the screens under Robolectric
 * and closes everything afterwards.
 */
public class RummyStandIns extends ExternalResource {
    /**
     * Wall-clock limit for every waitFor, long enough for round trips to both local servers.
     */
    private static final long WAIT_MILLIS = 15000;

    public final Properties data = new Properties();
    public RummyGameServerStandIn game;
    public RummyRestStandIn rest;
    public int gamePort;
    public final HostListener host = new HostListener();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new LinkedHashMap<>();
    private EventRecorder recorder;

    @Override
    protected void before() throws Throwable {
        // The data file comes from the test classpath; Properties.load fails with a
        // NullPointerException when it is not found there.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(RummyGameServerStandIn.DATA_FILE)) {
            data.load(in);
        }
        game = new RummyGameServerStandIn();
        rest = new RummyRestStandIn(game);
        // Ports are picked at start, so the settings below are written only after both servers
        // run.
        gamePort = game.start();
        Context context = RuntimeEnvironment.getApplication();
        RummyPrefManager.saveString(context, RummyGameEngine.PREF_HOST, "localhost");
        RummyPrefManager.saveInt(context, RummyGameEngine.PREF_PORT, gamePort);
        RummyPrefManager.saveString(context, "apiServerAddress", "http://localhost:" + rest.start() + "/");
        // Tests read their expectations from user 1 of the data file.
        signInAs(1);
        // Cleared before the test as well, since a test class not using this rule may have left
        // the statics changed.
        resetScreenState();
        RummyInstance.getInstance().setRummyListener(host);
    }

    @Override
    protected void after() {
        // EventBus.getDefault() is shared by the whole process, so a recorder left registered
        // would keep collecting into a later test.
        if (recorder != null) {
            EventBus.getDefault().unregister(recorder);
        }
        // Controllers keep opening order; walking the copy backwards closes the newest screen
        // first, as the back stack would.
        List<ActivityController<? extends Activity>> open = new ArrayList<>(controllers.values());
        for (int i = open.size() - 1; i >= 0; i--) {
            // Screens that already finished and were destroyed during the test are skipped.
            if (!open.get(i).get().isDestroyed()) {
                open.get(i).destroy();
            }
        }
        // The engine goes first so the end of the test is not seen as a dropped connection, which
        // sends the app to the loading screen to reconnect.
        RummyGameEngine.getInstance().stop();
        game.stop();
        rest.stop();
        resetScreenState();
        RummyInstance.getInstance().setRummyListener(null);
    }

    /** The screens keep their choices in statics, which outlive one test. */
    private static void resetScreenState() {
        RummyUtils.game_type_selected = "points";
        RummyUtils.game_amount_pay_type = "cash";
        RummyUtils.HOME_BACK_PRESSED = false;
        RummyUtils.isFromSocketDisconnection = false;
        RummyUtils.SHOW_LOBBY = false;
        RummyUtils.fragment_id_selected_from_lobby = null;
        RummyUtils.tableDetailsList.clear();
    }

    /** A field of user n of the data file, e.g. user(1, "id"). */
    public String user(int n, String field) {
        // Key form "user.<n>.<field>", e.g. "user.1.token"; null when the data file lacks it.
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
        // setup() takes the screen through create, start and resume before the looper runs.
        return track(Robolectric.buildActivity(RummyLoadingActivity.class).setup());
    }

    /** Starts, then waits for the home screen with its lobby tables and the wallet from the REST server. */
    public RummyHomeActivity startHome() {
        RummyHomeActivity home = open(startLoading(), RummyHomeActivity.class);
        waitFor(() -> !lobbyTables(home).isEmpty());
        // Read with the token now saved, so it follows whichever user signInAs chose.
        String balance = rest.getBalance(RummyPrefManager.getString(home, "accessTokenREST", ""));
        TextView wallet = home.findViewById(R.id.tv_wallet_amount);
        // Exact text match: the wallet must show the REST value as the server returns it.
        waitFor(() -> wallet.getText().toString().equals(balance));
        return home;
    }

    /** Waits for the screen that activity starts, checks its class and opens it. */
    public <T extends Activity> T open(Activity from, Class<T> type) {
        // Robolectric only records started intents and launches nothing, so the recorded intent is
        // built into a real activity here.
        return track(Robolectric.buildActivity(type, nextStarted(from, type)).setup());
    }

    /** Opens a screen with this intent; it is closed after the test like the others. */
    public <T extends Activity> T buildTracked(Class<T> type, Intent intent) {
        return track(Robolectric.buildActivity(type, intent).setup());
    }

    /** Waits for the next screen that activity starts and checks its class. */
    public Intent nextStarted(Activity from, Class<? extends Activity> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, so each started screen is consumed
        // once and the next call waits for a newer one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Pauses and resumes the screen, as leaving it and coming back does. */
    public void pauseAndResume(Activity activity) {
        // Only screens opened through this class have a controller; any other activity gives a
        // NullPointerException.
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
        // isShown also needs every parent visible and attached, so a tap on a hidden or detached
        // view fails instead of clicking.
        assertTrue("not shown: " + view.getResources().getResourceEntryName(view.getId()), view.isShown());
        assertTrue("disabled: " + view.getResources().getResourceEntryName(view.getId()), view.isEnabled());
        view.performClick();
        idle();
    }

    /** The tables the lobby list shows, top to bottom. */
    public List<RummyTable> lobbyTables(Activity home) {
        List<RummyTable> shown = new ArrayList<>();
        ListView list = home.findViewById(R.id.lobbylist);
        // A missing list or adapter gives an empty list, so callers can poll before the lobby is
        // drawn.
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
        // getView with no view to reuse builds a fresh row that is not attached to the screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** Joins a table with the Join button of its list row and waits for the table screen. */
    public Intent joinFromList(Activity home, String tableId) {
        // performClick directly, because the fresh row is not shown and tap would reject it.
        lobbyRow(home, tableId).findViewById(R.id.btn_row_join).performClick();
        Intent table = nextStarted(home, RummyTableActivity.class);
        assertEquals(tableId, table.getStringExtra("tableId"));
        return table;
    }

    /** Starts keeping the events posted from now on; the list fills as they come. */
    public List<RummyEvent> recordEvents() {
        recorder = new EventRecorder();
        // Only events posted after this call are kept; the returned list is live.
        EventBus.getDefault().register(recorder);
        return recorder.events;
    }

    /** The host app's part, handed in at the start: reports each amount the user is asked to add. */
    public static class HostListener implements RummyListener {
        /**
         * Thread-safe, so the test can read while another thread adds.
         */
        public final List<Double> amounts = new CopyOnWriteArrayList<>();

        @Override
        public void lowBalance(double amount) {
            System.out.println("Host app: add cash, amount " + amount);
            amounts.add(amount);
        }
    }

    /** Keeps the posted events for recordEvents. */
    public static class EventRecorder {
        /**
         * Thread-safe, since events may be posted from threads other than the test's.
         */
        final List<RummyEvent> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(RummyEvent event) {
            events.add(event);
        }
    }

    /** The game server's table play, pacing its robot at 20 ms and dealing with this seed. */
    public RummyTablePlayStandIn tablePlay(long seed) {
        // Holds only while the game server's table commands are a RummyTablePlayStandIn.
        RummyTablePlayStandIn play = (RummyTablePlayStandIn) game.getTableCommands();
        // Tests may raise the pace afterwards to hold the robot back.
        play.setPaceMillis(20);
        play.setSeed(seed);
        return play;
    }

    /** The table with this id in the list; the last one when several have it, null when none. */
    public static RummyTable tableWithId(List<RummyTable> tables, String tableId) {
        RummyTable table = null;
        // No break: a later match replaces an earlier one.
        for (RummyTable t : tables) {
            if (t.getTable_id().equals(tableId)) {
                table = t;
            }
        }
        return table;
    }

    /** Sends join_table for the table through the engine and waits for the reply's code. */
    public static String joinTable(Activity home, RummyTable table, String buyIn) {
        RummyJoinRequest request = new RummyJoinRequest();
        request.setCommand("join_table");
        request.setTableId(table.getTable_id());
        request.setUuid(RummyUtils.generateUuid());
        request.setTableJoinAs("play");
        request.setTableType(table.getTable_type());
        request.setTableCost(table.getTable_cost());
        request.setBuyinamount(buyIn);
        request.setSeat(0);
        request.setCharNo("0");
        // The reply may come on another thread; the reference carries the code to the test thread.
        AtomicReference<String> code = new AtomicReference<>();
        try {
            RummyGameEngine.getInstance().sendRequestToEngine(home.getApplicationContext(), RummyUtils.getObjXMl(request),
                    new RummyOnResponseListener(RummyJoinTableResponse.class) {
                        @Override
                        public void onResponse(Object response) {
                            code.set(((RummyJoinTableResponse) response).getCode());
                        }
                    });
        } catch (Exception e) {
            // Checked exceptions from the engine become a test failure.
            throw new AssertionError(e);
        }
        // Never returns null: waitFor fails first.
        waitFor(() -> code.get() != null);
        return code.get();
    }

    /** Marks the joined table and opens the table screen with the extras the lobby gives it. */
    public RummyTableActivity openJoinedTable(Activity home, RummyTable table, List<RummyTable> tables) {
        // Marked joined before the screen opens, as the table screen expects from the lobby.
        RummyApplication.getInstance().setJoinedTableIds(table.getTable_id());
        Intent intent = new Intent(home, RummyTableActivity.class);
        intent.putExtra("iamBack", false);
        intent.putExtra("table", table);
        intent.putExtra("tableId", table.getTable_id());
        // The extra needs a Serializable list; any other List fails this cast.
        intent.putExtra("tables", (Serializable) tables);
        return buildTracked(RummyTableActivity.class, intent);
    }

    /** A view of the table fragment of this table on the table screen. */
    public static View fragmentView(RummyTableActivity activity, String tableId, int viewId) {
        // Table fragments are tagged with their table id; requireView fails when the fragment has
        // no view yet.
        return activity.getFragmentByTag(tableId).requireView().findViewById(viewId);
    }

    /** The card views of a hand, left to right (blank slots left out). */
    public static List<View> cardViews(RummyView hand) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < hand.getChildCount(); i++) {
            // Blank slots carry no tag.
            if (hand.getChildAt(i).getTag() != null) {
                views.add(hand.getChildAt(i));
            }
        }
        return views;
    }

    /** Waits for the count-th event of that name for the table among the events received. */
    public static RummyEvent waitForEvent(List<RummyEvent> events, String tableId, String name, int count) {
        RummyEvent[] found = new RummyEvent[1];
        waitFor(() -> {
            int seen = 0;
            for (RummyEvent event : events) {
                // seen only counts events matching both name and table, from the start of
                // recording; count 1 is the first such event.
                if (name.equals(event.getEventName()) && tableId.equals(event.getTableId()) && ++seen == count) {
                    found[0] = event;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The entry of a user in an event's players. */
    public static RummyGamePlayer player(RummyEvent event, String userId) {
        for (RummyGamePlayer p : event.getPlayer()) {
            if (userId.equals(p.getUser_id())) {
                return p;
            }
        }
        throw new AssertionError("no player " + userId + " in " + event.getEventName());
    }

    /** Waits for a shown dialog holding the view; the latest one when several do. */
    public Dialog dialogWith(int viewId) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            // getShownDialogs keeps dialogs already dismissed, hence the isShowing check; no
            // break, so the latest match wins.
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

    /** The text of a view inside this view. */
    public static String text(View parent, int viewId) {
        return ((TextView) parent.findViewById(viewId)).getText().toString();
    }

    /** Runs the main looper until the condition holds; fails after fifteen seconds. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(WAIT_MILLIS, condition);
    }

    /** Runs the main looper until the condition holds; fails after that many milliseconds. */
    public static void waitFor(long millis, BooleanSupplier condition) {
        // Wall clock, not looper clock: idle runs only tasks already due.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                // The pause lets socket and server threads move between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag and stops waiting; the assertion below then decides.
                Thread.currentThread().interrupt();
                break;
            }
        }
        // Checked once more, so a condition met right at the deadline still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Like waitFor, but the looper's clock moves a step each round (animations, turn timers). */
    public static void waitWithClock(Duration step, BooleanSupplier condition) {
        waitFor(() -> {
            // Each round moves the looper clock by step and runs what falls due, so delayed posts
            // fire without real waiting; the fifteen-second limit stays wall time.
            shadowOf(Looper.getMainLooper()).idleFor(step);
            return condition.getAsBoolean();
        });
    }

    /** Taps the button of the card menu with this title. */
    public static void tapAction(String title) {
        // The card menu must be the latest popup the app opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        ViewGroup buttons = (ViewGroup) popup.getContentView();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // Every child of the menu is taken to be a Button.
            Button button = (Button) buttons.getChildAt(i);
            if (button.getText().toString().equals(title)) {
                button.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + title + " in the card menu");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
