/*
 * Shows a list of winners and their amounts in a dialog with no title bar. newInstance flattens
 * the winners into two parallel string lists, nick names and amounts, and stores them in the
 * arguments Bundle with the table id and the fun-chips flag. onCreateDialog rebuilds
 * RummyGamePlayer objects from those lists and passes them to RummySplitWinnerAdapter. The
 * arguments Bundle is restored when Android recreates the fragment, so the dialog can be rebuilt
 * without the original player objects.
 */
package in.glg.rummy.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import in.glg.rummy.R;
import in.glg.rummy.adapter.RummySplitWinnerAdapter;
import in.glg.rummy.models.RummyGamePlayer;

/**
 * The winners of a game, or of a split, on the joined table that is not on screen; shown by
 * RummyTableActivity. The table fragment dismisses and removes it when it moves to another
 * table (removeWinnerDialog), so it is the only DialogFragment the table screen shows.
 */
public class RummyWinnerDialogFragment extends DialogFragment {
    /**
     * Bundle keys. newInstance and onCreateDialog must use the same key for each value.
     */
    private static final String ARG_TABLE_ID = "tableId";
    private static final String ARG_NICK_NAMES = "nickNames";
    private static final String ARG_AMOUNTS = "amounts";
    private static final String ARG_FUN_CHIPS = "funChips";

    /**
     * winners must not be null, and an empty list gives an empty list in the dialog. Only the nick
     * name and amount of each player are kept, so the adapter sees no other player field.
     */
    public static RummyWinnerDialogFragment newInstance(String tableId, List<RummyGamePlayer> winners,
                                                        boolean isFunChips) {
        ArrayList<String> nickNames = new ArrayList<>();
        ArrayList<String> amounts = new ArrayList<>();
        for (RummyGamePlayer winner : winners) {
            nickNames.add(winner.getNick_name());
            amounts.add(winner.getAmount());
        }
        Bundle args = new Bundle();
        args.putString(ARG_TABLE_ID, tableId);
        args.putStringArrayList(ARG_NICK_NAMES, nickNames);
        args.putStringArrayList(ARG_AMOUNTS, amounts);
        args.putBoolean(ARG_FUN_CHIPS, isFunChips);
        RummyWinnerDialogFragment fragment = new RummyWinnerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException if the fragment was created without
        // newInstance.
        Bundle args = requireArguments();
        List<String> nickNames = args.getStringArrayList(ARG_NICK_NAMES);
        List<String> amounts = args.getStringArrayList(ARG_AMOUNTS);
        List<RummyGamePlayer> winners = new ArrayList<>();
        // The two lists are read by the same index. newInstance fills both in one loop, so their
        // sizes match. For three winners, index 0 to 2 pairs each nick name with its amount.
        for (int i = 0; i < nickNames.size(); i++) {
            RummyGamePlayer winner = new RummyGamePlayer();
            winner.setNick_name(nickNames.get(i));
            winner.setAmount(amounts.get(i));
            winners.add(winner);
        }

        Dialog dialog = new Dialog(requireContext(), R.style.RummyDialogTheme);
        // The title feature must be requested before setContentView; Android throws if it is
        // requested after content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rummy_dialog_winner);
        ((TextView) dialog.findViewById(R.id.winner_title_tv))
                .setText(getString(R.string.rummy_winner_title, args.getString(ARG_TABLE_ID)));
        ((ListView) dialog.findViewById(R.id.winner_lv)).setAdapter(
                new RummySplitWinnerAdapter(requireContext(), winners, args.getBoolean(ARG_FUN_CHIPS)));
        // The OK button is the dialog's own way to close itself.
        dialog.findViewById(R.id.winner_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss still closes the dialog after the activity has saved
                // its state. In that case plain dismiss would throw IllegalStateException.
                dismissAllowingStateLoss();
            }
        });
        return dialog;
    }
}
