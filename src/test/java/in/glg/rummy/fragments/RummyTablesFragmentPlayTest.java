package in.glg.rummy.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static in.glg.rummy.RummyStandIns.player;
import static in.glg.rummy.RummyStandIns.waitFor;
import static in.glg.rummy.RummyStandIns.waitWithClock;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.RummyStandIns;
import in.glg.rummy.activities.RummyHomeActivity;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyGamePlayer;
import in.glg.rummy.models.RummyTable;
import in.glg.rummy.stubs.RummyTablePlayStandIn;
import in.glg.rummy.utils.RummyErrorCodes;
import in.glg.rummy.view.RummyView;

/** Drop, extra time, leaving the table, the I-am-back screen and show, played through the real table screen against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RummyTablesFragmentPlayTest {

    @Rule
    public final RummyStandIns standIns = new RummyStandIns();

    private List<RummyEvent> events;
    private RummyTablePlayStandIn play;
    private String tableId;
    private String userId;
    private RummyTableActivity activity;

    @Before
    public void setUp() {
        play = standIns.tablePlay(3);
        tableId = standIns.data.getProperty("table.1.table_id");
        userId = standIns.user(1, "id");
        // Recording starts before any table opens, so waitForEvent sees the whole game.
        events = standIns.recordEvents();
    }

    @Test
    public void dropClearsTheHandAndTheServerCountsIt() {
        openTableOnOwnTurn();
        // The next hand waits five paces after the result: slow enough to see the empty hand.
        play.setPaceMillis(1000);

        standIns.tap(fragmentView(R.id.drop_player_iv));
        // The drop is confirmed in the leave-table dialog.
        standIns.tap(standIns.dialogWith(R.id.ll_main_container_leave_table).findViewById(R.id.yes_btn));

        waitForEvent("PLAYER_DROP");
        // Just after PLAYER_DROP, before the next deal, the hand holds no card groups.
        assertTrue(hand().getUpdatedCardsGroup().isEmpty());
        RummyEvent result = waitForEvent("GAME_RESULT");
        assertEquals("dropped", player(result, userId).getResult());
        // A points table's box shows the chips left, which the result gives as the points.
        assertEquals(player(result, userId).getPoints(), RummyStandIns.text(fragmentView(R.id.user_details_layout), R.id.player_points_tv));
    }

    @Test
    public void extraTimeIsGrantedOncePerTurn() {
        openTableOnOwnTurn();

        // The first tap grants extra time, and its message replaces the start-time label.
        standIns.tap(fragmentView(R.id.extra_time_btn));
        waitFor(() -> activity.getString(R.string.rummy_user_chosen_extra_time_msg)
                .equals(RummyStandIns.text(activity, R.id.game_start_time_tv)));
        // A second tap in the same turn is refused with a dialog.
        standIns.tap(fragmentView(R.id.extra_time_btn));

        Dialog refused = standIns.dialogWith(R.id.dialog_msg_tv);
        assertEquals(activity.getString(R.string.rummy_extra_time_err_msg), RummyStandIns.text(refused, R.id.dialog_msg_tv));
    }

    @Test
    public void leavingTheTableClosesTheScreenAndForgetsTheTable() {
        openTableOnOwnTurn();

        standIns.tap(fragmentView(R.id.exit_btn));
        standIns.tap(standIns.dialogWith(R.id.ll_main_container_leave_table).findViewById(R.id.yes_btn));

        // The leave completes asynchronously, so finishing is polled.
        waitFor(() -> activity.isFinishing());
        assertFalse(RummyApplication.getInstance().getJoinedTableIds().contains(tableId));
    }

    @Test
    public void iAmBackAfterAutoPlayReturnsToTheTable() {
        openTableOnOwnTurn();

        play.expireTurn(tableId);
        waitFor(() -> activity.isIamBackShowing());
        standIns.tap(activity.getFragmentByTag(RummyIamBackFragment.class.getName()).requireView().findViewById(R.id.iam_back_btn));

        // The screen closes as soon as it is tapped; the server's auto play status arrives later.
        assertFalse(activity.isIamBackShowing());
        assertTrue(fragmentView(R.id.rummy_view).isShown());
        // The server ends the user's auto play when told the user is back.
        waitFor(() -> events.stream().anyMatch(e -> "autoplaystatus".equals(e.getEventName()) && "false".equals(e.getStatus())));
    }

    @Test
    public void showOpensTheMeldScreenAndAWrongDeclarationEndsTheHand() {
        openTableOnOwnTurn();
        // Tapping the face-down deck draws a card. Both the server's hand and the view must reach
        // 14 before a card is picked.
        fragmentView(R.id.faceDownCards).performClick();
        waitFor(() -> play.getHand(tableId, userId).size() == 14 && hand().getUpdateCardsSlots().size() == 14);
        View shown = firstCardView();
        // A card's tag ends in a dash and a suffix. The part before the last dash is suit plus
        // face, which the SHOW event must match.
        String card = shown.getTag().toString().substring(0, shown.getTag().toString().lastIndexOf('-'));
        // Selecting the card makes it the one the show sends.
        shown.performClick();
        RummyStandIns.idle();

        standIns.tap(fragmentView(R.id.show_iv));
        standIns.tap(standIns.dialogWith(R.id.yes_btn).findViewById(R.id.yes_btn));

        RummyEvent show = waitForEvent("SHOW");
        assertEquals(card, show.getSuit() + show.getFace());
        View meld = fragmentView(R.id.meld_cards_view);
        waitFor(() -> meld.isShown() && meld.findViewById(R.id.meld_score_tv).isShown());
        // The next hand waits five paces after the result: slow enough to see the results.
        play.setPaceMillis(1000);
        standIns.tap(meld.findViewById(R.id.meld_yes_btn));
        // A dealt hand is no declaration: the user is out and the robot wins.
        RummyEvent result = waitForEvent("GAME_RESULT");
        assertEquals("wrong show", player(result, userId).getResult());
        for (RummyGamePlayer p : result.getPlayer()) {
            // Each player other than the user must be the winner.
            assertEquals(userId.equals(p.getUser_id()) ? "wrong show" : "winner", p.getResult());
        }
        // The results view lists the robot as the winner.
        ViewGroup rows = (ViewGroup) fragmentView(R.id.game_results_list);
        waitFor(() -> fragmentView(R.id.game_results_view).isShown() && rows.getChildCount() == 2);
        boolean winnerShown = false;
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            // Each results row has the name in its first child and the result in its second.
            winnerShown |= "robo".equals(((TextView) row.getChildAt(0)).getText().toString())
                    && "winner".equals(((TextView) row.getChildAt(1)).getText().toString());
        }
        assertTrue(winnerShown);
    }

    // ---- helpers ----

    /** Joins the 2-player points table through the engine, opens the table screen as the lobby does and waits for the user's turn. */
    private void openTableOnOwnTurn() {
        RummyHomeActivity home = standIns.startHome();
        RummyTable table = RummyStandIns.tableWithId(standIns.lobbyTables(home), tableId);
        assertEquals(String.valueOf(RummyErrorCodes.SUCCESS),
                RummyStandIns.joinTable(home, table, standIns.data.getProperty("table.1.minimumbuyin")));
        activity = standIns.openJoinedTable(home, table, standIns.lobbyTables(home));
        // Both the 13 dealt cards in the view and the server's turn are required before the turn
        // timer check.
        waitFor(() -> hand().getUpdateCardsSlots().size() == 13 && userId.equals(play.getTurnUserId(tableId)));
        // The fragment takes the turn as the user's in its turn timer's first tick.
        waitWithClock(Duration.ofSeconds(1),
                () -> fragmentView(R.id.drop_player_iv).isShown() && fragmentView(R.id.drop_player_iv).isEnabled());
    }

    private View fragmentView(int id) {
        return RummyStandIns.fragmentView(activity, tableId, id);
    }

    private View firstCardView() {
        List<View> cards = RummyStandIns.cardViews(hand());
        // Fails with a clear message instead of an index error when the hand has no card views.
        if (cards.isEmpty()) {
            throw new AssertionError("no card in the hand");
        }
        return cards.get(0);
    }

    private RummyView hand() {
        return (RummyView) fragmentView(R.id.rummy_view);
    }

    private RummyEvent waitForEvent(String name) {
        return RummyStandIns.waitForEvent(events, tableId, name, 1);
    }
}
