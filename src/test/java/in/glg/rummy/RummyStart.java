package in.glg.rummy;

import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.glg.rummy.activities.RummyHomeActivity;
import in.glg.rummy.models.RummyTable;

/**
 * The start (README "Start", {@code mvn -q test -Dtest=RummyStart}; plain {@code mvn test} skips
 * it): both stand-ins on free localhost ports, the host app's listener (RummyStandIns.HostListener,
 * which prints each amount the user is asked to add) handed in, the launcher activity under
 * Robolectric, then what the home screen shows: the wallet and the lobby's table rows.
 */
@RunWith(RobolectricTestRunner.class)
public class RummyStart {

    @Rule
    public final RummyStandIns standIns = new RummyStandIns();

    @Test
    public void start() {
        // startHome returns only once lobby tables and the wallet are loaded, so nothing is
        // printed too early.
        RummyHomeActivity home = standIns.startHome();
        System.out.println("Wallet: " + RummyStandIns.text(home, R.id.tv_wallet_amount));
        System.out.println("Lobby (" + RummyStandIns.text(home, R.id.tv_total_balance_lobby_top) + "):");
        for (RummyTable table : standIns.lobbyTables(home)) {
            // Each row is drawn fresh by the adapter, as the lobby would draw it.
            View row = standIns.lobbyRow(home, table.getTable_id());
            System.out.println("  " + table.getTable_id() + "  " + text(row, R.id.tv_row_table_type)
                    + "  " + text(row, R.id.tv_row_bet) + "  " + text(row, R.id.tv_row_players));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
