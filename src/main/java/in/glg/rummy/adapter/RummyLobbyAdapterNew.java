/*
 * Binds each table in the lobby's list to a row showing its game name, bet and player count, and
 * wires the row's button to a join check. The check reopens a table the user has already joined,
 * refuses a third table, and compares the user's balance with the table's price. Only when all of
 * these pass does it hand off to the lobby fragment, which runs the charge and the join.
 */
package in.glg.rummy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.api.response.RummyLoginResponse;
import in.glg.rummy.fragments.RummyLobbyFragmentNew;
import in.glg.rummy.models.RummyTable;
import in.glg.rummy.utils.RummyUtils;

/** The lobby's table list: game, bet and players of each table, and a button to join it. */
public class RummyLobbyAdapterNew extends BaseAdapter {
    /**
     * Table cost that marks cash tables, compared ignoring case; any other cost is treated as
     * chips.
     */
    private static final String CASH = "CASH_CASH";

    private final Context context;
    private final List<RummyTable> tables;
    private final RummyLobbyFragmentNew lobbyFragment;

    public RummyLobbyAdapterNew(Context context, List<RummyTable> tables, RummyLobbyFragmentNew lobbyFragment) {
        this.context = context;
        this.tables = tables;
        this.lobbyFragment = lobbyFragment;
    }

    @Override
    public int getCount() {
        return tables.size();
    }

    @Override
    public RummyTable getItem(int position) {
        return tables.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list supplies one; every text and the click listener
        // are set again below, so nothing from the earlier table stays.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.rummy_row_lobby_table, parent, false);
        final RummyTable table = tables.get(position);
        ((TextView) row.findViewById(R.id.tv_row_table_type)).setText(RummyUtils.formatTableName(table.getTable_type()));
        // For example, a cash table with bet 50 shows the rupee symbol followed by 50, while a
        // chips table shows 50 inside the chips string.
        String bet = CASH.equalsIgnoreCase(table.getTable_cost())
                ? context.getString(R.string.rummy_rupee_symbol) + table.getBet()
                : context.getString(R.string.rummy_lobby_row_chips, table.getBet());
        ((TextView) row.findViewById(R.id.tv_row_bet)).setText(bet);
        ((TextView) row.findViewById(R.id.tv_row_players))
                .setText(context.getString(R.string.rummy_lobby_row_players, table.getCurrent_players(), table.getMaxplayer()));
        ((Button) row.findViewById(R.id.btn_row_join)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                join(table);
            }
        });
        return row;
    }

    /**
     * A joined table opens again. Otherwise, within the two-table limit and with enough balance
     * (the minimum buy-in on points tables, the bet on the others), the lobby's join runs: the
     * REST pre-join charge, then join_table.
     */
    private void join(RummyTable table) {
        if (lobbyFragment.isFoundTable(table)) {
            lobbyFragment.setSelectedTable(table);
            lobbyFragment.launchTableActivity();
            return;
        }
        // A size above one means two tables are already joined, so a third is refused.
        if (RummyApplication.getInstance().getJoinedTableIds().size() > 1) {
            lobbyFragment.showMaximumTableDialog(context, context.getString(R.string.rummy_max_table_reached_msg));
            return;
        }
        boolean cash = CASH.equalsIgnoreCase(table.getTable_cost());
        // startsWith is case-sensitive, so only an upper-case PR prefix selects the minimum
        // buy-in.
        String amount = table.getTable_type().startsWith("PR") ? table.getMinimumbuyin() : table.getBet();
        RummyLoginResponse user = RummyApplication.getInstance().getUserData();
        String balance = cash ? user.getRealChips() : user.getFunChips();
        // Both sides are rounded to whole units first: a balance of 99.6 rounds to 100 and passes
        // a bet of 100, while 99.4 rounds to 99 and fails. A non-numeric string makes parseFloat
        // throw NumberFormatException.
        if (Math.round(Float.parseFloat(balance)) < Math.round(Float.parseFloat(amount))) {
            if (cash) {
                String message = context.getString(R.string.rummy_low_balance_first) + " "
                        + context.getString(R.string.rummy_rupee_symbol) + lobbyFragment.getRestAmounttoAdd(amount) + " "
                        + context.getString(R.string.rummy_low_balance_second);
                lobbyFragment.showErrorBalanceBuyChips(context, message, amount);
            } else {
                lobbyFragment.showLowBalanceDialog(context, context.getString(R.string.rummy_low_chips_msg), amount);
            }
            return;
        }
        lobbyFragment.setSelectedTable(table);
        // The amount checked above is passed on, so the charge uses the buy-in or bet that the
        // table type selected.
        lobbyFragment.sendJoinTableDataToServer(table, amount);
    }
}
