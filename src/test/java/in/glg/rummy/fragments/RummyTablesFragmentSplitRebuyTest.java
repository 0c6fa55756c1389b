package in.glg.rummy.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static in.glg.rummy.RummyStandIns.player;
import static in.glg.rummy.RummyStandIns.waitFor;
import static in.glg.rummy.RummyStandIns.waitWithClock;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.RummyStandIns;
import in.glg.rummy.activities.RummyHomeActivity;
import in.glg.rummy.activities.RummyInstance;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyTable;
import in.glg.rummy.stubs.RummyTablePlayStandIn;
import in.glg.rummy.utils.RummyErrorCodes;
import in.glg.rummy.view.RummyView;

/** Split, rebuy, rejoin, smart correction and joining another table against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RummyTablesFragmentSplitRebuyTest {

    /** The 2-player points table and the 2-player cash 101 pool of the data file. */
    private static final int POINTS = 1;
    private static final int POOL = 7;
    /**
     * With this seed the user wins the toss at the points table and, after picking the closed
     * deck's top (h9) and showing h3, holds cards that make a valid declaration (the joker is s10):
     * s3-s6, s11 s12 h10, c5 c7 c10, h7 h9 h10.
     */
    private static final long CORRECTABLE_SEED = 3803;

    @Rule
    public final RummyStandIns standIns = new RummyStandIns();

    private List<RummyEvent> events;
    private RummyTablePlayStandIn play;
    private String userId;
    private String tableId;
    private RummyHomeActivity home;
    private RummyTableActivity activity;

    @Before
    public void setUp() {
        play = standIns.tablePlay(3);
        // Every test plays as user 1 of the data file; its nickname and REST token are read the
        // same way below.
        userId = standIns.user(1, "id");
        events = standIns.recordEvents();
    }

    // ---- split ----

    @Test
    public void opponentsSplitRequestAnsweredYes() {
        dropUntilTheSplitOffer();

        // The robot asks only once the split offer is on screen, and the request's text is matched
        // by its start.
        play.opponentRequestsSplit(tableId);
        waitForSearchViewText("Player robo placed a request to Split");
        standIns.tap(fragmentView(R.id.search_table_view).findViewById(R.id.yes_btn));

        assertSplitShares();
    }

    @Test
    public void opponentsSplitRequestAnsweredNo() {
        dropUntilTheSplitOffer();

        play.opponentRequestsSplit(tableId);
        waitForSearchViewText("Player robo placed a request to Split");
        standIns.tap(fragmentView(R.id.search_table_view).findViewById(R.id.no_btn));

        // SPLIT_FALSE names the player who declined by nickname, not by id.
        assertEquals(standIns.user(1, "nickname"), waitForEvent("SPLIT_FALSE").getSplit());
        assertFalse(fragmentView(R.id.search_table_view).isShown());
        assertFalse(fragmentView(R.id.winner_view).isShown());
        // The pool goes on with the next hand.
        waitForEvent("GAME_SCHEDULE", 2);
    }

    // ---- rebuy ----

    @Test
    public void rebuyChargesTheWalletThenAddsTheChipsOnTheTable() {
        openTable(POINTS);
        String token = standIns.user(1, "rest_token");
        // 100 covers the 40-chip rebuy: 100 - 40 leaves the 60.00 checked at the end.
        standIns.rest.setBalance(token, "100");
        // The dropped hand costs 20 points of 0.5: 30 chips are left of the minimum buy-in, 40.
        dropOnOwnTurn();
        // The next hand's deal, which redraws the seats, waits five paces after its schedule.
        play.setPaceMillis(1000);

        standIns.tap(rebuyDialog().findViewById(R.id.yes_btn));

        // The 30 left after the drop plus the 40 rebought: 70.
        waitFor(() -> "70".equals(userPoints()));
        // The game server charges the same wallet the REST side reads, so the rebuy shows up in
        // this balance.
        assertEquals("60.00", standIns.rest.getBalance(token));
    }

    @Test
    public void rebuyIsRefusedWhenTheWalletIsShort() {
        openTable(POINTS);
        String token = standIns.user(1, "rest_token");
        // 20 is short of the 40 rebuy, so the shortfall is exactly 20.
        standIns.rest.setBalance(token, "20");
        // The home screen's wallet refresh: the low-balance message counts from this balance.
        standIns.pauseAndResume(home);
        dropOnOwnTurn();
        Dialog rebuy = rebuyDialog();

        standIns.tap(rebuy.findViewById(R.id.yes_btn));

        Dialog lowBalance = standIns.dialogWith(R.id.ok_btn);
        String message = RummyStandIns.text(lowBalance, R.id.dialog_msg_tv);
        assertTrue(message.startsWith(activity.getString(R.string.rummy_low_balance_first)));
        // The rebuy of the minimum buy-in (40) needs 20 more than the 20 in the wallet; Add Cash asks for them.
        assertTrue(message, message.contains(activity.getString(R.string.rummy_rupee_symbol) + "20 "));
        standIns.tap(lowBalance.findViewById(R.id.ok_btn));
        // OK opens Add Cash once, asking for the 20 that is short.
        assertEquals(Collections.singletonList(20.0), standIns.host.amounts);
        // The refused rebuy leaves the wallet as it was.
        assertEquals("20.00", standIns.rest.getBalance(token));
        // No rebuyin went out: the chips in play stay at the 30 left after the hand.
        RummyStandIns.idle();
        // compareTo ignores scale, so "30" and "30.00" both pass.
        assertEquals(0, new BigDecimal(RummyApplication.getInstance().getUserData().getRealInPlay()).compareTo(new BigDecimal(30)));
    }

    // ---- rejoin after a pool elimination ----

    @Test
    public void eliminatedUserRejoinsAtTheHighestScoreLeftPlusOne() {
        dropOutOfThePool();

        standIns.tap(fragmentView(R.id.search_table_view).findViewById(R.id.yes_btn));

        // The robot won the only hand and has 0, so the rejoin score is 0 + 1 = 1.
        waitFor(() -> "1".equals(userPoints()));
        assertNotNull(standIns.game.getTable(tableId).findSeat(userId));
    }

    @Test
    public void eliminatedUserDecliningTheRejoinLeavesTheTable() {
        dropOutOfThePool();

        standIns.tap(fragmentView(R.id.search_table_view).findViewById(R.id.no_btn));

        waitFor(() -> standIns.game.getTable(tableId).findSeat(userId) == null);
        waitFor(activity::isFinishing);
    }

    // ---- a valid declaration, smart correction ----

    @Test
    public void validDeclarationWinsTheHand() {
        // With the dealt rest (s3-s6) these make the four melds of CORRECTABLE_SEED. The first h10
        // grouped moves to the front, so the second lookup finds the other copy.
        showAndMeld(new String[] {"h7", "h9", "h10"}, new String[] {"s11", "s12", "h10"}, new String[] {"c5", "c7", "c10"});

        assertEquals("winner", player(waitForEvent("GAME_RESULT"), userId).getResult());
        // A valid meld never opens the smart-correction view.
        assertFalse(fragmentView(R.id.sc_view).isShown());
    }

    @Test
    public void smartCorrectionAcceptedMakesTheShowValid() {
        showWithWrongGroups();

        standIns.tap(fragmentView(R.id.sc_btn));

        assertFalse(fragmentView(R.id.sc_view).isShown());
        assertEquals("winner", player(waitForEvent("GAME_RESULT"), userId).getResult());
    }

    @Test
    public void smartCorrectionDeclinedIsAWrongShow() {
        showWithWrongGroups();

        standIns.tap(fragmentView(R.id.no_thanks_btn));

        assertFalse(fragmentView(R.id.sc_view).isShown());
        // getUserId is compared as text because userId is a String.
        assertEquals(userId, String.valueOf(waitForEvent("meld_fail").getUserId()));
        assertEquals("wrong show", player(waitForEvent("GAME_RESULT"), userId).getResult());
    }

    // ---- join another table ----

    @Test
    public void joinAnotherTableAfterTheSplit() {
        dropUntilTheSplitOffer();
        standIns.tap(fragmentView(R.id.search_table_view).findViewById(R.id.yes_btn));
        assertSplitShares();
        // The split closes the table; the user is no longer seated there.
        waitForEvent("TABLE_CLOSED");
        String token = standIns.user(1, "rest_token");
        // Read after the split, so the check below sees only the new table's entry fee.
        String before = standIns.rest.getBalance(token);

        standIns.tap(fragmentView(R.id.winner_view).findViewById(R.id.popUpCloseBtn));
        standIns.tap(fragmentView(R.id.ll_play_now_btn));

        // The setting opened a new table, which the lobby learns; the REST join charges the entry fee, then
        // search_join_table seats the user there.
        String settingId = standIns.data.getProperty("table." + POOL + ".id");
        RummyTable setting = RummyInstance.getInstance().getRummyTables().stream()
                .filter(t -> settingId.equals(t.getId())).findFirst().orElseThrow(AssertionError::new);
        // The reopened table keeps the setting's id but gets a new table id; in the game server
        // that is the number plus 1000.
        waitFor(() -> !tableId.equals(setting.getTable_id()));
        String newTableId = setting.getTable_id();
        waitFor(() -> standIns.game.getTable(newTableId).findSeat(userId) != null);
        String bet = standIns.data.getProperty("table." + POOL + ".bet");
        // Pool tables charge their bet, not a buy-in. compareTo ignores scale, so before minus bet
        // must equal the balance after whatever its decimals.
        assertEquals(0, new BigDecimal(before).subtract(new BigDecimal(bet)).compareTo(new BigDecimal(standIns.rest.getBalance(token))));
        // The reply moves the screen to the new table, where a new hand is dealt.
        waitFor(() -> newTableId.equals(activity.getActiveTableId()));
        // The old table's fragment and joined id are dropped, not kept beside the new one.
        assertNull(activity.getFragmentByTag(tableId));
        assertFalse(RummyApplication.getInstance().getJoinedTableIds().contains(tableId));
        // fragmentView and waitForEvent read tableId, so the checks that follow look at the new
        // table.
        tableId = newTableId;
        waitFor(() -> hand().getUpdateCardsSlots().size() == 13);
    }

    // ---- helpers ----

    /** Joins table n of the data file through the engine, opens the table screen as the lobby does and waits for the deal. */
    private void openTable(int n) {
        tableId = standIns.data.getProperty("table." + n + ".table_id");
        home = standIns.startHome();
        // All the game server's tables, of every variant (the lobby list shows one variant).
        List<RummyTable> tables = RummyInstance.getInstance().getRummyTables();
        RummyTable table = RummyStandIns.tableWithId(tables, tableId);
        assertNotNull(table);
        assertEquals(String.valueOf(RummyErrorCodes.SUCCESS),
                RummyStandIns.joinTable(home, table, standIns.data.getProperty("table." + n + ".minimumbuyin")));
        activity = standIns.openJoinedTable(home, table, tables);
        // 13 cards in the hand view mean the deal has reached the screen.
        waitFor(() -> hand().getUpdateCardsSlots().size() == 13);
    }

    /** Waits for the user's turn (the fragment takes it in its turn timer's first tick). */
    private void waitForOwnTurn() {
        // Both checks are needed: the server can pass the turn before the fragment enables the
        // drop button.
        waitWithClock(Duration.ofSeconds(1), () -> userId.equals(play.getTurnUserId(tableId))
                && fragmentView(R.id.drop_player_iv).isShown() && fragmentView(R.id.drop_player_iv).isEnabled());
    }

    /** Drops on the user's turn: the robot wins the hand. */
    private void dropOnOwnTurn() {
        waitForOwnTurn();
        standIns.tap(fragmentView(R.id.drop_player_iv));
        // The drop only takes effect once it is confirmed in the leave-table dialog.
        standIns.tap(standIns.dialogWith(R.id.ll_main_container_leave_table).findViewById(R.id.yes_btn));
        waitForEvent("GAME_RESULT");
    }

    /** Drops at the pool on the user's turn; the robot wins the hand and the split is offered. */
    private void dropUntilTheSplitOffer() {
        openTable(POOL);
        dropOnOwnTurn();
        waitForSearchViewText(activity.getString(R.string.rummy_split_request_pop_up_msg));
    }

    /** One drop (20) takes the user past the pool's 101; the rejoin is offered. */
    private void dropOutOfThePool() {
        openTable(POOL);
        // 95 + 20 = 115 passes the pool's 101. A preset below 81 would leave the user in the pool
        // after one drop.
        play.setTotalScore(tableId, userId, 95);
        dropOnOwnTurn();
        waitForSearchViewText("Sorry, you are eliminated from this table.Do you want to rejoin ?");
    }

    /** The pool's prize shared by both players in the winner view. */
    private void assertSplitShares() {
        RummyEvent result = waitForEvent("SPLIT_RESULT");
        waitFor(() -> fragmentView(R.id.winner_view).isShown());
        ListView shares = (ListView) fragmentView(R.id.split_winner_lv);
        // One share per player of the 2-player pool, both in the list on screen and in the event.
        assertEquals(2, shares.getAdapter().getCount());
        assertEquals(2, result.getSplitter().getPlayer().size());
    }

    /** The rebuy of the table's minimum buy-in offered at the next hand's schedule. */
    private Dialog rebuyDialog() {
        // The message carries the minimum buy-in, so another dialog with a yes button does not
        // match.
        String message = activity.getString(R.string.rummy_rebuy_msg, standIns.data.getProperty("table." + POINTS + ".minimumbuyin"));
        waitFor(() -> message.equals(RummyStandIns.text(standIns.dialogWith(R.id.yes_btn), R.id.dialog_msg_tv)));
        return standIns.dialogWith(R.id.yes_btn);
    }

    /** The chips shown in the user's own box. */
    private String userPoints() {
        return ((TextView) fragmentView(R.id.user_details_layout).findViewById(R.id.player_points_tv)).getText().toString();
    }

    /** Sends the meld as dealt, which the server refuses. */
    private void showWithWrongGroups() {
        // No groups: the cards go as dealt, which is not a valid meld.
        showAndMeld();
        waitFor(() -> fragmentView(R.id.sc_view).isShown());
        assertTrue(text(R.id.sc_game_timer).startsWith("Please send your cards: "));
    }

    /** Picks the closed deck's top, groups these cards (the dealt rest stays one group), shows h3 and sends the meld as grouped on screen. */
    private void showAndMeld(String[]... groups) {
        // The seed has to be set before the table opens, or the deal does not use it.
        play.setSeed(CORRECTABLE_SEED);
        openTable(POINTS);
        waitForOwnTurn();
        standIns.tap(fragmentView(R.id.faceDownCards));
        // The pick has to reach both the screen and the server before grouping starts.
        waitFor(() -> hand().getUpdateCardsSlots().size() == 14 && play.getHand(tableId, userId).size() == 14);
        for (String[] group : groups) {
            for (String card : group) {
                card(card).performClick();
            }
            // The clicks must settle before GROUP acts on the selection.
            RummyStandIns.idle();
            RummyStandIns.tapAction("GROUP");
        }
        // h3 is selected alone, as the card to show.
        card("h3").performClick();
        RummyStandIns.idle();
        standIns.tap(fragmentView(R.id.show_iv));
        standIns.tap(standIns.dialogWith(R.id.yes_btn).findViewById(R.id.yes_btn));
        waitForEvent("SHOW");
        // The meld button appears only after the SHOW event.
        waitFor(() -> fragmentView(R.id.meld_yes_btn).isShown());
        standIns.tap(fragmentView(R.id.meld_yes_btn));
    }

    /** The hand's view of a card, e.g. "h3"; the last one when both decks' copies are there (a new group comes first). */
    private View card(String card) {
        RummyView hand = hand();
        for (int i = hand.getChildCount() - 1; i >= 0; i--) {
            Object tag = hand.getChildAt(i).getTag();
            // The "-" after the name keeps "h1" from matching an "h10-" tag.
            if (tag != null && tag.toString().startsWith(card + "-")) {
                return hand.getChildAt(i);
            }
        }
        throw new AssertionError("no " + card + " in the hand");
    }

    private void waitForSearchViewText(String start) {
        waitWithClock(Duration.ofSeconds(1), () -> fragmentView(R.id.search_table_view).isShown()
                && ((TextView) fragmentView(R.id.search_table_view).findViewById(R.id.dialog_msg_tv)).getText().toString().startsWith(start));
    }

    private View fragmentView(int id) {
        return RummyStandIns.fragmentView(activity, tableId, id);
    }

    private String text(int id) {
        return ((TextView) fragmentView(id)).getText().toString();
    }

    private RummyView hand() {
        return (RummyView) fragmentView(R.id.rummy_view);
    }

    private RummyEvent waitForEvent(String name) {
        return waitForEvent(name, 1);
    }

    /**
     * count waits for that many events of the name at this table, e.g. 2 for the second
     * GAME_SCHEDULE.
     */
    private RummyEvent waitForEvent(String name, int count) {
        return RummyStandIns.waitForEvent(events, tableId, name, count);
    }
}
