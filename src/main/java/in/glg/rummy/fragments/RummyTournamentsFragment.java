/*
 * Shows the game server's tournament list as one text line per tournament. onCreateView inflates
 * the layout and binds the list, message and progress views, then sends a list_tournaments request
 * through RummyGameEngine right away. The reply arrives in tournamentsListener, which hides the
 * progress bar and puts a new adapter on the list. An empty reply, or an engine that is not
 * running, puts a message in messageView instead. The view fields must be bound before
 * getTournamentsData runs, because it uses progressBar first.
 */
package in.glg.rummy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import in.glg.rummy.R;
import in.glg.rummy.api.RummyOnResponseListener;
import in.glg.rummy.api.requests.RummyTournamentsListRequest;
import in.glg.rummy.api.response.RummyTournamentsListResponse;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.exceptions.RummyGameEngineNotRunning;
import in.glg.rummy.models.RummyTourney;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.utils.RummyUtils;

/** The tournaments tab: the game server's tournaments (list_tournaments), one line each. */
public class RummyTournamentsFragment extends RummyBaseFragment {
    /**
     * Tag for the RummyTLog error entry written when the engine is not running.
     */
    private static final String TAG = RummyTournamentsFragment.class.getSimpleName();

    private ListView tournamentsList;
    private TextView messageView;
    private ProgressBar progressBar;

    /**
     * Handles the reply to list_tournaments. It is built with the reply class it expects, and
     * onResponse casts the reply to that class.
     */
    private final RummyOnResponseListener tournamentsListener = new RummyOnResponseListener(RummyTournamentsListResponse.class) {
        @Override
        public void onResponse(Object response) {
            // The reply can arrive after the fragment has been detached. Without this check,
            // getString and requireContext below would throw IllegalStateException.
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            List<RummyTourney> tourneys = ((RummyTournamentsListResponse) response).getTourneys();
            List<String> lines = new ArrayList<>();
            // A reply with no tourney entries is treated like an empty list, and ends in the empty
            // message.
            if (tourneys != null) {
                for (RummyTourney tourney : tourneys) {
                    // Each row fills the rummy_tournament_row format with the name, the entry
                    // value, the start date and the status. The date is written as day, short
                    // month, and 12-hour time with an AM/PM marker.
                    lines.add(getString(R.string.rummy_tournament_row, tourney.getName(), tourney.getEntry(),
                            RummyUtils.convertTimeStampToAnyDateFormat(tourney.getStart_date(), "dd MMM, hh:mm a"),
                            tourney.getStatus()));
                }
            }
            // A new adapter replaces the old one on each reply, so calling getTournamentsData
            // again redraws the list instead of adding to it.
            tournamentsList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, lines));
            // The message view is shared with the error path. When rows are present it is hidden,
            // which clears a message left by an earlier failed or empty load.
            if (lines.isEmpty()) {
                showMessage(getString(R.string.rummy_tournaments_empty));
            } else {
                messageView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.rummy_fragment_tournaments, container, false);
        tournamentsList = (ListView) view.findViewById(R.id.tournaments_list);
        messageView = (TextView) view.findViewById(R.id.tv_tournaments_message);
        progressBar = (ProgressBar) view.findViewById(R.id.tournaments_progress);
        // This runs only after all three views are bound, because getTournamentsData and the
        // listener use them.
        getTournamentsData();
        return view;
    }

    /** Asks the game server for the tournaments; the list is redrawn when the reply comes. */
    public void getTournamentsData() {
        // The progress bar stays visible until the listener or the catch block below hides it.
        progressBar.setVisibility(View.VISIBLE);
        RummyTournamentsListRequest request = new RummyTournamentsListRequest();
        request.setCommand("list_tournaments");
        // Each call gets a new id from RummyUtils.generateUuid, so every request is distinct.
        request.setUuid(RummyUtils.generateUuid());
        try {
            // The request is turned into XML by RummyUtils.getObjXMl and sent with
            // tournamentsListener as the reply handler. The reply comes later, so this method
            // returns before the list changes.
            RummyGameEngine.sendRequestToEngine(requireContext().getApplicationContext(), RummyUtils.getObjXMl(request), tournamentsListener);
        } catch (RummyGameEngineNotRunning e) {
            // When the engine is not running, the error is logged, the progress bar is hidden and
            // the rummy_error_restart text is shown. No reply will come in this case.
            RummyTLog.e(TAG, "getTournamentsData: " + e.getLocalizedMessage());
            progressBar.setVisibility(View.GONE);
            showMessage(getString(R.string.rummy_error_restart));
        }
    }

    /**
     * Used for both the empty-list text and the engine error. It shows the view as well as setting
     * its text, because the listener may have hidden it before.
     */
    private void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }
}
