/*
 * Backs a list view with a tournament's final ranking. Each row shows the rank, nick name and
 * prize of the player at that position, in the order of the list passed in. Recycled rows are
 * refilled rather than inflated again.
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

/** The ranks at the end of a tournament: rank, nick name and prize of each player. */
public class RummyTourneyResultsAdapter extends BaseAdapter {

    private final Context context;
    private final List<RummyGamePlayer> ranks;

    public RummyTourneyResultsAdapter(Context context, List<RummyGamePlayer> ranks) {
        this.context = context;
        this.ranks = ranks;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return ranks == null ? 0 : ranks.size();
    }

    @Override
    public RummyGamePlayer getItem(int position) {
        return ranks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.rummy_row_tourney_result, parent, false);
        RummyGamePlayer player = getItem(position);
        ((TextView) row.findViewById(R.id.tourney_rank_tv)).setText(player.getRank());
        ((TextView) row.findViewById(R.id.tourney_name_tv)).setText(player.getNick_name());
        ((TextView) row.findViewById(R.id.tourney_amount_tv)).setText(player.getAmount());
        return row;
    }
}
