package in.glg.rummy.GameRoom;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.activities.RummyBaseActivity;
import in.glg.rummy.activities.RummyInstance;
import in.glg.rummy.api.RummyOnResponseListener;
import in.glg.rummy.api.requests.RummyTableDetailsRequest;
import in.glg.rummy.api.requests.RummyReportProblemRequest;
import in.glg.rummy.api.response.RummyJoinTableResponse;
import in.glg.rummy.api.response.RummyLoginResponse;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.enums.RummyGameEvent;
import in.glg.rummy.exceptions.RummyGameEngineNotRunning;
import in.glg.rummy.fragments.RummyIamBackFragment;
import in.glg.rummy.fragments.RummyTablesFragment;
import in.glg.rummy.fragments.RummyWinnerDialogFragment;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyGamePlayer;
import in.glg.rummy.models.RummyPlayingCard;
import in.glg.rummy.models.RummyTable;
import in.glg.rummy.models.RummyTableDetails;
import in.glg.rummy.utils.RummyErrorCodes;
import in.glg.rummy.utils.RummyPrefManager;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.utils.RummyUtils;

/**
 * The table screen. It hosts a RummyTablesFragment per joined table (at most two; the fragment's
 * tag is its table id), shows one of them and switches with the joined-table buttons. Around the
 * tables it keeps, per table, the scoreboard, the last hand, the players' discards, the table
 * details and the game id, and shows them from the settings drawer; it also shows the I-am-back
 * screen while the user is on auto play.
 * Opened by the lobby's join (extras tableId, iamBack), by a tournament's request_join_table
 * (tableId, gameType, tourneyId), and without extras by the tables tab and the joined-table
 * buttons, which then pick a joined table.
 */
public class RummyTableActivity extends RummyBaseActivity {
    private static final String TAG = RummyTableActivity.class.getSimpleName();
    // RummyPrefManager keys of the game settings; "true" or "false"
    public static final String PREF_SOUND = "sound";
    public static final String PREF_VIBRATION = "vibration";

    private String activeTableId;
    private boolean fromIamBack;
    private boolean isBackPressed;
    private boolean isOnScreen;

    // per table id
    private final Map<String, String> gameTypes = new HashMap<>();
    private final Map<String, String> tourneyIds = new HashMap<>();
    private final Map<String, RummyTableDetails> tableDetails = new HashMap<>();
    private final Map<String, String> gameIds = new HashMap<>();
    private final Map<String, List<RummyEvent>> scoreBoards = new HashMap<>();
    private final Map<String, RummyEvent> lastHands = new HashMap<>();
    private final Map<String, RummyPlayingCard> jokers = new HashMap<>();
    // nick name -> discarded cards, oldest first
    private final Map<String, LinkedHashMap<String, List<RummyPlayingCard>>> discards = new HashMap<>();
    // set by clearScoreBoard: the next game result replaces the board of its table
    private boolean scoreBoardCleared;

    private DrawerLayout drawerLayout;
    private ListView settingsListView;
    private View gameTablesLayout;
    private View tableButton1;
    private View tableButton2;
    private View gameSettingsView;
    private View scoreBoardView;
    private View gameInfoView;
    private View discardsView;
    private View reportProblemLayout;
    private EditText reportProblemText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawerLayout = findViewById(R.id.drawer_layout);
        settingsListView = findViewById(R.id.settingsListView);
        gameTablesLayout = findViewById(R.id.game_tables_layout);
        tableButton1 = findViewById(R.id.table_btn_1);
        tableButton2 = findViewById(R.id.table_btn_2);
        gameSettingsView = findViewById(R.id.game_settings_view);
        scoreBoardView = findViewById(R.id.score_board_view);
        gameInfoView = findViewById(R.id.game_info_view);
        discardsView = findViewById(R.id.discards_view);
        reportProblemLayout = findViewById(R.id.report_problem_layout);
        reportProblemText = findViewById(R.id.report_problem_et);

        setUpSettingsList();
        setUpPanels();
        tableButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToJoinedTable(0);
            }
        });
        tableButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToJoinedTable(1);
            }
        });
        EventBus.getDefault().register(this);

        String tableId = readExtras(getIntent());
        if (tableId == null) {
            RummyTLog.w(TAG, "no joined table to show");
            finish();
            return;
        }
        // The I-am-back screen goes first: a table fragment made under it loads the table without
        // telling the server the user is back.
        if (getIntent().getBooleanExtra("iamBack", false)) {
            showIamBack();
        }
        openTable(tableId);
    }

    /** REORDER_TO_FRONT brings this screen back with the intent of the new join. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later reads of getIntent return this intent, not the one that created the screen.
        setIntent(intent);
        String tableId = readExtras(intent);
        // Same order as in onCreate: the I-am-back screen before the table.
        if (intent.getBooleanExtra("iamBack", false)) {
            showIamBack();
        }
        // Nothing opens when no table is joined and none is active.
        if (tableId != null) {
            openTable(tableId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnScreen = true;
        // A return to the screen clears the back flag so game events are handled again.
        isBackPressed = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnScreen = false;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The table to show: the intent's, or else the joined table whose home button was tapped. */
    private String readExtras(Intent intent) {
        String tableId = intent.getStringExtra("tableId");
        if (tableId != null) {
            // Game type and tournament id are recorded only when the intent carries a game type;
            // the tournament id may then be null.
            if (intent.hasExtra("gameType")) {
                gameTypes.put(tableId, intent.getStringExtra("gameType"));
                tourneyIds.put(tableId, intent.getStringExtra("tourneyId"));
            }
        } else if (activeTableId != null) {
            tableId = activeTableId;
        } else {
            tableId = selectedJoinedTable();
        }
        return tableId;
    }

    /** The joined table of the home screen's button that was tapped ("1" or "2"); the first by default. */
    private String selectedJoinedTable() {
        List<String> joined = RummyApplication.getInstance().getJoinedTableIds();
        if (joined.isEmpty()) {
            return null;
        }
        // Falls back to the first table when only one is joined, even if "2" was tapped.
        int index = "2".equals(RummyUtils.fragment_id_selected_from_lobby) && joined.size() > 1 ? 1 : 0;
        return joined.get(index);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.rummy_activity_table;
    }

    /** The table screen has no toolbar. */
    @Override
    protected int getToolbarResource() {
        return 0;
    }

    /** Shows the fragment over the tables, as the I-am-back screen is. */
    @Override
    public void launchFragment(Fragment fragment, String tag) {
        // Whatever fragment sits in the I-am-back frame is replaced. Committed now so a lookup by
        // tag finds it right after.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.iam_back_frame, fragment, tag)
                .commitNowAllowingStateLoss();
    }

    // ---------------------------------------------------------------- table fragments

    /** Shows the table's fragment, made when it is not there yet, and hides the other table's. */
    private void openTable(String tableId) {
        // Worked out before activeTableId is overwritten on the next line.
        boolean switching = !tableId.equals(activeTableId);
        // Set first: a new table fragment asks for it while its view is made.
        activeTableId = tableId;
        if (switching) {
            // The panels show the data of the active table, so they close when another table comes
            // on screen.
            closeSettingsMenu();
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment table = manager.findFragmentByTag(tableId);
        // Only one table fragment is visible at a time; each hidden one loses its card menu first.
        for (Fragment other : tableFragments()) {
            if (other != table && !other.isHidden()) {
                hideQuickAction(other);
                transaction.hide(other);
            }
        }
        // A new fragment does not make the joined-table buttons visible here; an existing one does
        // unless the I-am-back screen covers the tables.
        if (table == null) {
            transaction.add(R.id.table_content_frame, newTableFragment(tableId), tableId);
        } else {
            transaction.show(table);
            if (!isIamBackShowing()) {
                gameTablesLayout.setVisibility(View.VISIBLE);
            }
        }
        // Committed now so the fragment lookups and refreshTableButtons below, and any caller, see
        // the new state at once. Allowing state loss lets a server event open a table after the
        // state has been saved.
        transaction.commitNowAllowingStateLoss();
        refreshTableButtons();
    }

    /**
     * A RummyTablesFragment for the table: it takes its table id from its tag and reads the
     * arguments iamBack, canShowAnimation (deal animation), gameType and tourneyId.
     */
    private Fragment newTableFragment(String tableId) {
        Fragment fragment = new RummyTablesFragment();
        Bundle args = new Bundle();
        // A table made while the user is on auto play is told so.
        args.putBoolean("iamBack", fromIamBack);
        args.putBoolean("canShowAnimation", true);
        args.putString("gameType", gameTypes.get(tableId));
        args.putString("tourneyId", tourneyIds.get(tableId));
        fragment.setArguments(args);
        return fragment;
    }

    private List<Fragment> tableFragments() {
        List<Fragment> tables = new ArrayList<>();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Table fragments are told apart from the I-am-back and winner fragments by their
            // container.
            if (fragment.getId() == R.id.table_content_frame) {
                tables.add(fragment);
            }
        }
        return tables;
    }

    private void switchToJoinedTable(int index) {
        List<String> joined = RummyApplication.getInstance().getJoinedTableIds();
        // An index beyond the joined tables, or the table already on screen, does nothing.
        if (index < joined.size() && !joined.get(index).equals(activeTableId)) {
            openTable(joined.get(index));
        }
    }

    /** Its card menu would stay on screen over the other table otherwise. */
    private static void hideQuickAction(Fragment table) {
        ((RummyTablesFragment) table).hideQuickAction();
    }

    public Fragment getFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public String getActiveTableId() {
        // Never null: an empty string when no table has been shown yet.
        return activeTableId == null ? "" : activeTableId;
    }

    /**
     * The user left the table (quit_table or leave_tournament answered): its fragment and data go,
     * and the other joined table is shown, or the screen closes when none is left.
     */
    public void updateTableFragment(String tableId) {
        // The joined list must drop the table before it is read again below, or the left table
        // would be picked to show.
        RummyApplication.getInstance().refreshTableIds(tableId);
        removeTable(tableId);
        List<String> joined = RummyApplication.getInstance().getJoinedTableIds();
        if (joined.isEmpty()) {
            finish();
        } else if (tableId.equals(activeTableId) || getFragmentByTag(activeTableId) == null) {
            openTable(joined.get(0));
        } else {
            refreshTableButtons();
        }
    }

    /**
     * The user moved from one table to another (search_join_table, or a tournament's
     * request_join_table when gameType is "tournament"): the new table replaces the old one.
     */
    public void updateFragment(String oldTableId, String newTableId, String gameType) {
        if (gameType != null) {
            gameTypes.put(newTableId, gameType);
            // The tournament id is copied from the old table before removeTable below drops the
            // old table's entries; swapping these steps would lose it.
            tourneyIds.put(newTableId, tourneyIds.get(oldTableId));
        }
        // Same id: the table is only shown again and its data kept.
        if (!oldTableId.equals(newTableId)) {
            RummyApplication.getInstance().refreshTableIds(oldTableId);
            removeTable(oldTableId);
        }
        openTable(newTableId);
    }

    /**
     * Drops the fragment and every per-table record; scoreBoardCleared is left as it is.
     */
    private void removeTable(String tableId) {
        Fragment table = getFragmentByTag(tableId);
        if (table != null) {
            hideQuickAction(table);
            // Committed now so openTable, run next by the callers, no longer finds the removed
            // fragment.
            getSupportFragmentManager().beginTransaction().remove(table).commitNowAllowingStateLoss();
        }
        gameTypes.remove(tableId);
        tourneyIds.remove(tableId);
        tableDetails.remove(tableId);
        gameIds.remove(tableId);
        scoreBoards.remove(tableId);
        lastHands.remove(tableId);
        jokers.remove(tableId);
        discards.remove(tableId);
    }

    public void setIsBackPressed(boolean isBackPressed) {
        this.isBackPressed = isBackPressed;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Back closes the drawer or an open panel first; otherwise the lobby shows and the tables stay joined. */
    private void onBackKey() {
        if (drawerLayout.isDrawerOpen(settingsListView)) {
            drawerLayout.closeDrawer(settingsListView);
        } else if (isPanelShowing()) {
            closePanels();
        } else {
            setIsBackPressed(true);
            // Set before showLobbyScreen so the lobby is shown rather than this screen again.
            RummyUtils.SHOW_LOBBY = true;
            showLobbyScreen();
        }
    }

    // ---------------------------------------------------------------- server events

    @Subscribe
    public void onMessageEvent(RummyEvent event) {
        String eventName = event.getEventName();
        String tableId = event.getTableId();
        // Events without a name or table, and events of tables the user has not joined, are
        // dropped.
        if (eventName == null || tableId == null
                || !RummyApplication.getInstance().getJoinedTableIds().contains(tableId)) {
            return;
        }
        // Boolean.valueOf on text is true only for "true" in any case; null gives false.
        if (eventName.equalsIgnoreCase("SEND_STACK") && Boolean.valueOf(event.getJocker())) {
            // the hand's joker, for the I-am-back screen
            RummyPlayingCard joker = new RummyPlayingCard();
            joker.setSuit(event.getSuit());
            joker.setFace(event.getFace());
            // Each joker SEND_STACK replaces the table's earlier joker.
            jokers.put(tableId, joker);
        } else if (eventName.equalsIgnoreCase("autoplaystatus")) {
            RummyLoginResponse user = RummyApplication.getInstance().getUserData();
            if (user != null && String.valueOf(event.getUserId()).equals(user.getUserId())) {
                if ("true".equalsIgnoreCase(event.getStatus())) {
                    showIamBack();
                    RummyPlayingCard joker = jokers.get(tableId);
                    if (joker != null) {
                        ((RummyIamBackFragment) getFragmentByTag(RummyIamBackFragment.class.getName())).setJokerCard(joker);
                    }
                } else {
                    // Any status other than "true" ends the I-am-back screen.
                    hideIamBack();
                }
            }
        } else if ((eventName.contains("_WINNER") || eventName.equalsIgnoreCase("SPLIT_RESULT"))
                && !tableId.equals(activeTableId)) {
            // The table on screen shows its winners itself; the other one's come up as a dialog.
            showWinnerDialog(event);
        }
    }

    /** While the table is on screen and not being left: other login ends the session, a lost server closes the table. */
    @Subscribe
    public void onMessageEvent(RummyGameEvent event) {
        // Once back was pressed for the lobby, or while the screen is paused, these events are
        // left to other screens.
        if (isBackPressed || !isOnScreen) {
            return;
        }
        if (event == RummyGameEvent.OTHER_LOGIN) {
            handleOtherLogin();
        } else if (event == RummyGameEvent.SERVER_DISCONNECTED) {
            // The home screen reconnects on resume; the tables stay joined.
            finish();
        }
    }

    private void showWinnerDialog(RummyEvent event) {
        List<RummyGamePlayer> winners;
        if (event.getEventName().equalsIgnoreCase("SPLIT_RESULT")) {
            // A split's own player list is preferred; the event's players are used when there is
            // no splitter.
            winners = event.getSplitter() != null ? event.getSplitter().getPlayer() : event.getPlayer();
        } else {
            RummyGamePlayer winner = new RummyGamePlayer();
            winner.setNick_name(event.getWinnerNickName());
            winner.setAmount(event.getPrizeMoney());
            winners = new ArrayList<>();
            winners.add(winner);
        }
        // No dialog when the event names no winners.
        if (winners == null || winners.isEmpty()) {
            return;
        }
        RummyTableDetails details = tableDetails.get(event.getTableId());
        // Fun-chip winnings are told apart by the table cost text; unknown details count as not
        // fun chips.
        boolean isFunChips = details != null && details.getTableCost() != null
                && details.getTableCost().contains("FUNCHIPS_FUNCHIPS");
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // At most one winner dialog: a shown one is removed in the same transaction that adds the
        // new one.
        Fragment shown = manager.findFragmentByTag(RummyWinnerDialogFragment.class.getName());
        if (shown != null) {
            transaction.remove(shown);
        }
        transaction.add(RummyWinnerDialogFragment.newInstance(event.getTableId(), winners, isFunChips),
                RummyWinnerDialogFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    // ---------------------------------------------------------------- I am back

    public boolean isIamBackShowing() {
        Fragment iamBack = getFragmentByTag(RummyIamBackFragment.class.getName());
        // Counts only when added and not hidden; a fragment just found by tag is not enough.
        return iamBack != null && iamBack.isAdded() && !iamBack.isHidden();
    }

    /** True while the user is on auto play (the I-am-back state): the table skips its animations. */
    public boolean isFromIamBack() {
        return fromIamBack;
    }

    private void showIamBack() {
        // Set before the fragment is made, and the drawer and panels close so nothing sits over
        // the screen.
        fromIamBack = true;
        closeSettingsMenu();
        if (getFragmentByTag(RummyIamBackFragment.class.getName()) == null) {
            launchFragment(new RummyIamBackFragment(), RummyIamBackFragment.class.getName());
        }
        // The joined-table buttons are hidden while the I-am-back screen covers the tables.
        gameTablesLayout.setVisibility(View.GONE);
    }

    private void hideIamBack() {
        fromIamBack = false;
        Fragment iamBack = getFragmentByTag(RummyIamBackFragment.class.getName());
        if (iamBack != null) {
            getSupportFragmentManager().beginTransaction().remove(iamBack).commitNowAllowingStateLoss();
        }
    }

    /**
     * "I am back": tells the game server that the user plays again (autoplaystatus, which the
     * server confirms with an autoplaystatus event) and the screen goes; the tables under it have
     * kept up with the game all along.
     */
    public void onIamBack() {
        RummyLoginResponse user = RummyApplication.getInstance().getUserData();
        RummyTableDetailsRequest request = new RummyTableDetailsRequest();
        request.setCommand("autoplaystatus");
        request.setUuid(RummyUtils.generateUuid());
        request.setUserId(user != null ? user.getUserId() : null);
        try {
            // On failure the I-am-back screen stays and fromIamBack stays true, so the user can
            // tap again.
            RummyGameEngine.sendRequestToEngine(getApplicationContext(), RummyUtils.getObjXMl(request), null);
        } catch (RummyGameEngineNotRunning e) {
            RummyTLog.e(TAG, "I am back not sent: " + e.getMessage());
            Toast.makeText(this, R.string.rummy_error_restart, Toast.LENGTH_SHORT).show();
            return;
        }
        hideIamBack();
        showGameTablesLayout(activeTableId);
    }

    // ---------------------------------------------------------------- joined-table buttons

    public void showGameTablesLayout(String tableId) {
        // Calls for a table that is not on screen are ignored.
        if (tableId.equals(activeTableId)) {
            refreshTableButtons();
            gameTablesLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideGameTablesLayout(String tableId) {
        if (tableId.equals(activeTableId)) {
            gameTablesLayout.setVisibility(View.GONE);
        }
    }

    /** A button per joined table, labelled with its id; the table on screen is marked. */
    private void refreshTableButtons() {
        List<String> joined = RummyApplication.getInstance().getJoinedTableIds();
        View[] buttons = {tableButton1, tableButton2};
        for (int i = 0; i < buttons.length; i++) {
            if (i < joined.size()) {
                String tableId = joined.get(i);
                ((TextView) buttons[i].findViewById(R.id.tableIdButton)).setText(getString(R.string.rummy_table_btn, tableId));
                buttons[i].setBackgroundColor(getResources().getColor(
                        tableId.equals(activeTableId) ? R.color.rummy_orange : R.color.rummy_indigo));
                buttons[i].setVisibility(View.VISIBLE);
            } else {
                // A blink still running on a button that goes away is stopped.
                buttons[i].clearAnimation();
                buttons[i].setVisibility(View.GONE);
            }
        }
    }

    /** The button of a joined table; null for a table that is not joined. */
    private View tableButton(String tableId) {
        // Follows the same joined order as refreshTableButtons; indexOf gives -1 for a table not
        // joined.
        int index = RummyApplication.getInstance().getJoinedTableIds().indexOf(tableId);
        if (index == 0) {
            return tableButton1;
        } else if (index == 1) {
            return tableButton2;
        }
        return null;
    }

    /** It is the user's turn on the table: its button blinks unless that table is on screen. */
    public void flashButton(String tableId) {
        View button = tableButton(tableId);
        if (button == null || tableId.equals(activeTableId)) {
            return;
        }
        Animation running = button.getAnimation();
        // A blink still running is left to finish rather than restarted.
        if (running != null && running.hasStarted() && !running.hasEnded()) {
            return;
        }
        // Repeat count 5 with REVERSE gives six runs of 300 ms: the blink lasts 1.8 s and, the
        // sixth run going from 0.2 back to 1, ends fully opaque.
        Animation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(300);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(5);
        button.startAnimation(blink);
    }

    /** All six seat dots of the table's button turn grey. */
    public void resetPlayerIconsOnTableBtn(String tableId) {
        View button = tableButton(tableId);
        if (button == null) {
            return;
        }
        for (int seat = 1; seat <= 6; seat++) {
            seatDot(button, seat).setImageResource(R.drawable.rummy_table_grey_circle);
        }
    }

    /**
     * The seat dot of a player on the table's button: orange when seated, grey when the seat is
     * left (isColorGrey). A 2-player table shows seats 1 and 4 only.
     */
    public void setGameTableBtnUI(String tableId, RummyGamePlayer player, int maxPlayers, boolean isColorGrey) {
        View button = tableButton(tableId);
        if (button == null) {
            return;
        }
        // Seats 2, 3, 5 and 6 are shown or hidden on every call from maxPlayers, even when the
        // player has no seat.
        for (int seat : new int[]{2, 3, 5, 6}) {
            seatDot(button, seat).setVisibility(maxPlayers == 2 ? View.INVISIBLE : View.VISIBLE);
        }
        if (player.getSeat() == null) {
            return;
        }
        // Seats outside 1 to 6 change no dot.
        int seat = Integer.parseInt(player.getSeat());
        if (seat >= 1 && seat <= 6) {
            seatDot(button, seat).setImageResource(isColorGrey
                    ? R.drawable.rummy_table_grey_circle : R.drawable.rummy_table_orange_circle);
        }
    }

    private ImageView seatDot(View button, int seat) {
        int[] ids = {R.id.table_user_1, R.id.table_user_2, R.id.table_user_3,
                R.id.table_user_4, R.id.table_user_5, R.id.table_user_6};
        // Seat 1 is ids[0]; seat must be 1 to 6.
        return button.findViewById(ids[seat - 1]);
    }

    // ---------------------------------------------------------------- settings drawer and its panels

    /** Row 0 is the title; RummyTablesFragment.onItemClick handles rows 1 to 5. */
    private void setUpSettingsList() {
        List<String> items = Arrays.asList(
                getString(R.string.rummy_settings_title),
                getString(R.string.rummy_settings_game_settings),
                getString(R.string.rummy_settings_last_hand),
                getString(R.string.rummy_settings_score_board),
                getString(R.string.rummy_settings_game_info),
                getString(R.string.rummy_settings_report_problem));
        settingsListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items) {
            @Override
            public boolean isEnabled(int position) {
                // The title row cannot be clicked.
                return position > 0;
            }
        });
    }

    private void setUpPanels() {
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePanels();
            }
        };
        findViewById(R.id.game_settings_close_btn).setOnClickListener(close);
        findViewById(R.id.score_board_close_btn).setOnClickListener(close);
        findViewById(R.id.game_info_close_btn).setOnClickListener(close);
        findViewById(R.id.discards_close_btn).setOnClickListener(close);
        findViewById(R.id.report_problem_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReportProblem();
            }
        });
        bindSetting((Switch) findViewById(R.id.game_settings_sound_sw), PREF_SOUND);
        bindSetting((Switch) findViewById(R.id.game_settings_vibration_sw), PREF_VIBRATION);
    }

    private void bindSetting(Switch setting, final String key) {
        setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored as "true" or "false", the text setUpGameSettings parses.
                RummyPrefManager.saveString(RummyTableActivity.this, key, String.valueOf(isChecked));
            }
        });
    }

    private void showPanel(View panel) {
        for (View other : panels()) {
            // Only one panel shows at a time.
            other.setVisibility(other == panel ? View.VISIBLE : View.GONE);
        }
    }

    private void closePanels() {
        for (View panel : panels()) {
            panel.setVisibility(View.GONE);
        }
    }

    private boolean isPanelShowing() {
        for (View panel : panels()) {
            if (panel.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    private View[] panels() {
        // The report form is not a panel of its own; it sits inside the game info panel.
        return new View[]{gameSettingsView, scoreBoardView, gameInfoView, discardsView};
    }

    /** The drawer, or a panel opened from it, is on screen. */
    public boolean isSlideMenuVisible() {
        return drawerLayout.isDrawerOpen(settingsListView) || isPanelShowing();
    }

    /** The drawer closes. */
    public void hideNavigationMenu() {
        // The drawer attached to the right edge.
        drawerLayout.closeDrawer(Gravity.RIGHT);
    }

    /** The drawer and the panels opened from it close, so the table gets the user's attention. */
    public void closeSettingsMenu() {
        hideNavigationMenu();
        closePanels();
    }

    /** Game settings: sound and vibration, on unless switched off. */
    public void setUpGameSettings() {
        ((Switch) findViewById(R.id.game_settings_sound_sw))
                .setChecked(Boolean.parseBoolean(RummyPrefManager.getString(this, PREF_SOUND, "true")));
        ((Switch) findViewById(R.id.game_settings_vibration_sw))
                .setChecked(Boolean.parseBoolean(RummyPrefManager.getString(this, PREF_VIBRATION, "true")));
        showPanel(gameSettingsView);
    }

    // ---------------------------------------------------------------- last hand and scoreboard

    public void updateLastHandEvent(String tableId, RummyEvent event) {
        lastHands.put(tableId, event);
    }

    /** The results of the last game on the table on screen, in the table's own results view. */
    public void setLastHandEvent() {
        // Nothing shows when the active table has no fragment.
        Fragment table = getFragmentByTag(activeTableId);
        if (table != null) {
            // The panels close so the results view is not under one.
            closePanels();
            ((RummyTablesFragment) table).showLastGameResult(lastHands.get(activeTableId));
        }
    }

    /** The server's scoreboard of a table is being loaded again: its next game result starts it afresh. */
    public void clearScoreBoard() {
        scoreBoardCleared = true;
    }

    /** One game of the scoreboard (table extras): game id, table id and the players' scores. */
    public void setGameResultEvents(RummyEvent event) {
        String tableId = event.getTableId();
        // The flag is not per table: the first game result after clearScoreBoard empties the board
        // of that result's table only, and later results append. Example: clear, then games A and
        // B of table T give a board of A, B, whatever T held before.
        if (scoreBoardCleared) {
            scoreBoards.remove(tableId);
            scoreBoardCleared = false;
        }
        addGameResult(tableId, event);
    }

    /** A game ended (GAME_RESULT): it joins the scoreboard and becomes the last hand. */
    public void updateScoreBoard(String tableId, RummyEvent event) {
        // The board is redrawn only while it is open on the same table.
        addGameResult(tableId, event);
        lastHands.put(tableId, event);
        if (tableId.equals(activeTableId) && scoreBoardView.getVisibility() == View.VISIBLE) {
            fillScoreBoard();
        }
    }

    /** A game already on the board (same game id) is replaced. */
    private void addGameResult(String tableId, RummyEvent event) {
        List<RummyEvent> games = scoreBoards.get(tableId);
        if (games == null) {
            games = new ArrayList<>();
            scoreBoards.put(tableId, games);
        }
        // A result whose game id is null never matches, so it is always appended, and a stored
        // game with a null id is never replaced.
        for (int i = 0; i < games.size(); i++) {
            String gameId = games.get(i).getGameId();
            if (gameId != null && gameId.equals(event.getGameId())) {
                games.set(i, event);
                return;
            }
        }
        games.add(event);
    }

    public void showScoreBoardView() {
        // Filled before it shows so it never shows another table's games.
        fillScoreBoard();
        showPanel(scoreBoardView);
    }

    public void dismissScoreBoard() {
        scoreBoardView.setVisibility(View.GONE);
    }

    /** A row per game with each player's score, then a row with each player's latest total. */
    private void fillScoreBoard() {
        TableLayout board = findViewById(R.id.score_board_table);
        // The board is rebuilt from scratch on each fill.
        board.removeAllViews();
        List<RummyEvent> games = scoreBoards.get(activeTableId);
        boolean empty = games == null || games.isEmpty();
        findViewById(R.id.score_board_empty_tv).setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            return;
        }
        // Players are columns in the order they first appear across the games. A later game's
        // non-null total overwrites an earlier one, so the last row shows each player's latest
        // total, not a sum.
        List<String> players = new ArrayList<>();
        Map<String, String> totals = new HashMap<>();
        for (RummyEvent game : games) {
            for (RummyGamePlayer player : playersOf(game)) {
                if (!players.contains(player.getNick_name())) {
                    players.add(player.getNick_name());
                }
                if (player.getTotalScore() != null) {
                    totals.put(player.getNick_name(), player.getTotalScore());
                }
            }
        }
        TableRow header = new TableRow(this);
        header.addView(scoreCell(getString(R.string.rummy_score_board_game)));
        for (String player : players) {
            header.addView(scoreCell(player));
        }
        board.addView(header);
        for (RummyEvent game : games) {
            TableRow row = new TableRow(this);
            row.addView(scoreCell(game.getGameId()));
            for (String player : players) {
                row.addView(scoreCell(scoreOf(game, player)));
            }
            board.addView(row);
        }
        TableRow total = new TableRow(this);
        total.addView(scoreCell(getString(R.string.rummy_score_board_total)));
        for (String player : players) {
            // A player with no total on any game gets a blank cell.
            total.addView(scoreCell(totals.containsKey(player) ? totals.get(player) : ""));
        }
        board.addView(total);
    }

    private static List<RummyGamePlayer> playersOf(RummyEvent game) {
        return game.getPlayer() != null ? game.getPlayer() : new ArrayList<RummyGamePlayer>();
    }

    private static String scoreOf(RummyEvent game, String nickName) {
        for (RummyGamePlayer player : playersOf(game)) {
            if (nickName.equals(player.getNick_name())) {
                return player.getScore() != null ? player.getScore() : "";
            }
        }
        return "";
    }

    private TextView scoreCell(String text) {
        TextView cell = new TextView(this);
        cell.setText(text);
        cell.setTextColor(getResources().getColor(R.color.rummy_table_popup_text));
        int gap = getResources().getDimensionPixelSize(R.dimen.rummy_table_gap);
        // With a gap of 16 px: 16 px left and right, 8 px top and bottom.
        cell.setPadding(gap, gap / 2, gap, gap / 2);
        return cell;
    }

    // ---------------------------------------------------------------- game info and report a problem

    public void setTableDetailsList(RummyTableDetails details) {
        // Filed under the details' own table id.
        tableDetails.put(details.getTableId(), details);
    }

    public void updateGameId(String tableId, String gameId) {
        gameIds.put(tableId, gameId);
    }

    /** Fills the game info panel with the table on screen and its current game. */
    public void setGameInfo() {
        String none = getString(R.string.rummy_game_info_none);
        RummyTableDetails details = tableDetails.get(activeTableId);
        String gameId = gameIds.get(activeTableId);
        setText(R.id.game_info_table_tv, getString(R.string.rummy_game_info_table, activeTableId));
        setText(R.id.game_info_game_tv, getString(R.string.rummy_game_info_game, gameId != null ? gameId : none));
        boolean known = details != null;
        setText(R.id.game_info_variant_tv, getString(R.string.rummy_game_info_variant,
                known && details.getTableType() != null ? RummyUtils.formatTableName(details.getTableType()) : none));
        setText(R.id.game_info_bet_tv, getString(R.string.rummy_game_info_bet,
                known && details.getBet() != null ? details.getBet() : none));
        setText(R.id.game_info_players_tv, getString(R.string.rummy_game_info_players,
                known && details.getMaxPlayer() != null ? details.getMaxPlayer() : none));
        setText(R.id.game_info_chips_tv, getString(R.string.rummy_game_info_chips,
                known && details.getTableCost() != null ? RummyUtils.getTableType(details.getTableCost()) : none));
    }

    public void showGameInfo() {
        setText(R.id.game_info_title_tv, getString(R.string.rummy_settings_game_info));
        // The same panel serves the report form; plain game info hides it.
        reportProblemLayout.setVisibility(View.GONE);
        showPanel(gameInfoView);
    }

    /** The game info with a form under it to describe a problem on this table. */
    public void setReportProblem() {
        setText(R.id.game_info_title_tv, getString(R.string.rummy_settings_report_problem));
        // The form starts empty and without an error each time it opens.
        reportProblemText.setText("");
        reportProblemText.setError(null);
        reportProblemLayout.setVisibility(View.VISIBLE);
        showPanel(gameInfoView);
    }

    private void setText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    private final RummyOnResponseListener reportProblemListener = new RummyOnResponseListener(RummyJoinTableResponse.class) {
        @Override
        public void onResponse(Object response) {
            RummyJoinTableResponse reply = (RummyJoinTableResponse) response;
            // Counts as sent only when the reply code equals SUCCESS.
            boolean sent = reply != null && reply.getCode() != null
                    && Integer.parseInt(reply.getCode()) == RummyErrorCodes.SUCCESS;
            Toast.makeText(RummyTableActivity.this, sent ? R.string.rummy_report_problem_sent
                    : R.string.rummy_report_problem_failed, Toast.LENGTH_SHORT).show();
            // On failure the panel stays open, so the typed text is kept.
            if (sent) {
                closePanels();
            }
        }
    };

    /** Sends the description, with the table, game and user, to the game server (report_problem). */
    private void sendReportProblem() {
        // Whitespace alone counts as empty.
        String message = reportProblemText.getText().toString().trim();
        if (message.isEmpty()) {
            reportProblemText.setError(getString(R.string.rummy_report_problem_empty));
            return;
        }
        RummyReportProblemRequest request = new RummyReportProblemRequest();
        request.setCommand("report_problem");
        request.setUuid(RummyUtils.generateUuid());
        request.setTableId(activeTableId);
        // Null when no game id has arrived for the table.
        request.setGameId(gameIds.get(activeTableId));
        RummyLoginResponse user = RummyApplication.getInstance().getUserData();
        if (user != null) {
            request.setUserId(user.getUserId());
        }
        request.setMessage(message);
        try {
            RummyGameEngine.sendRequestToEngine(getApplicationContext(), RummyUtils.getObjXMl(request), reportProblemListener);
        } catch (RummyGameEngineNotRunning e) {
            RummyTLog.e(TAG, "report not sent: " + e.getMessage());
            Toast.makeText(this, R.string.rummy_report_problem_failed, Toast.LENGTH_SHORT).show();
        }
    }

    // ---------------------------------------------------------------- discards per player

    /**
     * Files a discard under its table and player (nick name). The table fragment files the user's
     * own discards when it makes them, once without a table and once with it, and the server then
     * echoes them with their auto-play flag: only the filing with a table and without the flag counts.
     */
    public void addDiscardToPlayer(RummyEvent event) {
        String tableId = event.getTableId();
        // Filings without a table or nick name are dropped.
        if (tableId == null || event.getNickName() == null) {
            return;
        }
        RummyLoginResponse user = RummyApplication.getInstance().getUserData();
        // The user's own discard echoed with the auto-play flag was already filed by the table
        // fragment.
        if (event.getAutoPlay() != null && user != null
                && String.valueOf(event.getUserId()).equals(user.getUserId())) {
            return;
        }
        // Insertion order keeps players in the order of their first discard, which is the row
        // order on screen.
        LinkedHashMap<String, List<RummyPlayingCard>> players = discards.get(tableId);
        if (players == null) {
            players = new LinkedHashMap<>();
            discards.put(tableId, players);
        }
        List<RummyPlayingCard> cards = players.get(event.getNickName());
        if (cards == null) {
            cards = new ArrayList<>();
            players.put(event.getNickName(), cards);
        }
        RummyPlayingCard card = new RummyPlayingCard();
        card.setSuit(event.getSuit());
        card.setFace(event.getFace());
        cards.add(card);
        // Redrawn only while the discards panel is open on this table.
        if (tableId.equals(activeTableId) && discardsView.getVisibility() == View.VISIBLE) {
            fillDiscards();
        }
    }

    /** A new hand on the table (its details arrived): its discards start empty. */
    public void clearDiscards(String tableId) {
        discards.remove(tableId);
    }

    /** The discard history of the table on screen, a row per player. */
    public void setUpPlayerDiscards() {
        fillDiscards();
        showPanel(discardsView);
    }

    private void fillDiscards() {
        LinearLayout container = findViewById(R.id.discards_container);
        container.removeAllViews();
        Map<String, List<RummyPlayingCard>> players = discards.get(activeTableId);
        boolean empty = players == null || players.isEmpty();
        findViewById(R.id.discards_empty_tv).setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        int width = getResources().getDimensionPixelSize(R.dimen.rummy_table_card_width);
        int height = getResources().getDimensionPixelSize(R.dimen.rummy_table_card_height);
        for (Map.Entry<String, List<RummyPlayingCard>> player : players.entrySet()) {
            View row = inflater.inflate(R.layout.rummy_row_table_discards, container, false);
            ((TextView) row.findViewById(R.id.discards_nick_tv)).setText(player.getKey());
            LinearLayout cards = row.findViewById(R.id.discards_cards_layout);
            for (RummyPlayingCard card : player.getValue()) {
                ImageView image = new ImageView(this);
                image.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                // The drawable is named by the suit followed by the face; getIdentifier returns 0
                // when no such drawable exists.
                image.setImageResource(getResources().getIdentifier(card.getSuit() + card.getFace(),
                        "drawable", getPackageName()));
                cards.addView(image);
            }
            container.addView(row);
        }
    }

    // ---------------------------------------------------------------- another table of the lobby

    /**
     * A lobby table with the same bet, seats, chips and variant, for "play another game"; an
     * empty table (no fields) when the lobby has none.
     */
    public RummyTable getTableWithFilter(String bet, String maxPlayer, String tableCost, String tableType) {
        List<RummyTable> tables = RummyInstance.getInstance().getRummyTables();
        if (tables != null) {
            for (RummyTable table : tables) {
                // Bet and seats compare as amounts, cost and variant as text ignoring case; the
                // first match wins.
                if (sameAmount(bet, table.getBet())
                        && sameAmount(maxPlayer, table.getMaxplayer())
                        && tableCost != null && tableCost.equalsIgnoreCase(table.getTable_cost())
                        && tableType != null && tableType.equalsIgnoreCase(table.getTable_type())) {
                    return table;
                }
            }
        }
        // Never null; callers tell an empty table by its fields.
        return new RummyTable();
    }

    /** "1" and "1.0" are the same bet. */
    private static boolean sameAmount(String a, String b) {
        // A missing amount never matches.
        if (a == null || b == null) {
            return false;
        }
        try {
            // compareTo ignores scale, so "2" and "2.00" are the same amount where
            // BigDecimal.equals would say they differ.
            return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim())) == 0;
        } catch (NumberFormatException e) {
            // When either side is not a number, both are compared as text ignoring case, so "1"
            // never matches "one".
            return a.equalsIgnoreCase(b);
        }
    }
}
