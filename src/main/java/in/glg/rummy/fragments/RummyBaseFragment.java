package in.glg.rummy.fragments;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.activities.RummyInstance;
import in.glg.rummy.api.response.RummyCheckMeldResponse;
import in.glg.rummy.interfaces.RummyListener;
import in.glg.rummy.models.RummyEngineRequest;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyGamePlayer;
import in.glg.rummy.models.RummyMeldCard;
import in.glg.rummy.models.RummyPlayingCard;
import in.glg.rummy.utils.RummyUtils;

/**
 * Base of the rummy fragments: the loading spinner and the message, table-limit and low-balance
 * dialogs; for the table screen also the view helpers, its yes/no dialogs, the player boxes
 * (rummy_layout_table_player_box) and the results, meld and smart-correction views.
 */
public class RummyBaseFragment extends Fragment {
    // Player box alphas; the table screen's resetPlayerUi tells a drop (0.7) from a wait (0.5) by them.
    private static final float ALPHA_DROPPED = 0.7F;
    /**
     * ALPHA_WAITING happens to equal ALPHA_DISABLED but has its own meaning. Keep it different
     * from ALPHA_DROPPED, or dropped and waiting seats can no longer be told apart.
     */
    private static final float ALPHA_WAITING = 0.5F;
    private static final float ALPHA_DISABLED = 0.5F;

    /** Set by the table screen while the user's own show is in progress. */
    protected boolean userPlacedShow;

    public void showLoadingDialog(Context context) {
        RummyUtils.showLoadingDialog(context);
    }

    public void dismissLoadingDialog() {
        RummyUtils.dismissLoadingDialog();
    }

    public void showGenericDialog(Context context, String message) {
        RummyUtils.showGenericMsgDialog(context, message);
    }

    public void showMaximumTableDialog(Context context, String message) {
        RummyUtils.showGenericMsgDialog(context, message);
    }

    /**
     * The low-balance message; its button closes it and asks the host app (RummyListener.lowBalance)
     * to let the user add the missing amount.
     */
    public void showErrorBalanceBuyChips(Context context, String message, final String amount) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rummy_dialog_generic);
        ((TextView) dialog.findViewById(R.id.dialog_msg_tv)).setText(message);
        dialog.findViewById(R.id.popUpCloseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // This dialog uses the default theme, not RummyDialogTheme, and back still closes it.
        Button addCash = (Button) dialog.findViewById(R.id.ok_btn);
        addCash.setText(R.string.rummy_add_cash);
        addCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                RummyListener listener = RummyInstance.getInstance().getRummyListener();
                if (listener != null) {
                    // getRestAmounttoAdd formats with Locale.US and no grouping, so parseDouble
                    // reads it back. A non-numeric amount throws here, inside the click.
                    listener.lowBalance(Double.parseDouble(getRestAmounttoAdd(amount)));
                }
            }
        });
        dialog.show();
    }

    /** How much more the user needs for the amount: amount minus the total balance, never below 0. */
    public String getRestAmounttoAdd(String amount) {
        // The total balance must be a number in text form; null or other text throws.
        double balance = Double.parseDouble(RummyApplication.getInstance().getTotalBalance());
        // Amount "100" with balance 40.5 gives 59.5; a balance of 150 gives 0, not -50.
        double rest = Math.max(0, Double.parseDouble(amount) - balance);
        // Locale.US keeps the "." separator that Double.parseDouble expects, whatever the device
        // locale. The result has at most two decimals: 59.499 becomes "59.5".
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(rest);
    }

    public void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    public void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void invisibleView(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    public void goneView(View view) {
        view.setVisibility(View.GONE);
    }

    /** Shows the view, or hides it: GONE (its place is freed) when gone is true, else INVISIBLE. */
    public void showHideView(boolean show, View view, boolean gone) {
        if (show) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(gone ? View.GONE : View.INVISIBLE);
        }
    }

    /** Takes taps again at full opacity; also undoes disableClick. */
    public void enableView(View view) {
        view.setEnabled(true);
        // Alpha goes back to 1 to undo disableView's 0.5; for disableClick it changes nothing.
        view.setAlpha(1F);
    }

    /** Greyed out and deaf to taps. */
    public void disableView(View view) {
        view.setEnabled(false);
        view.setAlpha(ALPHA_DISABLED);
    }

    /** Deaf to taps but looking the same (the decks between turns). */
    public void disableClick(View view) {
        // Alpha is left as it is, so the view looks enabled.
        view.setEnabled(false);
    }

    /** Ends the wait on the server: closes the loading spinner. */
    public void dismissDialog() {
        dismissLoadingDialog();
    }

    public void dismissDialog(Dialog dialog) {
        // A null dialog or one already closed is ignored.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The yes/no dialog (rummy_dialog_leave_table) with the message; the caller wires the buttons
     * and shows it. The type picks the close icon the caller wires: 1 (leave the table) the one at
     * the end (popUpCloseBtn), 2 (drop) the one at the start (iv_dialog_close), 3 (leave the
     * tournament) none, so it must be answered.
     */
    public Dialog getLeaveTableDialog(Context context, String message, int type) {
        Dialog dialog = getYesNoDialog(context, message);
        // Any type other than 1 or 2, not only 3, hides both close icons.
        showHideView(type == 1, dialog.findViewById(R.id.popUpCloseBtn), true);
        showHideView(type == 2, dialog.findViewById(R.id.iv_dialog_close), true);
        return dialog;
    }

    /** The place-show question: answered only with Yes or No, so it has no close icon. */
    public Dialog getPlaceShowConfirmDialog(Context context, String message) {
        Dialog dialog = getYesNoDialog(context, message);
        goneView(dialog.findViewById(R.id.popUpCloseBtn));
        goneView(dialog.findViewById(R.id.iv_dialog_close));
        return dialog;
    }

    protected Dialog getYesNoDialog(Context context, String message) {
        Dialog dialog = new Dialog(context, R.style.RummyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rummy_dialog_leave_table);
        // The caller's buttons decide how it ends (they re-enable what they disabled); back does not.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.dialog_msg_tv)).setText(message);
        return dialog;
    }

    /** Seats an opponent: see setUserDetails for what the box shows. */
    public void setUpPlayerDetails(View box, RummyGamePlayer player, String dealerId, boolean isTakeCoins) {
        fillPlayerBox(box, player, dealerId, isTakeCoins);
    }

    /**
     * Seats the user in the own box: name, points (the chips just taken to the table when
     * isTakeCoins, else the table total), level, dealer mark and seat state (dropped, waiting for
     * the next game, on auto play). Opponents show auto play in a box of their own beside theirs.
     */
    public void setUserDetails(View box, RummyGamePlayer player, String dealerId, boolean isTakeCoins) {
        showView(box);
        fillPlayerBox(box, player, dealerId, isTakeCoins);
        View autoPlay = box.findViewById(R.id.auto_play_layout);
        // The flag is matched as "True" in any case. A dropped player never shows auto play, even
        // with the flag set.
        if ("True".equalsIgnoreCase(player.getAutoplay()) && !player.isDropped()) {
            showView(autoPlay);
        } else {
            invisibleView(autoPlay);
        }
    }

    private void fillPlayerBox(View box, RummyGamePlayer player, String dealerId, boolean isTakeCoins) {
        ((TextView) box.findViewById(R.id.player_name_tv)).setText(player.getNick_name());
        // With isTakeCoins the chips are shown; otherwise the total score, falling back to the
        // chips when the total is null.
        String points = isTakeCoins || player.getTotalScore() == null ? player.getPoints() : player.getTotalScore();
        // A player of the sitting order carries no points: the box shows the buy-in seated with it.
        setPointsText(box, points != null ? points : player.getBuyinammount());

        TextView level = box.findViewById(R.id.player_rank_tv);
        String playerLevel = player.getPlayerlevel();
        // An empty level hides the label instead of leaving a blank gap.
        if (playerLevel != null && playerLevel.length() > 0) {
            level.setText(playerLevel);
            showView(level);
        } else {
            level.setText("");
            hideView(level);
        }

        View dealer = box.findViewById(R.id.player_dealer_iv);
        // A null dealerId marks nobody as dealer.
        if (dealerId != null && dealerId.equals(player.getUser_id())) {
            showView(dealer);
        } else {
            hideView(dealer);
        }

        // The seat is taken, so an earlier player's "left" mark goes.
        hideView(box.findViewById(R.id.player_left_iv));
        View root = box.findViewById(R.id.player_details_root_layout);
        // Dropped takes priority over a middle join; a player who is both gets 0.7 and the drop
        // image.
        if (player.isDropped()) {
            root.setAlpha(ALPHA_DROPPED);
            showDropImage(box);
        } else {
            // A middle join waits for the next game: 0.5, the alpha resetPlayerUi reads as
            // waiting.
            root.setAlpha(player.isMiddleJoin() ? ALPHA_WAITING : 1F);
            hideDropPayerImage(box);
        }
    }

    /** The table total after a result or a rejoin: the total score, else the chips; nothing new keeps the old text. */
    public void setPlayerPoints(View box, RummyGamePlayer player) {
        String points = player.getTotalScore() != null ? player.getTotalScore() : player.getPoints();
        // When both values are null, the box keeps its old points text.
        if (points != null) {
            setPointsText(box, points);
        }
    }

    private void setPointsText(View box, String points) {
        TextView pointsTv = box.findViewById(R.id.player_points_tv);
        pointsTv.setText(formatNumber(points));
        showView(pointsTv);
    }

    /** The tournament rank under the name; a player of the list seated at another table has no box here. */
    public void setUpPlayerRank(View box, RummyGamePlayer player) {
        // Called for every player in the list, so a missing box is skipped, not an error.
        if (box == null) {
            return;
        }
        TextView rank = box.findViewById(R.id.player_rank_tv);
        if (player.getRank() != null) {
            rank.setText(box.getContext().getString(R.string.rummy_hash) + player.getRank());
            showView(rank);
        } else {
            rank.setText("");
            hideView(rank);
        }
    }

    /** Empties a seat's box. A "left" mark stays until the next player takes the seat. */
    public void resetPlayerData(View box) {
        ((TextView) box.findViewById(R.id.player_name_tv)).setText("");
        ((TextView) box.findViewById(R.id.player_points_tv)).setText("");
        TextView rank = box.findViewById(R.id.player_rank_tv);
        rank.setText("");
        hideView(rank);
        hideView(box.findViewById(R.id.player_dealer_iv));
        hideDropPayerImage(box);
        // INVISIBLE keeps the auto play space, so the box size does not jump between players.
        invisibleView(box.findViewById(R.id.auto_play_layout));
        // Alpha goes back to 1 so the next player on this seat is not drawn faded as dropped or
        // waiting.
        box.findViewById(R.id.player_details_root_layout).setAlpha(1F);
    }

    public void showDropImage(View box) {
        showView(box.findViewById(R.id.player_drop_iv));
    }

    public void hideDropPayerImage(View box) {
        hideView(box.findViewById(R.id.player_drop_iv));
    }

    /** No next game to count down to (winners, table closed): the results countdown goes. */
    public void resetTimerInfo(View resultsView) {
        TextView timer = resultsView.findViewById(R.id.game_timer);
        timer.setText("");
        hideView(timer);
    }

    /** The countdown line of the results view; whether it shows is left as it is. */
    public void setGameResultsTimer(View resultsView, String message) {
        ((TextView) resultsView.findViewById(R.id.game_timer)).setText(message);
    }

    /** Shows the results: a row per player of the event with name, result, score and total score. */
    public void setGameResultsView(View resultsView, RummyEvent event) {
        Context context = resultsView.getContext();
        LinearLayout list = resultsView.findViewById(R.id.game_results_list);
        // Old rows are removed first, so showing results again does not stack a second list.
        list.removeAllViews();
        // Rows follow the order of the event's player list; no sorting is done here.
        for (RummyGamePlayer player : event.getPlayer()) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // Same column weights as the header row in rummy_fragment_game.
            addResultCell(row, player.getNick_name(), 2);
            addResultCell(row, player.getResult(), 2);
            // A score that is not a number is shown as it arrived.
            addResultCell(row, formatNumber(player.getScore()), 1);
            addResultCell(row, formatNumber(player.getTotalScore()), 1);
            list.addView(row, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // The countdown is shown with every result; resetTimerInfo hides it again when there is no
        // next game.
        showView(resultsView.findViewById(R.id.game_timer));
        showView(resultsView);
    }

    private void addResultCell(LinearLayout row, String text, int weight) {
        TextView cell = new TextView(row.getContext(), null, 0, R.style.RummyTablePopupText);
        cell.setText(text);
        // Width 0 lets the weights share the row. With weights 2, 2, 1, 1, name and result each
        // get a third, score and total each a sixth.
        row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
    }

    /** Shows the meld screen: each non-empty group as a strip of cards, the joker and the discarded card. */
    public void setMeldCardsView(View meldView, RummyMeldCard meld) {
        Context context = meldView.getContext();
        LinearLayout groups = meldView.findViewById(R.id.meld_groups_layout);
        // Cleared first so groups from an earlier meld screen are not kept.
        groups.removeAllViews();
        int gap = context.getResources().getDimensionPixelSize(R.dimen.rummy_table_gap);
        for (ArrayList<RummyPlayingCard> group : meld.meldGroup) {
            // Groups emptied by earlier melds stay in the list.
            if (group.isEmpty()) {
                continue;
            }
            LinearLayout strip = new LinearLayout(context);
            strip.setOrientation(LinearLayout.HORIZONTAL);
            for (RummyPlayingCard card : group) {
                strip.addView(newCardView(context, card));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every strip, the last one too, gets the end gap.
            params.setMarginEnd(gap);
            groups.addView(strip, params);
        }
        setCardLabel((TextView) meldView.findViewById(R.id.meld_joker_card_tv), meld.jokerCard);
        setCardLabel((TextView) meldView.findViewById(R.id.meld_discard_card_tv), meld.dicardCard);
        // The score of these groups arrives with the check-meld reply (updateScoreOnPreMeld).
        TextView score = meldView.findViewById(R.id.meld_score_tv);
        score.setText("");
        hideView(score);
        showView(meldView);
    }

    /** The score of the groups on the meld screen, from the check-meld reply. */
    public void updateScoreOnPreMeld(RummyCheckMeldResponse response, View meldView) {
        TextView score = meldView.findViewById(R.id.meld_score_tv);
        // A reply without a score hides the line instead of showing an empty score.
        if (response.getScore() == null) {
            hideView(score);
            return;
        }
        score.setText(meldView.getContext().getString(R.string.rummy_table_meld_score,
                formatNumber(response.getScore())));
        showView(score);
    }

    /** The smart-correction offer: the game it is about and the joker the groups were judged with. */
    public void setSmartCorrectionMeldView(View correctionView, RummyPlayingCard jokerCard, RummyEngineRequest request) {
        TextView gameId = correctionView.findViewById(R.id.sc_game_id_tv);
        if (request.getGameId() != null) {
            gameId.setText(correctionView.getContext().getString(R.string.rummy_hash) + request.getGameId());
            showView(gameId);
        } else {
            hideView(gameId);
        }
        setCardLabel((TextView) correctionView.findViewById(R.id.sc_joker_card_tv), jokerCard);
    }

    /** Closes the winners layer: the winner list, the join-another-game popup and the split answer. */
    public void hideWinnerView(RelativeLayout dialogLayout, View winnerView, View searchGameView, View splitRejectedView) {
        hideView(winnerView);
        hideView(searchGameView);
        hideView(splitRejectedView);
        // The layer itself is hidden last, after each of its children.
        hideView(dialogLayout);
    }

    /** A label with the card's picture above it; no card hides it. */
    private void setCardLabel(TextView label, RummyPlayingCard card) {
        if (card == null) {
            hideView(label);
            return;
        }
        // A picture id of 0 (no matching drawable) leaves the label with no picture.
        label.setCompoundDrawablesWithIntrinsicBounds(0, getCardImage(label.getContext(), card), 0, 0);
        showView(label);
    }

    private ImageView newCardView(Context context, RummyPlayingCard card) {
        ImageView cardView = new ImageView(context);
        cardView.setScaleType(ImageView.ScaleType.FIT_XY);
        // An id of 0 sets no image, so an unknown card shows as an empty slot of card size.
        cardView.setImageResource(getCardImage(context, card));
        cardView.setLayoutParams(new LinearLayout.LayoutParams(
                context.getResources().getDimensionPixelSize(R.dimen.rummy_table_card_width),
                context.getResources().getDimensionPixelSize(R.dimen.rummy_table_card_height)));
        return cardView;
    }

    /** Card pictures are drawables named suit + face ("h10", "jo0"), as on the table. */
    private int getCardImage(Context context, RummyPlayingCard card) {
        // getIdentifier returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(card.getSuit() + card.getFace(), "drawable",
                context.getPackageName());
    }

    /** Numbers as "0.#" (1500.0 shows 1500, 12.34 shows 12.3); other text as it is, none as "". */
    private String formatNumber(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Locale.US gives a "." separator on every device; without it, "12.3" could show as
            // "12,3".
            return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US))
                    .format(Double.parseDouble(value));
        } catch (NumberFormatException e) {
            // Text that is not a number (for example a result word) is returned unchanged.
            return value;
        }
    }
}
