package in.glg.rummy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static in.glg.rummy.RummyStandIns.text;
import static in.glg.rummy.RummyStandIns.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.RummyStandIns;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.fragments.RummyHomeFragment;
import in.glg.rummy.fragments.RummyLobbyFragmentNew;
import in.glg.rummy.fragments.RummyTournamentsFragment;
import in.glg.rummy.stubs.RummyGameServerStandIn;
import in.glg.rummy.utils.RummyUtils;

@RunWith(RobolectricTestRunner.class)
public class RummyHomeActivityTest {

    @Rule
    public final RummyStandIns standIns = new RummyStandIns();

    @Test
    public void tabsShowTheirScreensAndTablesOpensOnlyAJoinedTable() {
        // startHome returns only once the lobby list has rows and the wallet text equals the REST
        // balance, so later checks never see an empty lobby.
        RummyHomeActivity home = standIns.startHome();

        standIns.tap(home.findViewById(R.id.home));
        assertTrue(shown(home) instanceof RummyHomeFragment);
        assertEquals(home.getString(R.string.rummy_home_welcome, standIns.user(1, "nickname")), text(home, R.id.tv_home_welcome));
        standIns.tap(home.findViewById(R.id.tournaments));
        assertTrue(shown(home) instanceof RummyTournamentsFragment);
        ListView tournaments = home.findViewById(R.id.tournaments_list);
        waitFor(() -> tournaments.getAdapter() != null && tournaments.getAdapter().getCount() > 0);
        standIns.tap(home.findViewById(R.id.lobby));
        assertTrue(shown(home) instanceof RummyLobbyFragmentNew);
        waitFor(() -> !standIns.lobbyTables(home).isEmpty());
        // With no joined table the tables tab cannot be tapped; tap would fail its enabled check.
        assertFalse(home.findViewById(R.id.tables).isEnabled());

        String tableId = standIns.lobbyTableIds(home).get(0);
        standIns.joinFromList(home, tableId);
        // Resuming after the join makes the home screen show the joined state, as coming back from
        // the table screen does, before the tables tab is tapped.
        standIns.pauseAndResume(home);
        standIns.tap(home.findViewById(R.id.tables));
        // joinFromList already took the first started intent, so this one must come from the tap
        // on the tables tab.
        standIns.nextStarted(home, RummyTableActivity.class);
        // The tables tab never stays chosen: the lobby is the chosen tab again.
        assertEquals(R.id.lobby, ((RadioGroup) home.findViewById(R.id.tab_group)).getCheckedRadioButtonId());
    }

    @Test
    public void walletRefreshShowsTheRestBalanceAndAnErrorHandsTheLobbyEmptyValues() {
        RummyHomeActivity home = standIns.startHome();
        String token = standIns.user(1, "rest_token");
        String rupee = home.getString(R.string.rummy_rupee_symbol);

        standIns.rest.setBalance(token, "750");
        // The new balance is only picked up on resume, so both texts are awaited after it.
        standIns.pauseAndResume(home);
        String balance = standIns.rest.getBalance(token);
        waitFor(() -> text(home, R.id.tv_wallet_amount).equals(balance));
        waitFor(() -> text(home, R.id.tv_total_balance_lobby_top).equals(rupee + balance));

        // With REST down the refresh fails; the lobby header then holds the rupee symbol with an
        // empty amount after it.
        standIns.rest.stop();
        standIns.pauseAndResume(home);
        waitFor(() -> text(home, R.id.tv_total_balance_lobby_top).equals(rupee));
    }

    @Test
    public void aPoolEntryLeavesAndComesBackToOneBalance() {
        RummyHomeActivity home = standIns.startHome();
        String token = standIns.user(1, "rest_token");
        String balance = standIns.rest.getBalance(token);
        String rupee = home.getString(R.string.rummy_rupee_symbol);
        // The hand is not scheduled before the user leaves, however slow the machine.
        standIns.tablePlay(1).setPaceMillis(10000);
        // Pools tab, then its cash Play Now, then Yes in the confirm dialog; the table screen is
        // then opened from the intent home started.
        standIns.tap(home.findViewById(R.id.ll_pools_rummy_tab_new_lobby));
        standIns.tap(home.findViewById(R.id.ll_play_now_cash_pools));
        standIns.tap(standIns.dialogWith(R.id.yes_btn).findViewById(R.id.yes_btn));
        RummyTableActivity table = standIns.open(home, RummyTableActivity.class);

        // The exit button belongs to the fragment of the active table; leaving needs the Yes of
        // the leave-table dialog as well.
        standIns.tap(RummyStandIns.fragmentView(table, table.getActiveTableId(), R.id.exit_btn));
        standIns.tap(standIns.dialogWith(R.id.ll_main_container_leave_table).findViewById(R.id.yes_btn));

        // The wallet (REST) and the game server's balance (BALANCE_UPDATE, in the lobby) agree again.
        waitFor(() -> balance.equals(standIns.rest.getBalance(token)));
        // BigDecimal comparison ignores scale, so a header of the rupee symbol plus 750.00 matches
        // a REST balance of 750 even though the strings differ.
        waitFor(() -> new BigDecimal(text(home, R.id.tv_total_balance_lobby_top).substring(rupee.length()))
                .compareTo(new BigDecimal(balance)) == 0);
    }

    @Test
    public void balancePopupShowsTheCachedBalances() {
        RummyHomeActivity home = standIns.startHome();
        // setScale(2) without a rounding mode throws if a value needs rounding, so these data-file
        // values may have at most two decimals; real 100 and winnings 30 give 100.00, deposit
        // 70.00 and 30.00.
        BigDecimal real = new BigDecimal(standIns.user(1, "real_chips"));
        BigDecimal winnings = new BigDecimal(standIns.user(1, "winning_chips"));
        // Changed on the server only: the popup asks nothing and shows the last refresh.
        standIns.rest.setBalance(standIns.user(1, "rest_token"), "999");

        // The popup must still show the balances from the last refresh, not the 999 just set.
        standIns.tap(home.findViewById(R.id.ll_balance_lobby));

        Dialog popup = standIns.dialogWith(R.id.tv_dialog_wallate);
        assertEquals(real.setScale(2).toPlainString(), text(popup, R.id.tv_dialog_wallate));
        assertEquals(real.subtract(winnings).setScale(2).toPlainString(), text(popup, R.id.tv_dialog_deposit));
        assertEquals(winnings.setScale(2).toPlainString(), text(popup, R.id.tv_dialog_winnigs));
        assertEquals("0", text(popup, R.id.tv_dialog_promo));
        standIns.tap(popup.findViewById(R.id.ok_btn));
        assertFalse(popup.isShowing());
    }

    @Test
    public void exitWithoutATableStopsTheEngineAndCloses() {
        RummyHomeActivity home = standIns.startHome();
        // Taken before the back key, to check that the start screen below home is closed too.
        RummyLoadingActivity loading = RummyLoadingActivity.getInstance();

        // Only the key-down event is sent; that alone brings up the exit confirmation.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        Dialog confirm = standIns.dialogWith(R.id.yes_btn);
        assertEquals("Do You Want To Exit?", text(confirm, R.id.title));
        standIns.tap(confirm.findViewById(R.id.yes_btn));
        assertTrue(home.isFinishing());
        assertTrue(loading.isFinishing());
        // Confirming exit also closes the game-server socket.
        assertFalse(RummyGameEngine.getInstance().isSocketConnected());
    }

    @Test
    public void exitWithAJoinedTableOnlyShowsAMessage() {
        RummyHomeActivity home = standIns.startHome();
        // Join, then resume so the home screen knows a table is joined before the back key.
        standIns.joinFromList(home, standIns.lobbyTableIds(home).get(0));
        standIns.pauseAndResume(home);

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        Dialog message = standIns.dialogWith(R.id.dialog_msg_tv);
        assertEquals(home.getString(R.string.rummy_exit_msg_when_table_joined), text(message, R.id.dialog_msg_tv));
        assertFalse(home.isFinishing());
        // With a table joined, back neither closes the screen nor drops the socket.
        assertTrue(RummyGameEngine.getInstance().isSocketConnected());
    }

    @Test
    public void joinedTableButtonShowsAfterAJoinAndOpensTheTable() {
        RummyHomeActivity home = standIns.startHome();
        View button = home.findViewById(R.id.ll_joined_table_btn);
        // Before any join the joined-table button is gone and the no-table message is shown.
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_no_table_joined).getVisibility());

        String tableId = standIns.lobbyTableIds(home).get(0);
        standIns.joinFromList(home, tableId);
        standIns.pauseAndResume(home);

        assertEquals(View.VISIBLE, button.getVisibility());
        // With one joined table the second slot keeps its space but stays invisible.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.ll_joined_table_btn1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_no_table_joined).getVisibility());
        standIns.tap(button);
        standIns.nextStarted(home, RummyTableActivity.class);
        // The table screen shows the joined table of the first button.
        assertEquals("1", RummyUtils.fragment_id_selected_from_lobby);
        // The join from the list added exactly this one table id.
        assertEquals(Collections.singletonList(tableId), RummyApplication.getInstance().getJoinedTableIds());
    }

    @Test
    public void droppedConnectionOpensTheLoadingScreenToReconnect() {
        RummyHomeActivity home = standIns.startHome();

        standIns.game.dropConnections();

        RummyLoadingActivity loading = standIns.open(home, RummyLoadingActivity.class);
        // The loading screen is started with the disconnection flag set, which sends it down the
        // reconnect path.
        assertTrue(loading.getIntent().getBooleanExtra(RummyLoadingActivity.EXTRA_SOCKET_DISCONNECTED, false));
        // It signs in again and goes back to the home screen below it.
        waitFor(loading::isFinishing);
        assertTrue(RummyGameEngine.getInstance().isSocketConnected());
    }

    @Test
    public void otherLoginSignsOut() throws Exception {
        RummyHomeActivity home = standIns.startHome();
        // Captured before the second login, since the sign-out must finish it as well.
        RummyLoadingActivity loading = RummyLoadingActivity.getInstance();

        // The same account signs in from another device.
        try (Socket otherDevice = new Socket("localhost", standIns.gamePort)) {
            // Messages on this socket are the XML text followed by one zero byte, which ends the
            // message.
            OutputStream out = otherDevice.getOutputStream();
            out.write(new RummyGameServerStandIn.XmlMessage("request").attr("command", "login")
                    .attr("msg_uuid", RummyUtils.generateUuid()).attr("token", standIns.user(1, "token"))
                    .toString().getBytes(StandardCharsets.UTF_8));
            out.write(0);
            out.flush();
            // Checked while the second socket is still open, so the sign-out comes from the login
            // alone.
            Dialog signedOut = standIns.dialogWith(R.id.dialog_msg_tv);
            assertEquals(home.getString(R.string.rummy_other_login_msg), text(signedOut, R.id.dialog_msg_tv));
            assertNull(RummyApplication.getInstance().getUserData());
            standIns.tap(signedOut.findViewById(R.id.ok_btn));
        }
        // Tapping OK closes both screens and the engine's socket.
        assertTrue(home.isFinishing());
        assertTrue(loading.isFinishing());
        assertFalse(RummyGameEngine.getInstance().isSocketConnected());
    }

    @Test
    public void serverJoinRequestOpensTheTournamentTable() {
        RummyHomeActivity home = standIns.startHome();
        String tourneyId = standIns.data.getProperty("tourney.1.tournament_id");

        // A join request pushed by the server, unasked, naming table 9101 and the first tournament
        // of the data file.
        standIns.game.pushToUser(standIns.user(1, "id"), new RummyGameServerStandIn.XmlMessage("request")
                .attr("command", "request_join_table").attr("msg_uuid", RummyUtils.generateUuid())
                .attr("table_id", "9101").attr("tournament_id", tourneyId).toString());

        // The pushed request alone starts the table screen as a tournament table and marks 9101 as
        // the only joined table.
        Intent table = standIns.nextStarted(home, RummyTableActivity.class);
        assertEquals("9101", table.getStringExtra("tableId"));
        assertEquals("tournament", table.getStringExtra("gameType"));
        assertEquals(tourneyId, table.getStringExtra("tourneyId"));
        assertEquals(Collections.singletonList("9101"), RummyApplication.getInstance().getJoinedTableIds());
    }

    /**
     * The fragment in the home content frame, which tells which tab's screen is showing.
     */
    private static Fragment shown(RummyHomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_content_frame);
    }
}
