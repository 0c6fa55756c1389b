package in.glg.rummy.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static in.glg.rummy.RummyStandIns.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.RummyStandIns;
import in.glg.rummy.activities.RummyHomeActivity;
import in.glg.rummy.api.RummyOnResponseListener;
import in.glg.rummy.api.response.RummyJoinTableResponse;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyGamePlayer;
import in.glg.rummy.models.RummyJoinRequest;
import in.glg.rummy.models.RummyTable;
import in.glg.rummy.stubs.RummyTablePlayStandIn;
import in.glg.rummy.utils.RummyErrorCodes;
import in.glg.rummy.utils.RummyUtils;
import in.glg.rummy.view.RummyView;

/** The table jobs T6 to T10 played through the real table screen against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RummyTablesFragmentPlayTest {

    @Rule
    public final RummyStandIns standIns = new RummyStandIns();

    private final List<RummyEvent> events = new CopyOnWriteArrayList<>();
    private RummyTablePlayStandIn play;
    private String tableId;
    private String userId;
    private RummyTableActivity activity;

    @Before
    public void setUp() {
        play = (RummyTablePlayStandIn) standIns.game.getTableCommands();
        play.setPaceMillis(20);
        play.setSeed(3);
        tableId = standIns.data.getProperty("table.1.table_id");
        userId = standIns.user(1, "id");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(RummyEvent event) {
        events.add(event);
    }

    @Test
    public void dropClearsTheHandAndTheServerCountsIt() {
        openTableOnOwnTurn();
        // The next hand waits five paces after the result: slow enough to see the empty hand.
        play.setPaceMillis(1000);

        standIns.tap(fragmentView(R.id.drop_player_iv));
        standIns.tap(standIns.dialogWith(R.id.ll_main_container_leave_table).findViewById(R.id.yes_btn));

        waitForEvent("PLAYER_DROP");
        assertTrue(hand().getUpdatedCardsGroup().isEmpty());
        RummyEvent result = waitForEvent("GAME_RESULT");
        assertEquals("dropped", player(result, userId).getResult());
        assertEquals("20", player(result, userId).getScore());
    }

    @Test
    public void extraTimeIsGrantedOncePerTurn() {
        openTableOnOwnTurn();

        standIns.tap(fragmentView(R.id.extra_time_btn));
        waitFor(() -> activity.getString(R.string.rummy_user_chosen_extra_time_msg)
                .equals(RummyStandIns.text(activity, R.id.game_start_time_tv)));
        standIns.tap(fragmentView(R.id.extra_time_btn));

        Dialog refused = standIns.dialogWith(R.id.dialog_msg_tv);
        assertEquals(activity.getString(R.string.rummy_extra_time_err_msg), RummyStandIns.text(refused, R.id.dialog_msg_tv));
    }

    @Test
    public void leavingTheTableClosesTheScreenAndForgetsTheTable() {
        openTableOnOwnTurn();

        standIns.tap(fragmentView(R.id.exit_btn));
        standIns.tap(standIns.dialogWith(R.id.ll_main_container_leave_table).findViewById(R.id.yes_btn));

        waitFor(() -> activity.isFinishing());
        assertFalse(RummyApplication.getInstance().getJoinedTableIds().contains(tableId));
    }

    @Test
    public void iAmBackAfterAutoPlayReturnsToTheTable() {
        openTableOnOwnTurn();

        play.expireTurn(tableId);
        waitFor(() -> activity.isIamBackShowing());
        standIns.tap(activity.getFragmentByTag(RummyIamBackFragment.class.getName()).requireView().findViewById(R.id.iam_back_btn));

        assertFalse(activity.isIamBackShowing());
        assertTrue(fragmentView(R.id.rummy_view).isShown());
        // The server ends the user's auto play when told the user is back.
        waitFor(() -> events.stream().anyMatch(e -> "autoplaystatus".equals(e.getEventName()) && "false".equals(e.getStatus())));
    }

    @Test
    public void showOpensTheMeldScreenAndAWrongDeclarationEndsTheHand() {
        openTableOnOwnTurn();
        fragmentView(R.id.faceDownCards).performClick();
        waitFor(() -> play.getHand(tableId, userId).size() == 14 && hand().getUpdateCardsSlots().size() == 14);
        View shown = firstCardView();
        String card = shown.getTag().toString().substring(0, shown.getTag().toString().lastIndexOf('-'));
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
        // A dealt hand is no declaration: the user is out with the full count and the robot wins.
        RummyEvent result = waitForEvent("GAME_RESULT");
        assertEquals("wrong show", player(result, userId).getResult());
        assertEquals("80", player(result, userId).getScore());
        for (RummyGamePlayer p : result.getPlayer()) {
            assertEquals(userId.equals(p.getUser_id()) ? "wrong show" : "winner", p.getResult());
        }
        // The results view lists the robot as the winner.
        ViewGroup rows = (ViewGroup) fragmentView(R.id.game_results_list);
        waitFor(() -> fragmentView(R.id.game_results_view).isShown() && rows.getChildCount() == 2);
        boolean winnerShown = false;
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            winnerShown |= "robo".equals(((TextView) row.getChildAt(0)).getText().toString())
                    && "winner".equals(((TextView) row.getChildAt(1)).getText().toString());
        }
        assertTrue(winnerShown);
    }

    // ---- helpers ----

    /** Joins the 2-player points table through the engine, opens the table screen as the lobby does and waits for the user's turn. */
    private void openTableOnOwnTurn() {
        RummyHomeActivity home = standIns.startHome();
        RummyTable table = null;
        for (RummyTable t : standIns.lobbyTables(home)) {
            if (t.getTable_id().equals(tableId)) {
                table = t;
            }
        }
        assertEquals(String.valueOf(RummyErrorCodes.SUCCESS), join(home, table));
        RummyApplication.getInstance().setJoinedTableIds(tableId);
        Intent intent = new Intent(home, RummyTableActivity.class);
        intent.putExtra("iamBack", false);
        intent.putExtra("table", table);
        intent.putExtra("tableId", tableId);
        intent.putExtra("tables", (Serializable) standIns.lobbyTables(home));
        activity = standIns.buildTracked(RummyTableActivity.class, intent);
        waitFor(() -> hand().getUpdateCardsSlots().size() == 13 && userId.equals(play.getTurnUserId(tableId)));
        // The fragment takes the turn as the user's in its turn timer's first tick.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return fragmentView(R.id.drop_player_iv).isShown() && fragmentView(R.id.drop_player_iv).isEnabled();
        });
    }

    private String join(RummyHomeActivity home, RummyTable table) {
        RummyJoinRequest request = new RummyJoinRequest();
        request.setCommand("join_table");
        request.setTableId(table.getTable_id());
        request.setUuid(RummyUtils.generateUuid());
        request.setTableJoinAs("play");
        request.setTableType(table.getTable_type());
        request.setTableCost(table.getTable_cost());
        request.setBuyinamount(standIns.data.getProperty("table.1.minimumbuyin"));
        request.setSeat(0);
        request.setCharNo("0");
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
            throw new AssertionError(e);
        }
        waitFor(() -> code.get() != null);
        return code.get();
    }

    private View fragmentView(int id) {
        return activity.getFragmentByTag(tableId).requireView().findViewById(id);
    }

    private View firstCardView() {
        for (int i = 0; i < hand().getChildCount(); i++) {
            if (hand().getChildAt(i).getTag() != null) {
                return hand().getChildAt(i);
            }
        }
        throw new AssertionError("no card in the hand");
    }

    private RummyView hand() {
        return (RummyView) fragmentView(R.id.rummy_view);
    }

    private RummyEvent waitForEvent(String name) {
        RummyEvent[] found = new RummyEvent[1];
        waitFor(() -> {
            for (RummyEvent event : events) {
                if (name.equals(event.getEventName()) && tableId.equals(event.getTableId())) {
                    found[0] = event;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static RummyGamePlayer player(RummyEvent event, String userId) {
        for (RummyGamePlayer p : event.getPlayer()) {
            if (userId.equals(p.getUser_id())) {
                return p;
            }
        }
        throw new AssertionError("no player " + userId + " in " + event.getEventName());
    }
}
