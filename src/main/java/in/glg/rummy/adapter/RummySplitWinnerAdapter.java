/*
 * Turns a list of winners into list-view rows. getCount and getItem read the list given to the
 * constructor. getView fills one row with the winner's nick name and an amount whose format
 * follows the fun-chips flag, which is fixed for the adapter's lifetime. A row handed back by the
 * list view is refilled instead of being inflated again.
 */
package in.glg.rummy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import in.glg.rummy.R;
import in.glg.rummy.models.RummyGamePlayer;

/** The winners of a game or of a split: nick name and prize, in chips or in cash. */
public class RummySplitWinnerAdapter extends BaseAdapter {

    private final Context context;
    private final List<RummyGamePlayer> winners;
    private final boolean isFunChips;

    public RummySplitWinnerAdapter(Context context, List<RummyGamePlayer> winners, boolean isFunChips) {
        this.context = context;
        this.winners = winners;
        this.isFunChips = isFunChips;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of throwing.
        return winners == null ? 0 : winners.size();
    }

    @Override
    public RummyGamePlayer getItem(int position) {
        return winners.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation only happens when no recycled row is offered. attachToRoot is false because
        // the list view adds the row itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.rummy_row_split_winner, parent, false);
        RummyGamePlayer winner = getItem(position);
        ((TextView) row.findViewById(R.id.winner_name_tv)).setText(winner.getNick_name());
        // A missing amount prints as nothing after the symbol or inside the format, rather than as
        // the word "null".
        String amount = winner.getAmount() == null ? "" : winner.getAmount();
        ((TextView) row.findViewById(R.id.winner_amount_tv)).setText(isFunChips
                ? context.getString(R.string.rummy_winner_amount_fun_chips, amount)
                : context.getString(R.string.rummy_rupee_symbol) + amount);
        return row;
    }
}
