package in.glg.rummy.GameRoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static in.glg.rummy.RummyStandIns.text;
import static in.glg.rummy.RummyStandIns.waitFor;
import static in.glg.rummy.RummyStandIns.waitWithClock;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import in.glg.rummy.R;
import in.glg.rummy.RummyStandIns;
import in.glg.rummy.activities.RummyHomeActivity;
import in.glg.rummy.models.RummyPlayingCard;
import in.glg.rummy.stubs.RummyGameServerStandIn.Seat;
import in.glg.rummy.stubs.RummyGameServerStandIn.XmlMessage;
import in.glg.rummy.stubs.RummyTablePlayStandIn;
import in.glg.rummy.view.RummyView;

/** The table screen playing a joined 2-player points table against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RummyTableActivityTest {

    /**
     * This sets up the servers, data and users that the tests read through standIns.
     */
    @Rule
    public final RummyStandIns standIns = new RummyStandIns();

    private RummyTablePlayStandIn play;
    private RummyHomeActivity home;
    private RummyTableActivity table;
    private String tableId;
    private String userId;

    @Test
    public void openShowsTheTableIdBothSeatsAndTheThirteenCardsTheServerDealt() {
        open();

        assertEquals("#" + tableId, text(table, R.id.table_id_tv));
        // User 1 of the data is the signed-in user, whose own box is user_details_layout.
        assertEquals(standIns.user(1, "nickname"), text((View) table.findViewById(R.id.user_details_layout), R.id.player_name_tv));
        // A 2-player table seats the opponent (the stand-in's robot) in box 4.
        View opponent = table.findViewById(R.id.player_4_box);
        assertTrue(opponent.isShown());
        assertEquals("robo", text(opponent, R.id.player_name_tv));
        assertEquals(13, cards().size());
        // Both lists are sorted, since the screen may order the hand differently from the server.
        assertEquals(sorted(play.getHand(tableId, userId)), sorted(cards()));
        // After the sitting order each box shows the chips its player sat down with: Play Now's buy-in.
        String buyIn = standIns.data.getProperty("table.1.maximumbuyin");
        assertEquals(buyIn, text(opponent, R.id.player_points_tv));
        assertEquals(buyIn, text((View) table.findViewById(R.id.user_details_layout), R.id.player_points_tv));
    }

    @Test
    public void homeTableButtonShowsTheTableNumberAndBlinksOnTheUsersTurn() {
        openOnOwnTurn();
        View button = home.findViewById(R.id.ll_joined_table_btn);

        // The button shows only the digits of the table id.
        assertEquals(tableId.replaceAll("[^0-9]", ""), text(button, R.id.tableIdButton));
        // The blink swaps the background between the blink drawable and none, and both states must
        // be seen.
        waitFor(() -> button.getBackground() != null
                && shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.rummy_joined_table_blink);
        waitFor(() -> button.getBackground() == null);

        // The turn passes to the robot, which waits: the blinking stops.
        pickAndDiscardTheFirstCard(10000);
        waitFor(() -> !home.showblinking);
    }

    @Test
    public void pickFromTheClosedDeckAddsACardAndASecondPickIsRefused() {
        openOnOwnTurn();

        table.findViewById(R.id.faceDownCards).performClick();
        waitFor(() -> play.getHand(tableId, userId).size() == 14);
        assertEquals(sorted(play.getHand(tableId, userId)), sorted(cards()));

        // No second pick with 14 cards in hand: the open card stays where it is.
        String open = play.getOpenCard(tableId);
        table.findViewById(R.id.open_deck_card_iv).performClick();
        // This runs the click to the end. A refused pick changes neither the screen nor the
        // server.
        RummyStandIns.idle();
        assertEquals(table.getString(R.string.rummy_card_pick_msg), text(table, R.id.game_start_time_tv));
        assertEquals(14, cards().size());
        assertEquals(open, play.getOpenCard(tableId));
        assertEquals(14, play.getHand(tableId, userId).size());
    }

    @Test
    public void pickFromTheOpenDeckTakesTheOpenCard() {
        openOnOwnTurn();
        String open = play.getOpenCard(tableId);

        table.findViewById(R.id.open_deck_card_iv).performClick();

        waitFor(() -> play.getHand(tableId, userId).size() == 14);
        // A pick from the open deck lands at the right end of the hand.
        assertEquals(open, cards().get(cards().size() - 1));
        assertEquals(sorted(play.getHand(tableId, userId)), sorted(cards()));
    }

    @Test
    public void discardOfASelectedCardMakesItTheOpenCardAndPassesTheTurn() {
        openOnOwnTurn();
        table.findViewById(R.id.faceDownCards).performClick();
        waitFor(() -> play.getHand(tableId, userId).size() == 14);
        // The robot waits on its turn, so the open card is still ours when checked.
        play.setPaceMillis(10000);

        // cards() and cardViews() list the same cards left to right, so index 3 is the same card
        // in both.
        String card = cards().get(3);
        cardViews().get(3).performClick();
        RummyStandIns.tapAction("DISCARD");

        waitFor(() -> !userId.equals(play.getTurnUserId(tableId)));
        // The turn went to the robot, not to nobody.
        assertNotNull(play.getTurnUserId(tableId));
        assertEquals(card, play.getOpenCard(tableId));
        assertEquals(13, cards().size());
        assertEquals(sorted(play.getHand(tableId, userId)), sorted(cards()));
        ImageView openCard = table.findViewById(R.id.open_deck_card_iv);
        // The open pile shows the drawable named after the card.
        assertEquals(drawable(card), shadowOf(openCard.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void groupPutsTheSelectedCardsTogetherAndSortGroupsBySuit() {
        open();
        List<String> hand = cards();

        cardViews().get(1).performClick();
        cardViews().get(5).performClick();
        RummyStandIns.tapAction("GROUP");

        List<List<String>> groups = groups();
        // The grouped pair forms a group of its own, in the order picked. No card is lost or
        // added.
        assertTrue(groups.contains(Arrays.asList(hand.get(1), hand.get(5))));
        assertEquals(sorted(hand), sorted(cards()));

        standIns.tap(table.findViewById(R.id.sort_cards));
        List<List<String>> expected = new ArrayList<>();
        // The sort order is diamonds, clubs, spades, hearts, then jokers, each sorted by face
        // value as a number (9 before 10). Suits with no card give no group.
        for (String suit : new String[] {"d", "c", "s", "h", "jo"}) {
            List<String> group = new ArrayList<>();
            for (String c : hand) {
                if (suit.equals(c.replaceAll("[0-9]", ""))) {
                    group.add(c);
                }
            }
            group.sort(Comparator.comparingInt(c -> Integer.parseInt(c.replaceAll("[a-z]", ""))));
            if (!group.isEmpty()) {
                expected.add(group);
            }
        }
        assertEquals(expected, groups());
    }

    @Test
    public void aJokerOnTheOpenPileIsRefusedAfterTheFirstTurn() {
        openOnOwnTurn();
        // The robot waits until the discard is through, then plays its turn and the turn comes back.
        pickAndDiscardTheFirstCard(3000);
        waitFor(() -> !userId.equals(play.getTurnUserId(tableId)));
        // The robot then plays fast, so its turn ends within the clock steps of the next wait.
        play.setPaceMillis(20);
        waitWithClock(Duration.ofMillis(100), () -> userId.equals(play.getTurnUserId(tableId)) && play.getHand(tableId, userId).size() == 13);
        String open = play.getOpenCard(tableId);
        // The server lays a printed joker on the open pile (a pushed turn update).
        standIns.game.pushToUser(userId, XmlMessage.event("TURN_UPDATE").attr("table_id", tableId)
                .attr("user_id", userId).attr("time_out", 30)
                .child(new XmlMessage("turn_update_stack")
                        .child(new XmlMessage("face_down_stack").child(card("h2")))
                        .child(new XmlMessage("face_up_stack").child(card(open)).child(card("jo0")))).toString());
        // The last card of face_up_stack is the one the open pile shows.
        ImageView openCard = table.findViewById(R.id.open_deck_card_iv);
        waitWithClock(Duration.ofMillis(100), () -> shadowOf(openCard.getDrawable()).getCreatedFromResId() == drawable("jo0"));

        openCard.performClick();
        RummyStandIns.idle();

        // The refusal message replaces the table status text, and neither hand changes.
        assertEquals(table.getString(R.string.rummy_joker_card_pick_info_msg), text(table, R.id.game_start_time_tv));
        assertEquals(13, cards().size());
        assertEquals(13, play.getHand(tableId, userId).size());
    }

    @Test
    public void aStaleAutoPlayTurnUpdateIsDropped() {
        openOnOwnTurn();
        TextView count = table.findViewById(R.id.autoplay_count_player_4);
        ImageView openCard = table.findViewById(R.id.open_deck_card_iv);

        // An auto_play_count of 3 out of a total_counr of 5 shows as "2/5" in the robot's box.
        standIns.game.pushToUser(userId, autoPlayTurn(3, "h9"));
        waitFor(() -> count.getText().toString().equals("2/5"));
        // An update with a lower count than the last one for that player is an old one: only its
        // stacks are taken (the open card shows), the turn and its count are not.
        standIns.game.pushToUser(userId, autoPlayTurn(2, "c8"));
        // Waiting on the open card shows the stale update was read before the count is checked.
        waitFor(() -> shadowOf(openCard.getDrawable()).getCreatedFromResId() == drawable("c8"));
        assertEquals("2/5", count.getText().toString());
    }

    @Test
    public void tableButtonsSwitchBetweenTheTwoJoinedTables() {
        open();
        // A second table from the lobby: its start brings this screen to the front with the new table.
        standIns.tap(home.findViewById(R.id.ll_pools_rummy_tab_new_lobby));
        standIns.tap(home.findViewById(R.id.ll_play_now_cash_pools));
        standIns.tap(standIns.dialogWith(R.id.yes_btn).findViewById(R.id.yes_btn));
        Intent second = standIns.nextStarted(home, RummyTableActivity.class);
        String poolId = second.getStringExtra("tableId");
        // The test delivers the started intent itself, as the running table screen would receive
        // it.
        table.onNewIntent(second);
        assertEquals(poolId, table.getActiveTableId());
        assertEquals(table.getString(R.string.rummy_table_btn, poolId), text((View) table.findViewById(R.id.table_btn_2), R.id.tableIdButton));

        standIns.tap(table.findViewById(R.id.table_btn_1));

        assertEquals(tableId, table.getActiveTableId());
        // Only the active table's fragment shows; the other stays hidden.
        assertTrue(table.getFragmentByTag(tableId).isVisible());
        assertTrue(table.getFragmentByTag(poolId).isHidden());
        standIns.tap(table.findViewById(R.id.table_btn_2));
        assertEquals(poolId, table.getActiveTableId());
        assertTrue(table.getFragmentByTag(tableId).isHidden());
    }

    // ---- helpers ----

    /** Joins the cheapest 2-player cash points table through the lobby's Play Now and waits for the deal. */
    private void open() {
        play = standIns.tablePlay(7);
        userId = standIns.user(1, "id");
        home = standIns.startHome();
        standIns.tap(home.findViewById(R.id.ll_play_now_cash_points));
        // This confirms the join dialog that Play Now opens.
        standIns.tap(standIns.dialogWith(R.id.join_btn).findViewById(R.id.join_btn));
        table = standIns.open(home, RummyTableActivity.class);
        tableId = table.getIntent().getStringExtra("tableId");
        // The deal animation runs on the looper's clock.
        waitWithClock(Duration.ofMillis(100), () -> cards().size() == 13);
    }

    /** Opens the table and waits for the user's turn, which the client takes in its turn timer's first tick. */
    private void openOnOwnTurn() {
        open();
        // The server gives the turn first. The drop button shows and is enabled only once the
        // client has taken the turn.
        waitFor(() -> userId.equals(play.getTurnUserId(tableId)));
        View drop = table.findViewById(R.id.drop_player_iv);
        waitWithClock(Duration.ofMillis(100), () -> drop.isShown() && drop.isEnabled());
    }

    /** Picks from the closed deck and discards the first card; the robot then plays at this pace. */
    private void pickAndDiscardTheFirstCard(long robotPaceMillis) {
        table.findViewById(R.id.faceDownCards).performClick();
        waitFor(() -> play.getHand(tableId, userId).size() == 14);
        play.setPaceMillis(robotPaceMillis);
        cardViews().get(0).performClick();
        RummyStandIns.tapAction("DISCARD");
    }

    /** A turn update for the robot as the server sends it while the robot is auto-played. */
    private String autoPlayTurn(int count, String openCard) {
        // On a 2-player table, the only other seat is the robot's.
        String robotId = null;
        for (Seat seat : standIns.game.getTable(tableId).getSeats()) {
            if (!seat.getUser().getId().equals(userId)) {
                robotId = seat.getUser().getId();
            }
        }
        return XmlMessage.event("TURN_UPDATE").attr("table_id", tableId).attr("user_id", robotId).attr("time_out", 30)
                .attr("auto_play", "true").attr("auto_play_count", count).attr("total_counr", 5)
                .child(new XmlMessage("turn_update_stack").child(new XmlMessage("face_down_stack").child(card("h2")))
                        .child(new XmlMessage("face_up_stack").child(card(openCard)))).toString();
    }

    private static XmlMessage card(String card) {
        // The suit is the letters and the face is the digits: "jo0" gives "jo" and "0", and "c10"
        // gives "c" and "10".
        return new XmlMessage("card").attr("suit", card.replaceAll("[0-9]", "")).attr("face", card.replaceAll("[a-z]", ""));
    }

    private RummyView hand() {
        return table.findViewById(R.id.rummy_view);
    }

    /** The card views of the hand, left to right (blank slots left out). */
    private List<View> cardViews() {
        return RummyStandIns.cardViews(hand());
    }

    /** The hand's cards as suit + face, left to right. */
    private List<String> cards() {
        List<String> names = new ArrayList<>();
        for (List<String> group : groups()) {
            names.addAll(group);
        }
        return names;
    }

    private List<List<String>> groups() {
        List<List<String>> groups = new ArrayList<>();
        for (List<RummyPlayingCard> group : hand().getUpdatedCardsGroup()) {
            List<String> names = new ArrayList<>();
            for (RummyPlayingCard card : group) {
                names.add(card.getSuit() + card.getFace());
            }
            groups.add(names);
        }
        return groups;
    }

    private int drawable(String card) {
        // This is zero when no drawable has that name, so a wrong name fails the comparison.
        return table.getResources().getIdentifier(card, "drawable", table.getPackageName());
    }

    private static List<String> sorted(List<String> cards) {
        // Sorting a copy leaves the caller's list in hand order.
        List<String> copy = new ArrayList<>(cards);
        Collections.sort(copy);
        return copy;
    }
}
