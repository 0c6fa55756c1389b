package in.glg.rummy.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import static in.glg.rummy.RummyStandIns.waitFor;
import static in.glg.rummy.RummyStandIns.waitWithClock;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyStandIns;
import in.glg.rummy.activities.RummyHomeActivity;
import in.glg.rummy.models.RummyGamePlayer;
import in.glg.rummy.models.RummyTable;
import in.glg.rummy.stubs.RummyGameServerStandIn.XmlMessage;
import in.glg.rummy.stubs.RummyTablePlayStandIn;
import in.glg.rummy.utils.RummyErrorCodes;
import in.glg.rummy.utils.RummyPrefManager;
import in.glg.rummy.view.RummyView;

/** Results, scoreboard, tournament tables and the settings drawer against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RummyTablesFragmentResultsTest {

    @Rule
    public final RummyStandIns standIns = new RummyStandIns();

    private static final String TOURNEY = "T903";

    private RummyTablePlayStandIn play;
    private String tableId;
    private String userId;
    private RummyTableActivity activity;

    @Before
    public void setUp() {
        play = standIns.tablePlay(3);
        tableId = standIns.data.getProperty("table.1.table_id");
        userId = standIns.user(1, "id");
    }

    @Test
    public void opponentsValidShowEndsTheHandWithResultsAndScoreboard() {
        // Slow enough for the deal to reach the hand before the robot shows.
        play.setPaceMillis(400);
        RummyHomeActivity home = standIns.startHome();
        joinAndOpen(home, true);

        // The robot (first to play with this seed) shows on its turn; the server asks the user to declare.
        waitWithClock(Duration.ofMillis(100), () -> fragmentView(R.id.declare_iv).isShown());
        standIns.tap(fragmentView(R.id.declare_iv));
        standIns.tap(fragmentView(R.id.meld_yes_btn));

        waitFor(() -> fragmentView(R.id.game_results_view).isShown() && resultRows().size() == 2);
        // The rows are passed as the failure text, so a mismatch shows what was listed.
        assertTrue(resultRows().toString(), resultRows().contains("robo winner 0"));

        // The scoreboard and the last hand from the settings drawer.
        drawerItem(3);
        assertTrue(activity.findViewById(R.id.score_board_view).isShown());
        // The first hand of the table has the game id tableId + "-1".
        assertTrue(rowsText(activity.findViewById(R.id.score_board_table)).contains(tableId + "-1"));
        drawerItem(2);
        assertTrue(fragmentView(R.id.game_results_view).isShown());

        // PRE_GAME_RESULT (the user has declared, others still declare) shows the results so far.
        standIns.game.pushToUser(userId, XmlMessage.event("PRE_GAME_RESULT").attr("table_id", tableId)
                .attr("game_id", tableId + "-2").child(new XmlMessage("player").attr("user_id", "9001")
                        .attr("nick_name", "robo").attr("result", "winner").attr("score", "0")).toString());
        // PRE_GAME_RESULT replaces the rows with exactly the players it lists.
        waitFor(() -> resultRows().equals(Collections.singletonList("robo winner 0")));
        assertTrue(fragmentView(R.id.game_results_view).isShown());

        standIns.game.pushToUser(userId, XmlMessage.event("TABLE_CLOSED").attr("table_id", tableId).toString());
        waitFor(() -> activity.getString(R.string.rummy_table_close_msg)
                .equals(((TextView) fragmentView(R.id.game_start_time_tv)).getText().toString()));
    }

    @Test
    public void tournamentTableShowsLevelTimerRankAndResults() {
        // The level timer compares times of day: local time at 15:00, an afternoon hour, keeps the
        // level's end (ten minutes on) within the same day at any hour the test runs.
        TimeZone zone = TimeZone.getDefault();
        // The offset is (900 - minuteOfDay) minutes. For example, 09:30 UTC is minute 570, which
        // gives +05:30 and local 15:00. Minutes 0 to 1439 give offsets from +15:00 to -08:59,
        // within ZoneOffset's ±18 hours.
        int minuteOfDay = LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((15 * 60 - minuteOfDay) * 60)));
        try {
            levelTimerRankAndResults();
        } finally {
            // Restored, so later tests run in the original zone.
            TimeZone.setDefault(zone);
        }
    }

    private void levelTimerRankAndResults() {
        openTournamentTable();

        // get_tournament_details, then get_level_timer: T903 started 20 minutes ago, levels last 10.
        waitFor(() -> "Level 3".equals(text(R.id.level_number_tv)));
        assertTrue(fragmentView(R.id.levelTimerLayout).isShown());
        assertEquals("CASH TOURNEY", text(R.id.tourney_type_tv));
        assertEquals("100", text(R.id.entry_tourney_tv));
        // The timer shows mm:ss once the first tick has run.
        waitWithClock(Duration.ofMillis(100), () -> text(R.id.levelTimerValue).matches("\\d\\d:\\d\\d"));
        // The balance came before the screen opened (the chips taken to the table); the rank after it asked for the table.
        assertEquals(standIns.data.getProperty("table.1.minimumbuyin"), text(R.id.balance_tourney_tv));
        waitFor(() -> "1".equals(text(R.id.rank_tourney_tv)));

        // Chips in play below the table's minimum: the schedule offers no points-table rebuy here.
        standIns.game.pushToUser(userId, XmlMessage.event("BALANCE_UPDATE").attr("rea_chips", "0").attr("real_in_play", "0")
                .attr("fun_chips", "0").attr("fun_in_play", "0").toString());
        standIns.game.pushToUser(userId, XmlMessage.event("GAME_SCHEDULE").attr("table_id", tableId).toString());
        pushTourney(XmlMessage.event("players_rank").child(ranks("2", "1")));
        waitFor(() -> "2".equals(text(R.id.rank_tourney_tv)));
        String rebuy = activity.getString(R.string.rummy_rebuy_msg, standIns.data.getProperty("table.1.minimumbuyin"));
        // Any rebuy dialog with this message must not be showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && dialog.findViewById(R.id.dialog_msg_tv) != null
                    && rebuy.equals(RummyStandIns.text(dialog, R.id.dialog_msg_tv)));
        }

        // A new level asks for the level timer again.
        ((TextView) fragmentView(R.id.level_number_tv)).setText("");
        pushTourney(XmlMessage.event("level_start"));
        waitFor(() -> "Level 3".equals(text(R.id.level_number_tv)));
        ((TextView) fragmentView(R.id.level_number_tv)).setText("");
        pushTourney(XmlMessage.event("level_end"));
        waitFor(() -> "Level 3".equals(text(R.id.level_number_tv)));

        pushTourney(XmlMessage.event("tournament_result").child(ranks("1", "2")));
        ListView results = (ListView) standIns.dialogWith(R.id.tournament_results).findViewById(R.id.tournament_results);
        assertEquals(2, results.getAdapter().getCount());
        // The user has rank 1, so the user is listed first.
        assertEquals(standIns.user(1, "nickname"), ((RummyGamePlayer) results.getAdapter().getItem(0)).getNick_name());
    }

    @Test
    public void disqualifiedUserRebuysInThenLeavesTheTournament() {
        openTournamentTable();
        waitFor(() -> "Level 3".equals(text(R.id.level_number_tv)));

        pushTourney(XmlMessage.event("disqualified").attr("nick_name", standIns.user(1, "nickname")));
        Dialog disqualified = standIns.dialogWith(R.id.ok_btn);
        assertTrue(RummyStandIns.text(disqualified, R.id.dialog_msg_tv).contains("disqualified"));

        pushTourney(XmlMessage.event("tournament_rebuyin").attr("buyin_amount", "100").attr("value_rake", "100")
                .attr("to_level", "4").attr("meld_time_out", "30"));
        Dialog rebuy = standIns.dialogWith(R.id.yes_btn);
        assertTrue(RummyStandIns.text(rebuy, R.id.dialog_msg_tv).contains("100 cash chips"));
        String before = text(R.id.balance_tourney_tv);
        standIns.tap(rebuy.findViewById(R.id.yes_btn));
        // Accepting the rebuy closes both the offer and the disqualified notice.
        assertTrue(!rebuy.isShowing() && !disqualified.isShowing());
        // The screen shows the chips with the 100 bought.
        waitFor(() -> new BigDecimal(text(R.id.balance_tourney_tv)).compareTo(new BigDecimal(before).add(BigDecimal.valueOf(100))) == 0);
        // The offer's 30 s run out after the rebuy: the user is still in the tournament.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        standIns.tap(fragmentView(R.id.exit_btn));
        standIns.tap(standIns.dialogWith(R.id.yes_btn).findViewById(R.id.yes_btn));
        // The user's seat on the server must be gone as well, not only the screen.
        waitFor(() -> activity.isFinishing() && standIns.game.getTable(tableId).findSeat(userId) == null);
    }

    @Test
    public void settingsDrawerShowsSettingsLastHandGameInfoReportAndDiscards() {
        RummyHomeActivity home = standIns.startHome();
        joinAndOpen(home, false);

        drawerItem(1);
        assertTrue(activity.findViewById(R.id.game_settings_view).isShown());
        Switch sound = activity.findViewById(R.id.game_settings_sound_sw);
        // Sound is on until the switch is tapped.
        assertTrue(sound.isChecked());
        sound.performClick();
        // The preference holds the string "false", not a boolean.
        assertEquals("false", RummyPrefManager.getString(activity, RummyTableActivity.PREF_SOUND, ""));

        // No hand has ended yet.
        drawerItem(2);
        assertTrue(RummyStandIns.text(standIns.dialogWith(R.id.dialog_msg_tv), R.id.dialog_msg_tv).contains("No entries found"));

        drawerItem(4);
        assertTrue(activity.findViewById(R.id.game_info_view).isShown());
        assertTrue(RummyStandIns.text(activity, R.id.game_info_table_tv).contains(tableId));
        assertTrue(RummyStandIns.text(activity, R.id.game_info_bet_tv).contains(standIns.data.getProperty("table.1.bet")));

        drawerItem(5);
        assertTrue(activity.findViewById(R.id.report_problem_layout).isShown());
        ((TextView) activity.findViewById(R.id.report_problem_et)).setText("cards froze");
        standIns.tap(activity.findViewById(R.id.report_problem_send_btn));
        waitFor(() -> !activity.findViewById(R.id.game_info_view).isShown());
        assertEquals(activity.getString(R.string.rummy_report_problem_sent), ShadowToast.getTextOfLatestToast());

        // The discard history fills in as the robot discards.
        standIns.tap(fragmentView(R.id.ll_discard_card_arrow));
        assertTrue(activity.findViewById(R.id.discards_view).isShown());
        waitWithClock(Duration.ofMillis(100), () -> allText(activity.findViewById(R.id.discards_container)).contains("robo"));
    }

    // ---- helpers ----

    /** Joins the 2-player points table through the engine and opens the table screen as the lobby does. */
    private void joinAndOpen(RummyHomeActivity home, boolean robotShows) {
        RummyTable table = RummyStandIns.tableWithId(standIns.lobbyTables(home), tableId);
        assertEquals(String.valueOf(RummyErrorCodes.SUCCESS),
                RummyStandIns.joinTable(home, table, standIns.data.getProperty("table.1.minimumbuyin")));
        if (robotShows) {
            // The robot's show is set before the screen opens, so it comes on the robot's first
            // turn.
            play.opponentShows(tableId);
        }
        activity = standIns.openJoinedTable(home, table, standIns.lobbyTables(home));
        waitFor(() -> hand().getUpdateCardsSlots().size() == 13);
    }

    /** Seats the user at a table of tournament T903 (running); the home screen opens the table screen. */
    private void openTournamentTable() {
        RummyHomeActivity home = standIns.startHome();
        assertEquals(RummyErrorCodes.SUCCESS, play.joinTournamentTable(TOURNEY, userId, tableId));
        activity = standIns.open(home, RummyTableActivity.class);
        assertEquals("tournament", activity.getIntent().getStringExtra("gameType"));
    }

    /** Pushes a tournament event of T903 to the user. */
    private void pushTourney(XmlMessage event) {
        // Every tournament event carries tournament_id T903.
        standIns.game.pushToUser(userId, event.attr("tournament_id", TOURNEY).toString());
    }

    /** The user and the robot with these ranks. */
    private XmlMessage ranks(String userRank, String robotRank) {
        return new XmlMessage("players")
                .child(new XmlMessage("player").attr("user_id", userId).attr("nick_name", standIns.user(1, "nickname"))
                        .attr("rank", userRank).attr("amount", "0"))
                .child(new XmlMessage("player").attr("user_id", "9001").attr("nick_name", "robo")
                        .attr("rank", robotRank).attr("amount", "0"));
    }

    private String text(int id) {
        return ((TextView) fragmentView(id)).getText().toString();
    }

    /** Taps a row of the settings drawer. */
    private void drawerItem(int position) {
        ListView list = activity.findViewById(R.id.settingsListView);
        // getChildAt(position) equals the row at that position only while the list is scrolled to
        // the top.
        list.performItemClick(list.getChildAt(position), position, position);
        RummyStandIns.idle();
    }

    private View fragmentView(int id) {
        return RummyStandIns.fragmentView(activity, tableId, id);
    }

    private RummyView hand() {
        return (RummyView) fragmentView(R.id.rummy_view);
    }

    /** The rows of the results view, each "name result score". */
    private List<String> resultRows() {
        List<String> rows = new ArrayList<>();
        LinearLayout list = (LinearLayout) fragmentView(R.id.game_results_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            // Each row's first three children are taken as name, result and score.
            rows.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText()
                    + " " + ((TextView) row.getChildAt(2)).getText());
        }
        return rows;
    }

    /** The texts of a table layout, row by row. */
    private static String rowsText(ViewGroup table) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                // Every cell must be a TextView, or the cast throws.
                text.append(((TextView) row.getChildAt(j)).getText()).append(' ');
            }
            text.append('\n');
        }
        return text.toString();
    }

    /** The texts of the view and all views in it. */
    private static String allText(View view) {
        // Buttons are TextViews as well, so their labels are included.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(allText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
