package in.glg.rummy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.R;
import in.glg.rummy.anim.RummyAnimation;
import in.glg.rummy.anim.RummyAnimationListener;
import in.glg.rummy.anim.RummyTransferAnimation;
import in.glg.rummy.api.RummyOnResponseListener;
import in.glg.rummy.api.requests.RummyTableDetailsRequest;
import in.glg.rummy.api.response.RummyLoginResponse;
import in.glg.rummy.api.response.RummyShowEventResponse;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.enums.RummyGameEvent;
import in.glg.rummy.exceptions.RummyGameEngineNotRunning;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyGamePlayer;
import in.glg.rummy.models.RummyMeldBox;
import in.glg.rummy.models.RummyMeldReply;
import in.glg.rummy.models.RummyMeldRequest;
import in.glg.rummy.models.RummyPickDiscard;
import in.glg.rummy.models.RummyPlayingCard;
import in.glg.rummy.models.RummySearchTableRequest;
import in.glg.rummy.models.RummyTable;
import in.glg.rummy.models.RummyTableDetails;
import in.glg.rummy.timer.RummyCountDownTimer;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.utils.RummyUtils;
import in.glg.rummy.view.RummyView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;

/*
 * Table actions for playing a hand: showing and dropping, melds and declares,
 * table search and extras, card animations, player seat display, and turn messages.
 */
public class RummyTablesFragment extends RummyBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The log tag is the engine's class name, so this fragment's log entries appear under that
     * tag.
     */
    private static final String TAG = RummyGameEngine.class.getName();
    int count = 0;
    public static Activity mActivity;
    private RummyLoginResponse userData;
    private RummyTableDetails mTableDetails;
    private FrameLayout mSubFragment;
    private DrawerLayout mDrawerLayout;
    private RelativeLayout mDialogLayout;
    private RummyView mRummyView;
    private Button mDeclareBtn, mShowBtn, mDropPlayer;
    private ImageView mClosedCard, mUserTossCard;
    private String tableId;
    private View mSecondPlayerLayout, mThirdPlayerLayout, mFourthPlayerLayout, mFifthPlayerLayout, mSixthPlayerLayout, mUserPlayerLayout;
    private ImageView mPlayer2Cards, mPlayer3Cards, mPlayer4Cards, mPlayer5Cards, mPlayer6Cards;
    private LinearLayout player_2_autoplay_box, player_3_autoplay_box, player_4_autoplay_box,
            player_5_autoplay_box, player_6_autoplay_box;
    private Dialog dropDialog;
    private Dialog showDialog;
    private ArrayList<RummyPlayingCard> faceDownCardList;
    private RummyPlayingCard mDiscardedCard;
    private CountDownTimer mGameScheduleTimer;
    private CountDownTimer playerTurnOutTimer;
    private String meldMsgUdid;
    private RummyCountDownTimer meldTimer;
    /**
     * Closes the meld cards screen once the declare reply comes back; a null response leaves it
     * open.
     */
    private RummyOnResponseListener declareListner = new RummyOnResponseListener(RummyShowEventResponse.class) {
        @Override
        public void onResponse(Object o) {
            if (o != null) {
                removeMeldCardsFragment();
            }
        }
    };

    /**
     * Drop stays disabled while the show confirmation is open. Yes performs the show; No brings
     * the show button back.
     */
    private void showPlaceShowDialog(View view) {
        disableView(mDropPlayer);
        showDialog = getPlaceShowConfirmDialog(view.getContext(), mActivity.getString(R.string.rummy_place_show_msg));
        Button btnYes = showDialog.findViewById(R.id.yes_btn);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The discarded card is read before the dialog closes and before
                // removeDiscardedCardOnShow runs, so the same card goes to doShow.
                RummyPlayingCard tempDiscardedCard = getDiscardedCard();
                showDialog.dismiss();
                removeDiscardedCardOnShow(tempDiscardedCard);
                clearSelectedCards();
                dismissQuickMenu();
                showHideView(false, mShowBtn, true);
                // After placing a show the player can only declare, so show is hidden and declare
                // is revealed.
                showHideView(true, mDeclareBtn, false);
                disableView(mDropPlayer);
                mClosedCard.setVisibility(View.VISIBLE);
                doShow(tempDiscardedCard);
            }
        });

        Button btnNo = showDialog.findViewById(R.id.no_btn);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideView(true, mShowBtn, false);
                enableView(mShowBtn);
                mShowBtn.setClickable(true);
                showDialog.dismiss();
            }
        });
        showDialog.show();
    }

    /**
     * Closing the dialog, tapping the outer container or answering No all re-enable the drop
     * button. Yes leaves it as it is and drops the player.
     */
    private void showDropDialog() {
        dropDialog = getLeaveTableDialog(mActivity, mActivity.getString(R.string.rummy_drop_game_msg), 2);
        dropDialog.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dropDialog.dismiss();
                enableView(mDropPlayer);
            }
        });
        dropDialog.findViewById(R.id.ll_main_container_leave_table).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dropDialog.dismiss();
                        enableView(mDropPlayer);
                    }
                });
        Button btnYes = dropDialog.findViewById(R.id.yes_btn);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropDialog.dismiss();
                dropPlayer();
            }
        });

        Button btnNo = dropDialog.findViewById(R.id.no_btn);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropDialog.dismiss();
                enableView(mDropPlayer);
            }
        });
        dropDialog.show();
    }

    /* Sends a search_join_table request for the given table to the server */
    public void searchTable(RummyEvent event, RummyTable ptable) {
        // Nothing is sent when no table details are loaded. Bet, type, cost and stream settings
        // are copied from the current table, and only the table id comes from ptable.
        if (mTableDetails != null) {
            RummySearchTableRequest request = new RummySearchTableRequest();
            request.setCommand("search_join_table");
            request.setTableId(ptable.getTable_id());
            // The uuid is set only when there is an event to take it from.
            if (event != null) {
                request.setUuid(event.getMsg_uuid());
            }
            request.setBet(mTableDetails.getBet());
            request.setUserId(userData.getUserId());
            request.setTableType(mTableDetails.getTableType());
            request.setTableCost(mTableDetails.getTableCost());
            request.setMaxPlayers(mTableDetails.getMaxPlayer());
            request.setConversion(mTableDetails.getConversion());
            request.setStreamId(mTableDetails.getStreamid());
            request.setStreamName(mTableDetails.getStreamname());
            request.setGamesettingsId(mTableDetails.getGamesettingid());
            request.setNickName(userData.getNickName());

            try {
                RummyGameEngine.getInstance().sendRequestToEngine(mActivity.getApplicationContext(), RummyUtils.getObjXMl(request),
                        searchTableResponse);
            } catch (RummyGameEngineNotRunning e) {
                Toast.makeText(mActivity,
                        R.string.rummy_error_restart, Toast.LENGTH_SHORT)
                        .show();
                RummyTLog.d(TAG, "getTableData" + e.getLocalizedMessage());
            }
        }

    }

    private void resetAllPlayers() {
        resetPlayerData(mUserPlayerLayout);
        resetPlayerData(mSecondPlayerLayout);
        resetPlayerData(mThirdPlayerLayout);
        resetPlayerData(mFourthPlayerLayout);
        resetPlayerData(mFifthPlayerLayout);
        resetPlayerData(mSixthPlayerLayout);
        invisibleView(mPlayer2Cards);
        mPlayer2Cards.setImageDrawable(getResources().getDrawable(R.drawable.rummy_opponent_cards));
        invisibleView(mPlayer3Cards);
        mPlayer3Cards.setImageDrawable(getResources().getDrawable(R.drawable.rummy_opponent_cards));
        invisibleView(mPlayer4Cards);
        mPlayer4Cards.setImageDrawable(getResources().getDrawable(R.drawable.rummy_opponent_cards));
        invisibleView(mPlayer5Cards);
        mPlayer5Cards.setImageDrawable(getResources().getDrawable(R.drawable.rummy_opponent_cards));
        invisibleView(mPlayer6Cards);
        mPlayer6Cards.setImageDrawable(getResources().getDrawable(R.drawable.rummy_opponent_cards));
        invisibleView(player_2_autoplay_box);
        invisibleView(player_3_autoplay_box);
        invisibleView(player_4_autoplay_box);
        invisibleView(player_5_autoplay_box);
        invisibleView(player_6_autoplay_box);
        RummyTLog.e("dealtrace", "calling resetall function");
    }

    private void resetOtherPlayers() {
        resetPlayerData(mSecondPlayerLayout);
        resetPlayerData(mThirdPlayerLayout);
        resetPlayerData(mFourthPlayerLayout);
        resetPlayerData(mFifthPlayerLayout);
        resetPlayerData(mSixthPlayerLayout);
    }

    /**
     * Replies "+OK"/"200" with the melded groups under meldMsgUdid. Each inner list becomes one
     * meld box, in the same order.
     */
    private void sendCardsOnDeclare(ArrayList<ArrayList<RummyPlayingCard>> playingCards) {
        List<RummyMeldBox> listMelds = new ArrayList<>();
        for (ArrayList<RummyPlayingCard> each : playingCards) {
            RummyMeldBox meldsBox = new RummyMeldBox();
            meldsBox.setMeldBoxes(each);
            listMelds.add(meldsBox);
        }
        RummyMeldReply request = new RummyMeldReply();
        request.setText("200");
        request.setType("+OK");
        request.setUuid(meldMsgUdid);
        request.setTableId(tableId);
        request.setTimeStamp(String.valueOf(System.currentTimeMillis()));
        request.setMeldBoxes(listMelds);
        try {
            RummyGameEngine.getInstance().sendRequestToEngine(mActivity,
                    RummyUtils.getObjXMl(request),
                    declareListner);

        } catch (RummyGameEngineNotRunning e) {
            RummyTLog.d(TAG, "doMelds" + e.getLocalizedMessage());
        }
    }


    /**
     * Sends nothing when no discarded card is held. The meld carries that card's face and suit
     * along with the groups.
     */
    private void sendMeldCards(ArrayList<ArrayList<RummyPlayingCard>> playingCards) {
        if (null != mDiscardedCard) {
            List<RummyMeldBox> listMelds = new ArrayList<>();

            for (ArrayList<RummyPlayingCard> each : playingCards) {
                RummyMeldBox meldsBox = new RummyMeldBox();
                meldsBox.setMeldBoxes(each);
                listMelds.add(meldsBox);
            }

            RummyMeldRequest request = new RummyMeldRequest();
            request.setCommand("meld");
            request.setMeldBoxes(listMelds);
            request.setFace(mDiscardedCard.getFace());
            request.setSuit(mDiscardedCard.getSuit());
            request.setUuid(RummyUtils.generateUuid());
            request.setTableId(tableId);

            try {
                RummyGameEngine.getInstance().sendRequestToEngine(mActivity, RummyUtils.getObjXMl(request), meldListner);

            } catch (RummyGameEngineNotRunning e) {
                RummyTLog.d(TAG, "doMelds" + e.getLocalizedMessage());
            }
        }
    }

    private void handleBackButton(View view) {
        // The view must be focusable and focused in touch mode, or the key listener never receives
        // the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // Back closes the dialog layout first and the sub-fragment second.
                        // Returning true consumes the key; false lets the activity handle it.
                        if (mDialogLayout.getVisibility() == View.VISIBLE) {
                            hideView(mDialogLayout);
                            return true;
                        }
                        if (mSubFragment.getVisibility() == View.VISIBLE) {
                            if (!((RummyTableActivity) mActivity).isIamBackShowing()) {
                                ((RummyTableActivity) mActivity).showGameTablesLayout(tableId);
                            }
                            hideView(mSubFragment);
                            return true;
                        }
                }
                return false;
            }
        });
    }

    /**
     * Skipped when there is no table id; the reply is handled by tableExtraLisner.
     */
    private void getTableExtra() {
        if (tableId != null) {
            RummyTableDetailsRequest request = new RummyTableDetailsRequest();
            request.setCommand("get_table_extra");
            request.setTableId(tableId);
            request.setUuid(RummyUtils.generateUuid());

            try {
                RummyGameEngine.getInstance().sendRequestToEngine(mActivity.getApplicationContext(), RummyUtils.getObjXMl(request),
                        tableExtraLisner);
            } catch (RummyGameEngineNotRunning e) {
                Toast.makeText(mActivity,
                        R.string.rummy_error_restart, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }


    private void updatedStacks(RummyPickDiscard pickDiscardCard) {
        // Only picks from the face-down deck change the local stack, and face and suit are
        // compared ignoring case.
        if (pickDiscardCard.getDeck().equalsIgnoreCase("face_down")) {
            for (RummyPlayingCard card : faceDownCardList) {
                if (card.getFace().equalsIgnoreCase(pickDiscardCard.getFace()) &&
                        card.getSuit().equalsIgnoreCase(pickDiscardCard.getSuit())) {
                    faceDownCardList.remove(card);
                    // Returning right after the removal also keeps the for-each loop from
                    // advancing over the changed list.
                    return;
                }
            }
        }
    }


    private HashMap<String, RummyGamePlayer> mGamePlayerMap;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The drawer always closes. Position 0 and positions above 5 do nothing else.
        mDrawerLayout.closeDrawer(Gravity.RIGHT);
        switch (position) {

            case 1:
                ((RummyTableActivity) mActivity).setUpGameSettings();
                break;

            case 2:
                ((RummyTableActivity) mActivity).setLastHandEvent();
                break;

            case 3:
                ((RummyTableActivity) mActivity).showScoreBoardView();
                break;

            case 4:
                ((RummyTableActivity) mActivity).setGameInfo();
                ((RummyTableActivity) mActivity).showGameInfo();
                break;

            case 5:
                ((RummyTableActivity) mActivity).setGameInfo();
                ((RummyTableActivity) mActivity).setReportProblem();
                break;

        }
    }

    public void showLastGameResult(RummyEvent event) {
        if (event != null) {
            launchGameResultsFragment(event);
        } else {
            showGenericDialog(mActivity, "No entries found.");
        }
    }

    public boolean canShowGameButtons() {
        // Game buttons are hidden while the sub-fragment covers the table.
        return !(mSubFragment.getVisibility() == View.VISIBLE);
    }

    private ArrayList<ImageView> mDummyVies = new ArrayList<>();

    /**
     * Moves one dummy card per call, 50 ms each, to the toss card position and adds a closed card
     * to the hand. The next call starts when that animation ends. A player coming back skips the
     * animation and sends the deal event at once.
     */
    private void animateCards(final int position, final RummyEvent event) {
        if (((RummyTableActivity) mActivity).isFromIamBack()) {
            count = 0;
            handleSendDealEvent(event);
            RummyTLog.e("dealtrace", "card animation calling i am from back");
            return;
        }


        // Once the index passes the last dummy view, count is reset and the deal event is sent.
        // With 13 dummy views, index 13 ends the sequence.
        if (position > mDummyVies.size() - 1) {
            RummyTLog.e("dealtrace", "card animation calling plosition > mDummyVies");
            count = 0;
            handleSendDealEvent(event);
            return;

        } else {
            RummyTLog.e("dealtrace", "card animation calling else parte");
            final ImageView iv = mDummyVies.get(position);
            iv.setVisibility(View.VISIBLE);
            RummyTransferAnimation animation = new RummyTransferAnimation(iv);
            animation.setDuration(50);
            animation.setListener(new RummyAnimationListener() {

                @Override
                public void onAnimationStart(RummyAnimation animation) {
                }

                @Override
                public void onAnimationEnd(RummyAnimation animation) {
                    hideView(mUserTossCard);
                    LinearLayout card = mRummyView.getCard();
                    ((ImageView) (card.findViewById(R.id.cardImageView))).setImageResource(R.drawable.rummy_closedcard);
                    hideView(iv);
                    mRummyView.addCard(card);
                    // Deal the next dummy card until all have been moved to the hand
                    if (count < mDummyVies.size()) {
                        count++;
                        animateCards(count, event);
                    } else {
                        count = 0;
                        clearAnimationData();
                        handleSendDealEvent(event);
                    }
                }
            });
            animation.setDestinationView(mUserTossCard).animate();
        }
    }

    @Subscribe
    public void onMessageEvent(RummyGameEvent event) {
        // Only a server disconnect stops the timers here. The event is matched by its enum name.
        if (event.name().equalsIgnoreCase("SERVER_DISCONNECTED")) {
            cancelTimers();
        }
    }

    public void cancelTimers() {
        hideQuickAction();
        cancelTimer(playerTurnOutTimer);
        cancelTimer(mGameScheduleTimer);
        cancelTimer(meldTimer);
    }

    /**
     * Keeps the player level from the stored entry for the same user id. A missing seat counts as
     * "1", the seat that shows no opponent card image. A non-numeric seat makes parseInt throw.
     */
    private void setUpPlayerCardsUI(RummyGamePlayer player) {

        RummyGamePlayer playerX = mGamePlayerMap.get(player.getUser_id());
        if (null != playerX) {
            player.setPlayerlevel(playerX.getPlayerlevel());
        }

        String seatNo = player.getSeat() != null ? player.getSeat() : "1";
        int position = Integer.parseInt(seatNo);

        switch (position) {
            case 1:
                break;
            case 2:
                showView(mPlayer2Cards);
                break;

            case 3:
                showView(mPlayer3Cards);
                break;

            case 4:
                showView(mPlayer4Cards);
                break;

            case 5:
                showView(mPlayer5Cards);
                break;

            case 6:
                showView(mPlayer6Cards);
                break;

            default:
                break;
        }

    }

    /**
     * Tells local listeners whether to show the turn message; any failure is only logged.
     */
    private void sendTurnUpdateMessage(boolean showMsg) {
        try {
            Intent intent = new Intent("TURN_UPDATE_EVENT");
            intent.putExtra("turn_update", showMsg);
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        } catch (Exception e) {
            RummyTLog.e(TAG, "Error : sendTurnUpdateMessage() :"
                    + e.getLocalizedMessage());
        }
    }

    /**
     * To check hand
     */
    private void checkMeld
    (ArrayList<ArrayList<RummyPlayingCard>> playingCards) {
        RummyTLog.d(TAG, "Inside checkMeld************************************");
        // The discarded card is taken out first so the groups are checked without it.
        playingCards = checkDiscardedCardIfPresent(playingCards);
        List<RummyMeldBox> listMelds = new ArrayList<>();

        for (ArrayList<RummyPlayingCard> each : playingCards) {
            RummyMeldBox meldsBox = new RummyMeldBox();

            meldsBox.setMeldBoxes(each);
            listMelds.add(meldsBox);
        }

        RummyMeldRequest request = new RummyMeldRequest();
        request.setCommand("check_meld");
        request.setMeldBoxes(listMelds);
        // No card is being discarded here, so face and suit are sent as the literal text "null".
        request.setFace("null");
        request.setSuit("null");
        request.setUuid(RummyUtils.generateUuid());
        request.setTableId(tableId);


        try {
            RummyGameEngine.getInstance().sendRequestToEngine(mActivity, RummyUtils.getObjXMl(request), checkMeldListner);

        } catch (RummyGameEngineNotRunning e) {
            RummyTLog.d(TAG, "doMelds" + e.getLocalizedMessage());
        }
    }

    /**
     * To check if discarded card is already present in playingCardsList, remove it
     *
     * @param groupedCardsList
     */
    private ArrayList<ArrayList<RummyPlayingCard>> checkDiscardedCardIfPresent(ArrayList<ArrayList<RummyPlayingCard>> groupedCardsList) {
        // With no discarded card, or on any other exception, the list is returned unchanged.
        try {
            String lastTakenCard = mDiscardedCard.getFace() + mDiscardedCard.getSuit();
            int countCards = 0;
            for (int i = 0; i < groupedCardsList.size(); i++) {
                for (int j = 0; j < groupedCardsList.get(i).size(); j++) {
                    countCards++;
                }
            }
            RummyTLog.d("local", "Total cards: " + countCards);
            // Removal happens only when the groups hold more than 13 cards. For example, 14 cards
            // with the discarded card in a group of 3 leave that group with 2 and 13 cards in
            // total.
            if (countCards > 13) {
                for (int i = 0; i < groupedCardsList.size(); i++) {
                    for (int j = 0; j < groupedCardsList.get(i).size(); j++) {
                        // Cards are matched on face followed by suit, ignoring case.
                        String currCard = groupedCardsList.get(i).get(j).getFace() + groupedCardsList.get(i).get(j).getSuit();
                        if (lastTakenCard.equalsIgnoreCase(currCard)) {
                            // Only the card is removed from a larger group, but a one-card group
                            // is removed whole so no empty group is sent.
                            if (groupedCardsList.get(i).size() > 1) {
                                groupedCardsList.get(i).remove(j);
                            } else if (groupedCardsList.get(i).size() == 1) {
                                groupedCardsList.remove(i);
                            }
                            // Returns after the first match, so at most one copy is removed. The
                            // caller's list is changed in place.
                            return groupedCardsList;
                        }
                    }
                }
            }
        } catch (Exception e) {
            RummyTLog.e(TAG, "EXP: checkDiscardedCardIfPresent(TablesFrag) -->> " + e.toString());
        }
        return groupedCardsList;
    }
}
