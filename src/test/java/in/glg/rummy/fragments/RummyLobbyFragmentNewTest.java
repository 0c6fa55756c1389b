package in.glg.rummy.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static in.glg.rummy.RummyStandIns.text;
import static in.glg.rummy.RummyStandIns.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpServer;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.RummyStandIns;
import in.glg.rummy.activities.RummyHomeActivity;
import in.glg.rummy.activities.Rummy_HelpActivity;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.models.RummyTable;
import in.glg.rummy.stubs.RummyGameServerStandIn;
import in.glg.rummy.utils.RummyErrorCodes;
import in.glg.rummy.utils.RummyPrefManager;
import in.glg.rummy.utils.RummyUtils;

@RunWith(RobolectricTestRunner.class)
public class RummyLobbyFragmentNewTest {
    /**
     * Both constants are table_cost values as written in the data file.
     */
    private static final String CASH = "CASH_CASH";
    private static final String FREE = "FUNCHIPS_FUNCHIPS";

    @Rule
    public final RummyStandIns standIns = new RummyStandIns();

    @Test
    public void listShowsTheTablesOfEachVariantForCashAndFree() {
        RummyHomeActivity home = standIns.startHome();

        // Each tab tap changes the variant. tables() matches types by substring, so "POOL" covers
        // every pool size and "BEST_OF" every deals size.
        assertEquals(tables("PR", CASH, null), shownIds(home));
        standIns.tap(home.findViewById(R.id.ll_pools_rummy_tab_new_lobby));
        assertEquals(tables("POOL", CASH, null), shownIds(home));
        standIns.tap(home.findViewById(R.id.ll_deals_rummy_tab_new_lobby));
        assertEquals(tables("BEST_OF", CASH, null), shownIds(home));
        // Switching to free keeps the deals tab, so free deals are expected next.
        standIns.tap(home.findViewById(R.id.ll_game_type_free));
        assertEquals(tables("BEST_OF", FREE, null), shownIds(home));
        // The top balance switches to fun chips with two decimals, so a fun_chips value of 9000
        // shows as "9000.00 Chips".
        assertEquals(new BigDecimal(standIns.user(1, "fun_chips")).setScale(2).toPlainString() + " Chips",
                text(home, R.id.tv_total_balance_lobby_top));
        standIns.tap(home.findViewById(R.id.ll_points_rummy_tab_new_lobby));
        assertEquals(tables("PR", FREE, null), shownIds(home));
    }

    @Test
    public void filtersNarrowTheListAndSortFlipsTheBetOrder() {
        RummyHomeActivity home = standIns.startHome();

        // On points, the six-player filter keeps only tables whose maxplayer is "6".
        standIns.tap(home.findViewById(R.id.tvSixPlayer_list));
        assertEquals(tables("PR", CASH, "6"), shownIds(home));
        standIns.tap(home.findViewById(R.id.ll_pools_rummy_tab_new_lobby));
        // Type "201_POOL" narrows the pools list to one pool size.
        standIns.tap(home.findViewById(R.id.tv201Pool_list));
        assertEquals(tables("201_POOL", CASH, null), shownIds(home));
        standIns.tap(home.findViewById(R.id.ll_deals_rummy_tab_new_lobby));
        standIns.tap(home.findViewById(R.id.tvThreeBestDeal_list));
        assertEquals(tables("BEST_OF_3", CASH, null), shownIds(home));

        // Free deals for six players: the deals tab hides the player selector, so its click runs directly.
        standIns.tap(home.findViewById(R.id.ll_game_type_free));
        home.findViewById(R.id.tvSixPlayer_list).performClick();
        // Since tap is not used here, idle() lets the list update finish before shownIds reads it.
        RummyStandIns.idle();
        assertEquals(tables("BEST_OF", FREE, "6"), shownIds(home));

        standIns.tap(home.findViewById(R.id.ll_game_type_cash));
        standIns.tap(home.findViewById(R.id.ll_points_rummy_tab_new_lobby));
        // Bets are read in the order the list shows them. At least two are needed, or the reversal
        // check below proves nothing.
        List<Double> ascending = shownBets(home);
        assertTrue(ascending.size() > 1);
        standIns.tap(home.findViewById(R.id.ll_sort_table_list));
        List<Double> descending = shownBets(home);
        // The list after sorting, reversed, must equal the first order, so the sort button flips
        // it; the sort below shows the first order was ascending.
        Collections.reverse(descending);
        assertEquals(ascending, descending);
        List<Double> sorted = new ArrayList<>(ascending);
        Collections.sort(sorted);
        assertEquals(sorted, ascending);
    }

    @Test
    public void sliderChoosesTheBetThatPlayNowJoins() {
        RummyHomeActivity home = standIns.startHome();
        String rupee = home.getString(R.string.rummy_rupee_symbol);
        // TB5011 and TB5012: the two bets of the cash points tables for two players (data file).
        assertEquals(rupee + Float.parseFloat(field("TB5011", "bet")), text(home, R.id.tv_betAmount_points));
        assertEquals("Min buyin " + rupee + field("TB5011", "minimumbuyin"), text(home, R.id.tv_min_buyIn_points));

        // One tick to the right moves the slider from the lowest bet to the next one.
        moveOneTick(home.findViewById(R.id.seek_bar_points_cash));

        assertEquals(rupee + Float.parseFloat(field("TB5012", "bet")), text(home, R.id.tv_betAmount_points));
        assertEquals("Min buyin " + rupee + field("TB5012", "minimumbuyin"), text(home, R.id.tv_min_buyIn_points));
        standIns.tap(home.findViewById(R.id.ll_play_now_cash_points));
        // dialogWith finds the shown dialog that holds the join button, here the buy-in dialog.
        Dialog buyIn = standIns.dialogWith(R.id.join_btn);
        // Unlike the slider label, the buy-in dialog shows the raw data values.
        assertEquals(field("TB5012", "bet"), text(buyIn, R.id.bet_value_tv));
        assertEquals(field("TB5012", "minimumbuyin"), text(buyIn, R.id.min_buy_value_tv));
    }

    @Test
    public void playNowOnPointsBuysInChargesTheWalletAndOpensTheTable() {
        RummyHomeActivity home = standIns.startHome();
        String token = standIns.user(1, "rest_token");
        // TB5011: the lowest cash points bet for two players, which Play Now starts with (data file).
        String buyInMax = field("TB5011", "maximumbuyin");

        standIns.tap(home.findViewById(R.id.ll_play_now_cash_points));
        Dialog buyIn = standIns.dialogWith(R.id.join_btn);
        // The buy-in starts at the table's maximum, which the balance covers.
        assertEquals(buyInMax, text(buyIn, R.id.buy_in_value_tv));
        // Joining at the maximum buy-in charges exactly that amount. With 1000 real chips and a
        // maximum of 200, the balance read afterwards is 800, within 0.001 since doubles are
        // compared.
        standIns.tap(buyIn.findViewById(R.id.join_btn));

        Intent table = standIns.nextStarted(home, RummyTableActivity.class);
        assertEquals("TB5011", table.getStringExtra("tableId"));
        // The application's joined list holds this table and nothing else.
        assertEquals(Collections.singletonList("TB5011"), RummyApplication.getInstance().getJoinedTableIds());
        assertEquals(Double.parseDouble(standIns.user(1, "real_chips")) - Double.parseDouble(buyInMax),
                Double.parseDouble(standIns.rest.getBalance(token)), 0.001);
    }

    @Test
    public void playNowOnPoolsConfirmsAndJoins() {
        RummyHomeActivity home = standIns.startHome();
        Dialog confirm = poolsPlayNow(home);
        assertEquals("Do you wish to join this table?", text(confirm, R.id.title));
        standIns.tap(confirm.findViewById(R.id.yes_btn));

        // TB5021: the lowest cash 101 pool for two players (data file).
        Intent table = standIns.nextStarted(home, RummyTableActivity.class);
        assertEquals("TB5021", table.getStringExtra("tableId"));
        // Pools charge the table's bet, not a chosen buy-in: balance = real_chips - bet.
        assertEquals(Double.parseDouble(standIns.user(1, "real_chips")) - Double.parseDouble(field("TB5021", "bet")),
                Double.parseDouble(standIns.rest.getBalance(standIns.user(1, "rest_token"))), 0.001);
    }

    @Test
    public void shortBalanceShowsTheAddCashDialogAndChargesNothing() {
        // User 2's chips cover the small points tables, not the 6-player table at the higher bet.
        standIns.signInAs(2);
        RummyHomeActivity home = standIns.startHome();
        // The balance is read before the attempt so it can be compared after it.
        String balance = standIns.rest.getBalance(standIns.user(2, "rest_token"));
        // Six players, then one tick to the right, selects TB5014, the higher bet.
        standIns.tap(home.findViewById(R.id.ll_points_cash_no_of_player_6));
        moveOneTick(home.findViewById(R.id.seek_bar_points_cash));

        standIns.tap(home.findViewById(R.id.ll_play_now_cash_points));

        Dialog low = standIns.dialogWith(R.id.dialog_msg_tv);
        // TB5014: the higher bet of the 6-player cash points tables (data file).
        String missing = String.valueOf(Integer.parseInt(field("TB5014", "minimumbuyin")) - Integer.parseInt(standIns.user(2, "real_chips")));
        assertTrue(text(low, R.id.dialog_msg_tv), text(low, R.id.dialog_msg_tv).contains(home.getString(R.string.rummy_rupee_symbol) + missing));
        assertEquals(home.getString(R.string.rummy_add_cash), text(low, R.id.ok_btn));
        // No activity starts and the balance is unchanged: nothing was charged.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(balance, standIns.rest.getBalance(standIns.user(2, "rest_token")));
        // Add Cash asks the host app for the missing amount.
        standIns.tap(low.findViewById(R.id.ok_btn));
        assertEquals(Collections.singletonList(Double.parseDouble(missing)), standIns.host.amounts);
    }

    @Test
    public void addCashInTheLobbyAsksTheHostApp() {
        RummyHomeActivity home = standIns.startHome();

        standIns.tap(home.findViewById(R.id.ll_lobby_add_cash));

        // The lobby's own Add Cash button asks for 0.0, with no amount chosen.
        assertEquals(Collections.singletonList(0.0), standIns.host.amounts);
    }

    @Test
    public void freePlayNowJoinsAFreeTableWhileCashIsChosen() {
        RummyHomeActivity home = standIns.startHome();
        String token = standIns.user(1, "rest_token");
        String balance = standIns.rest.getBalance(token);

        // Free Play Now is tapped while the cash tab is still selected.
        standIns.tap(home.findViewById(R.id.ll_play_now_free_points));
        standIns.tap(standIns.dialogWith(R.id.join_btn).findViewById(R.id.join_btn));

        // TB5015: the free points table for two players (data file); the cash wallet is not charged.
        assertEquals("TB5015", standIns.nextStarted(home, RummyTableActivity.class).getStringExtra("tableId"));
        // The wallet balance is unchanged because a free join does not charge the cash wallet.
        assertEquals(balance, standIns.rest.getBalance(token));
    }

    @Test
    public void fullTableIsRefusedAndTheChargeRefunded() {
        // TB5021 is filled by two other users before the screen opens.
        RummyHomeActivity home = startWithTheFirstPoolFull();
        String token = standIns.user(1, "rest_token");
        String balance = standIns.rest.getBalance(token);
        standIns.tap(poolsPlayNow(home).findViewById(R.id.yes_btn));

        Dialog full = standIns.dialogWith(R.id.dialog_msg_tv);
        assertEquals("This table is full", text(full, R.id.dialog_msg_tv));
        // The pre-join charge was made (it gave an order) and is paid back.
        assertFalse(RummyApplication.getInstance().getCurrentTableOrderId().isEmpty());
        // The refund is asynchronous, so the balance is polled until it is back to the starting
        // value.
        waitFor(() -> balance.equals(standIns.rest.getBalance(token)));
        assertNull(shadowOf(home).getNextStartedActivity());
        // A refused table never enters the joined list.
        assertTrue(RummyApplication.getInstance().getJoinedTableIds().isEmpty());
    }

    @Test
    public void chargedJoinWithoutTheEngineIsRefunded() {
        RummyHomeActivity home = standIns.startHome();
        String token = standIns.user(1, "rest_token");
        String balance = standIns.rest.getBalance(token);
        Dialog confirm = poolsPlayNow(home);
        // The game server connection is gone by the time the charge is made.
        RummyGameEngine.getInstance().stop();
        standIns.tap(confirm.findViewById(R.id.yes_btn));

        // The failure is reported by a toast with the restart message.
        waitFor(() -> home.getString(R.string.rummy_error_restart).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(RummyApplication.getInstance().getCurrentTableOrderId().isEmpty());
        waitFor(() -> balance.equals(standIns.rest.getBalance(token)));
        // The join's loading dialog is the last one shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusalAfterLeavingTheLobbyIsStillRefunded() {
        RummyHomeActivity home = startWithTheFirstPoolFull();
        String token = standIns.user(1, "rest_token");
        String balance = standIns.rest.getBalance(token);
        Dialog confirm = poolsPlayNow(home);
        // The lobby fragment is kept so the test can later check that it was removed.
        Fragment lobby = home.getSupportFragmentManager().findFragmentById(R.id.home_content_frame);

        // The user confirms, then opens the home tab before the charge and the refusal come back.
        confirm.findViewById(R.id.yes_btn).performClick();
        home.findViewById(R.id.home).performClick();
        // Runs the fragment switch now, so the lobby is detached before the answers arrive.
        home.getSupportFragmentManager().executePendingTransactions();
        assertFalse(lobby.isAdded());

        // The refusal dialog still appears and the refund still happens, even though the fragment
        // that asked is gone.
        Dialog full = standIns.dialogWith(R.id.dialog_msg_tv);
        assertEquals("This table is full", text(full, R.id.dialog_msg_tv));
        waitFor(() -> balance.equals(standIns.rest.getBalance(token)));
    }

    @Test
    public void aSlowChargeIsPostedOnce() throws Exception {
        RummyHomeActivity home = standIns.startHome();
        // A wallet server that takes the pre-join charge and never answers.
        AtomicInteger posts = new AtomicInteger();
        // Port 0 lets the system choose a free port, and backlog 0 uses the system default.
        HttpServer slow = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        slow.createContext("/" + RummyUtils.gameJoinPR, exchange -> posts.incrementAndGet());
        slow.start();
        try {
            // The app reads the wallet server address from preferences, so this sends the pre-join
            // charge to the slow server.
            RummyPrefManager.saveString(home, "apiServerAddress", "http://localhost:" + slow.getAddress().getPort() + "/");
            standIns.tap(poolsPlayNow(home).findViewById(R.id.yes_btn));

            // The request times out after 10 s; a retry would post the charge again and wait 20 s more.
            waitFor(25000, () -> ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_tv) != null);
            // After the timeout, the generic error dialog shows.
            assertEquals("Something went wrong, Please try again", text(ShadowDialog.getLatestDialog(), R.id.dialog_msg_tv));
            // A count of one means the charge was not retried.
            assertEquals(1, posts.get());
        } finally {
            // Stopping in finally, with no delay, frees the port even when an assertion fails.
            slow.stop(0);
        }
    }

    @Test
    public void infoDialogAndHelpOpen() {
        RummyHomeActivity home = standIns.startHome();
        standIns.tap(home.findViewById(R.id.ll_pools_rummy_tab_new_lobby));

        standIns.tap(home.findViewById(R.id.ll_info_icon_pools_cash));
        Dialog info = standIns.dialogWith(R.id.popUpCloseBtn);
        // The info text has no known id, so hasText searches every view in the dialog's window.
        assertTrue(hasText(info.getWindow().getDecorView(), home.getString(R.string.rummy_pools_info)));
        // The dialog's yes button dismisses it.
        standIns.tap(info.findViewById(R.id.yes_btn));
        assertFalse(info.isShowing());

        standIns.tap(home.findViewById(R.id.ll_lobby_help_btn));
        // nextStarted checks that the help activity was the next one started.
        standIns.nextStarted(home, Rummy_HelpActivity.class);
    }

    @Test
    public void liveEventsFromTheServerChangeTheLobby() {
        RummyHomeActivity home = standIns.startHome();
        String rupee = home.getString(R.string.rummy_rupee_symbol);
        String userId = standIns.user(1, "id");

        // Another user sits down: the server sends gamesetting_update.
        assertEquals(RummyErrorCodes.SUCCESS, standIns.game.seatUser(standIns.user(2, "id"), "TB5011", field("TB5011", "minimumbuyin")));
        waitFor(() -> playersOf(home, "TB5011").startsWith("1/"));

        // The real balance goes in the rea_chips attribute. The values 460 and 40 then appear
        // after the rupee symbol in the top balance, the wallet label and the in-play label.
        standIns.game.pushToUser(userId, RummyGameServerStandIn.XmlMessage.event("BALANCE_UPDATE")
                .attr("rea_chips", "460").attr("real_in_play", "40").attr("fun_chips", "9000")
                .attr("fun_in_play", "0").attr("loyalty_chips", "40").toString());
        waitFor(() -> text(home, R.id.tv_total_balance_lobby_top).equals(rupee + "460"));
        assertEquals(rupee + "40", text(home, R.id.tv_lobby_inplay));
        assertEquals(rupee + "460", text(home, R.id.tv_wallet_amount));

        // One table in play, one user signed in: what the server's heart beat counts now.
        standIns.game.pushToUser(userId, RummyGameServerStandIn.XmlMessage.event("HEART_BEAT")
                .attr("no_of_tables", "1").attr("total_no_of_players", "1").toString());
        // Heart beat counts appear as "1 Tables" and "1 Players".
        waitFor(() -> text(home, R.id.tv_no_of_table).equals("1 Tables"));
        assertEquals("1 Players", text(home, R.id.tv_live_players));
    }

    /** TB5021, the table pools Play Now picks, takes two players (data file): two others sit there. */
    private RummyHomeActivity startWithTheFirstPoolFull() {
        assertEquals(RummyErrorCodes.SUCCESS, standIns.game.seatUser(standIns.user(2, "id"), "TB5021", "0"));
        assertEquals(RummyErrorCodes.SUCCESS, standIns.game.seatUser(standIns.user(3, "id"), "TB5021", "0"));
        return standIns.startHome();
    }

    /** Opens the pools tab and taps cash Play Now; returns its confirm dialog. */
    private Dialog poolsPlayNow(RummyHomeActivity home) {
        standIns.tap(home.findViewById(R.id.ll_pools_rummy_tab_new_lobby));
        standIns.tap(home.findViewById(R.id.ll_play_now_cash_pools));
        return standIns.dialogWith(R.id.yes_btn);
    }

    /** Moves the slider one tick to the right, as the user's arrow key does. */
    private static void moveOneTick(IndicatorSeekBar slider) {
        assertTrue(slider.isShown());
        // The key event goes straight to the slider. idle() then lets its listener update the bet
        // and buy-in labels.
        slider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        RummyStandIns.idle();
    }

    /** A field of a table of the data file, found by its table id. */
    private String field(String tableId, String name) {
        // Uses the same numbered scan as tables(); the first table with a matching id wins.
        for (int n = 1; standIns.data.getProperty("table." + n + ".table_id") != null; n++) {
            if (tableId.equals(standIns.data.getProperty("table." + n + ".table_id"))) {
                return standIns.data.getProperty("table." + n + "." + name);
            }
        }
        // A missing id fails the test instead of returning null.
        throw new AssertionError("no table " + tableId + " in the data file");
    }

    /** Table ids of the data file whose type contains the variant, of the cost and, if given, the player count. */
    private Set<String> tables(String variant, String cost, String maxPlayers) {
        Set<String> ids = new HashSet<>();
        for (int n = 1; standIns.data.getProperty("table." + n + ".table_id") != null; n++) {
            String prefix = "table." + n + ".";
            // The type is matched with contains, not startsWith. maxplayer is compared as a
            // string, and a null maxPlayers skips that check.
            if (standIns.data.getProperty(prefix + "table_type").contains(variant)
                    && standIns.data.getProperty(prefix + "table_cost").equals(cost)
                    && (maxPlayers == null || maxPlayers.equals(standIns.data.getProperty(prefix + "maxplayer")))) {
                ids.add(standIns.data.getProperty(prefix + "table_id"));
            }
        }
        // An empty expected set would let the list assertions pass trivially, so it fails here.
        assertFalse(ids.isEmpty());
        return ids;
    }

    private Set<String> shownIds(RummyHomeActivity home) {
        // A set, so the lobby's order and any repeats don't matter.
        return new HashSet<>(standIns.lobbyTableIds(home));
    }

    private List<Double> shownBets(RummyHomeActivity home) {
        List<Double> bets = new ArrayList<>();
        for (RummyTable table : standIns.lobbyTables(home)) {
            // Each bet is parsed as a double, so the sort test compares numbers rather than text.
            bets.add(Double.parseDouble(table.getBet()));
        }
        return bets;
    }

    private String playersOf(RummyHomeActivity home, String tableId) {
        // The players text of the table's lobby row. The live test waits for it to start with
        // "1/".
        return ((TextView) standIns.lobbyRow(home, tableId).findViewById(R.id.tv_row_players)).getText().toString();
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares against the CharSequence, so styled text also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Searches children depth first and stops at the first match.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
