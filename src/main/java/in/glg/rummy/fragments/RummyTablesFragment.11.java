package in.glg.rummy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.actionmenu.RummyQuickAction;
import in.glg.rummy.api.response.RummyLoginResponse;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyGamePlayer;
import in.glg.rummy.models.RummyPlayingCard;
import in.glg.rummy.models.RummyTableDetails;
import in.glg.rummy.timer.RummyCountDownTimer;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.utils.RummyUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Rummy game board: seats, cards, timers, turn flow, and table chrome.
 */
public class RummyTablesFragment extends RummyBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Log lines from this fragment appear under the engine's class name.
     */
    private static final String TAG = RummyGameEngine.class.getName();

    private View mMeldCardsView;

    private View mGameResultsView;

    private View mUserPlayerLayout;

    private View mSecondPlayerLayout;

    private View mThirdPlayerLayout;

    private View mFourthPlayerLayout;

    private View mFifthPlayerLayout;

    private View mSixthPlayerLayout;

    private ImageView mOpenCard, mOpenJokerCard, mPlayer2Cards, mPlayer3Cards, mPlayer4Cards, mPlayer5Cards, mPlayer6Cards;

    private ImageView mUserTossCard, mPlayer2TossCard, mPlayer3TossCard, mPlayer4TossCard, mPlayer5TossCard, mPlayer6TossCard;

    private ArrayList<RummyPlayingCard> faceDownCardList;

    private ArrayList<RummyPlayingCard> faceUpCardList;

    public static Activity mActivity;

    private LinearLayout player_2_autoplay_box, player_3_autoplay_box, player_4_autoplay_box, player_5_autoplay_box, player_6_autoplay_box;

    private RummyCountDownTimer meldTimer;

    private View mUserTimerRootLayout, mUserAutoTimerRootLayout, mUserAutoChunksLayout;

    private View mSecondPlayerAutoTimerLayout, mSecondPlayerTimerLayout, mSecondPlayerAutoChunksLayout;

    private View mThirdPlayerAutoTimerLayout, mThirdPlayerTimerLayout, mThirdPlayerAutoChunksLayout;

    private View mFourthPlayerAutoTimerLayout, mFourthPlayerTimerLayout, mFourthPlayerAutoChunksLayout;

    private View mFifthPlayerAutoTimerLayout, mFifthPlayerTimerLayout, mFifthPlayerAutoChunksLayout;

    private View mSixthPlayerAutoTimerLayout, mSixthPlayerTimerLayout, mSixthPlayerAutoChunksLayout;

    private RummyQuickAction mQuickAction;

    private CountDownTimer playerTurnOutTimer;

    private RummyTableDetails mTableDetails;

    private ArrayList<RummyGamePlayer> mJoinedPlayersList;

    private RummyApplication mApplication;

    private RummyLoginResponse userData;

    private RummyPlayingCard mJockerCard;

    private CountDownTimer mGameScheduleTimer;

    /**
     * The number of seconds before the game starts from which leaving the table is blocked.
     */
    private int gameStartTimerLeaveTableRestriction = 6;

    private TextView mGameShecduleTv;

    private boolean canLeaveTable = true;

    private boolean isGameResultsShowing = false;

    private boolean isPlacedShow = false;

    private boolean isTossEventRunning = false;

    private boolean isUserDropped=false;

    private boolean isUserPlacedValidShow=false;

    private Dialog mLeaveDialog;

    private ImageView mJokerCard;

    private View mReshuffleView;

    private int mNoOfGamesPlayed=0;

    private void setTossCards(Map.Entry userCard) {
        String userId = userCard.getKey().toString();
        RummyGamePlayer currentPlayer = null;
        for (RummyGamePlayer player1 : mJoinedPlayersList) {
            if (player1.getUser_id().equalsIgnoreCase(String.valueOf(userId))) {
                currentPlayer = player1;
                break;
            }
        }
        // The toss value is used directly as a drawable resource id. A non-numeric value throws
        // NumberFormatException before any seat is checked.
        int cardId = Integer.parseInt(userCard.getValue().toString()); // card value

        if (currentPlayer != null && currentPlayer.getSeat() != null) {
            RummyTLog.d("toss", currentPlayer.getNick_name() + " : " + currentPlayer.getSeat());
            // Seat 1 is the local user's slot. Seats outside 1–6 leave all toss cards unchanged.
            switch (Integer.parseInt(currentPlayer.getSeat())) {
                case 1:
                    mUserTossCard.setImageResource(cardId);
                    mUserTossCard.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    mPlayer2TossCard.setImageResource(cardId);
                    mPlayer2TossCard.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    mPlayer3TossCard.setImageResource(cardId);
                    mPlayer3TossCard.setVisibility(View.VISIBLE);
                    break;

                case 4:
                    mPlayer4TossCard.setImageResource(cardId);
                    mPlayer4TossCard.setVisibility(View.VISIBLE);
                    break;

                case 5:
                    mPlayer5TossCard.setImageResource(cardId);
                    mPlayer5TossCard.setVisibility(View.VISIBLE);
                    break;

                case 6:
                    mPlayer6TossCard.setImageResource(cardId);
                    mPlayer6TossCard.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private void handlePlayerQuit(int quitUserId) {
        RummyGamePlayer playerToQuit = null;
        for (RummyGamePlayer player1 : mJoinedPlayersList) {
            if (player1.getUser_id().equalsIgnoreCase(String.valueOf(quitUserId))) {
                // The player is flagged as left before any seat check. A player without a seat
                // stays in mJoinedPlayersList with the flag set.
                player1.setLeft(true);
                playerToQuit = player1;
                break;
            }
        }

        if (playerToQuit != null && playerToQuit.getSeat() != null) {
            if (mTableDetails != null) {
                // Runs while the quitting player is still in mJoinedPlayersList. Removal happens
                // in the seat cases below, and only for seats 1–6.
                setPlayerPositionsOnTableBtn(mTableDetails, playerToQuit, true);
            }
            switch (Integer.parseInt(playerToQuit.getSeat())) {
                case 1:
                    setPlayerUiOnLeft(mUserPlayerLayout);
                    resetPlayerData(mUserPlayerLayout);
                    mJoinedPlayersList.remove(playerToQuit);
                    break;

                case 2:
                    setPlayerUiOnLeft(mSecondPlayerLayout);
                    resetPlayerData(mSecondPlayerLayout);
                    invisibleView(player_2_autoplay_box);
                    invisibleView(mPlayer2Cards);
                    mJoinedPlayersList.remove(playerToQuit);
                    break;

                case 3:
                    setPlayerUiOnLeft(mThirdPlayerLayout);
                    resetPlayerData(mThirdPlayerLayout);
                    invisibleView(player_3_autoplay_box);
                    invisibleView(mPlayer3Cards);
                    mJoinedPlayersList.remove(playerToQuit);
                    break;

                case 4:
                    setPlayerUiOnLeft(mFourthPlayerLayout);
                    resetPlayerData(mFourthPlayerLayout);
                    invisibleView(player_4_autoplay_box);
                    invisibleView(mPlayer4Cards);
                    mJoinedPlayersList.remove(playerToQuit);
                    break;

                case 5:
                    setPlayerUiOnLeft(mFifthPlayerLayout);
                    resetPlayerData(mFifthPlayerLayout);
                    invisibleView(player_5_autoplay_box);
                    invisibleView(mPlayer5Cards);
                    mJoinedPlayersList.remove(playerToQuit);
                    break;

                case 6:
                    setPlayerUiOnLeft(mSixthPlayerLayout);
                    resetPlayerData(mSixthPlayerLayout);
                    invisibleView(player_6_autoplay_box);
                    invisibleView(mPlayer6Cards);
                    mJoinedPlayersList.remove(playerToQuit);
                    break;
            }
        }
    }

    /**
     * Player left table UI
     *
     * @param playerLayout layout of the player who left
     */
    private void setPlayerUiOnLeft(View playerLayout) {
        RelativeLayout playerLeftRl = (RelativeLayout) playerLayout.findViewById(R.id.player_left_iv);
        showView(playerLeftRl);
    }

    private void setPlayerUiOnDrop(View view) {
        RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.player_details_root_layout);
        rootLayout.setAlpha(0.7F);
        showDropImage(view);
        RelativeLayout autoPlayLayout = (RelativeLayout) view.findViewById(R.id.auto_play_layout);
        if (autoPlayLayout != null) {
            invisibleView(autoPlayLayout);
        }
    }

    private void resetPlayerUi(View view) {
        RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.player_details_root_layout);
        float currentAlpha = rootLayout.getAlpha();
        // The drop state sets alpha to exactly 0.7F and the normal state to 1.0F, so these exact
        // float compares find them. Both return to full opacity. Any other alpha, such as a 0.5F
        // dim, is set to 0.5F, so clearing a drop never undims a player faded for another reason.
        if (currentAlpha == 1.0F || currentAlpha == 0.7F) {
            rootLayout.setAlpha(1F);
        } else {
            rootLayout.setAlpha(0.5F);
        }
        hideDropPayerImage(view);
    }

    private void handlePlayerDrop(int dropUserId) {
        // Compares against the logged-in user's id, so isUserDropped is set even if that player is
        // missing from mJoinedPlayersList.
        if (dropUserId == Integer.parseInt(userData.getUserId())) {
            isUserDropped = true;
        }
        RummyGamePlayer playerToDrop = null;
        for (RummyGamePlayer player : mJoinedPlayersList) {
            if (player.getUser_id().equalsIgnoreCase(String.valueOf(dropUserId))) {
                player.setDropped(true);
                playerToDrop = player;
                break;
            }
        }

        if (playerToDrop != null && playerToDrop.getSeat() != null) {
            switch (Integer.parseInt(playerToDrop.getSeat())) {
                case 1:
                    // Seat 1 is the local user and has its own drop handling. Opponents get the
                    // dimmed layout, hidden timers and the single dropped-card image.
                    dropUser();
                    break;

                case 2:
                    setPlayerUiOnDrop(mSecondPlayerLayout);
                    invisibleView(player_2_autoplay_box);
                    invisibleView(mSecondPlayerTimerLayout);
                    invisibleView(mSecondPlayerAutoTimerLayout);
                    invisibleView(mSecondPlayerAutoChunksLayout);
                    mPlayer2Cards.setImageDrawable(getResources().getDrawable(R.drawable.rummy_opponant_drop_single_card));
                    break;

                case 3:
                    setPlayerUiOnDrop(mThirdPlayerLayout);
                    invisibleView(player_3_autoplay_box);
                    invisibleView(mThirdPlayerTimerLayout);
                    invisibleView(mThirdPlayerAutoTimerLayout);
                    invisibleView(mThirdPlayerAutoChunksLayout);
                    mPlayer3Cards.setImageDrawable(getResources().getDrawable(R.drawable.rummy_opponant_drop_single_card));
                    break;

                case 4:
                    setPlayerUiOnDrop(mFourthPlayerLayout);
                    invisibleView(player_4_autoplay_box);
                    invisibleView(mFourthPlayerTimerLayout);
                    invisibleView(mFourthPlayerAutoTimerLayout);
                    invisibleView(mFourthPlayerAutoChunksLayout);
                    mPlayer4Cards.setImageDrawable(getResources().getDrawable(R.drawable.rummy_opponant_drop_single_card));
                    break;

                case 5:
                    setPlayerUiOnDrop(mFifthPlayerLayout);
                    invisibleView(player_5_autoplay_box);
                    invisibleView(mFifthPlayerTimerLayout);
                    invisibleView(mFifthPlayerAutoTimerLayout);
                    invisibleView(mFifthPlayerAutoChunksLayout);
                    mPlayer5Cards.setImageDrawable(getResources().getDrawable(R.drawable.rummy_opponant_drop_single_card));
                    break;

                case 6:
                    setPlayerUiOnDrop(mSixthPlayerLayout);
                    invisibleView(player_6_autoplay_box);
                    invisibleView(mSixthPlayerTimerLayout);
                    invisibleView(mSixthPlayerAutoTimerLayout);
                    invisibleView(mSixthPlayerAutoChunksLayout);
                    mPlayer6Cards.setImageDrawable(getResources().getDrawable(R.drawable.rummy_opponant_drop_single_card));
                    break;

                default:
                    break;
            }
            // A dropped player stays in the list, flagged, unless they have also left the table.
            if (playerToDrop.isLeft()) {
                mJoinedPlayersList.remove(playerToDrop);
            }
        }
    }

    /**
     * Restarts the turn timer for the player with the given user id
     *
     * @param userId,    user_id of player to set timer for
     * @param totalTurn, total turn
     */
    private void handleTurnUpdateTimer(int userId, int totalTurn) {
        // Find player with received user id
        RummyGamePlayer playerToStartTimer = null;
        for (RummyGamePlayer player : mJoinedPlayersList) {
            if (player.getUser_id().equalsIgnoreCase(String.valueOf(userId))) {
                playerToStartTimer = player;
                break;
            }
        }

        if (playerToStartTimer != null) {
            // Cancels the previous turn timer first, so only one seat's turn countdown runs at a
            // time. Turn updates for users not in mJoinedPlayersList are ignored.
            cancelTimer(playerTurnOutTimer);
            startPlayerTimer(totalTurn, Integer.parseInt(playerToStartTimer.getSeat()), playerToStartTimer);
        }
    }

    private void startMeldTimer(int duration, String msg, TextView tv) {

        // Only one meld timer exists at a time. A new call replaces any running countdown.
        if (meldTimer != null) {
            meldTimer.cancel();
            meldTimer = null;
        }

        // The total length is duration × TIMER_INTERVAL, ticking once per interval. isPlacedShow
        // is passed as it stands at start.
        meldTimer = new RummyCountDownTimer(this, (duration * RummyUtils.TIMER_INTERVAL), RummyUtils.TIMER_INTERVAL, tv, (TextView) mMeldCardsView.findViewById(R.id.game_timer), msg, isPlacedShow);
        meldTimer.start();
    }

    public void animateTableButtons() {
        // The table button flashes only when exactly two tables are joined.
        if (mApplication.getJoinedTableIds().size() == 2) {
            ((RummyTableActivity) mActivity).flashButton(getTag());
        }
    }

    /**
     * Hide all Player timer UI
     */
    private void hideTimerUI() {
        // Cancels the running turn countdown so it cannot make a timer view visible again after
        // this hides them.
        if (playerTurnOutTimer != null) {
            playerTurnOutTimer.cancel();
        }
        invisibleView(mUserTimerRootLayout);
        invisibleView(mSecondPlayerTimerLayout);
        invisibleView(mThirdPlayerTimerLayout);
        invisibleView(mFourthPlayerTimerLayout);
        invisibleView(mFifthPlayerTimerLayout);
        invisibleView(mSixthPlayerTimerLayout);

        invisibleView(mUserAutoTimerRootLayout);
        invisibleView(mSecondPlayerAutoTimerLayout);
        invisibleView(mThirdPlayerAutoTimerLayout);
        invisibleView(mFourthPlayerAutoTimerLayout);
        invisibleView(mFifthPlayerAutoTimerLayout);
        invisibleView(mSixthPlayerAutoTimerLayout);

        invisibleView(mUserAutoChunksLayout);
        invisibleView(mSecondPlayerAutoChunksLayout);
        invisibleView(mThirdPlayerAutoChunksLayout);
        invisibleView(mFourthPlayerAutoChunksLayout);
        invisibleView(mFifthPlayerAutoChunksLayout);
        invisibleView(mSixthPlayerAutoChunksLayout);

        // Every seat's user icon is shown again, whether or not that seat is occupied.
        ImageView userIcon = (ImageView) mUserPlayerLayout.findViewById(R.id.iv_user_icon);
        showView(userIcon);

        ImageView secondPlayerIcon = (ImageView) mSecondPlayerLayout.findViewById(R.id.iv_user_icon);
        showView(secondPlayerIcon);

        ImageView thirdPlayerIcon = (ImageView) mThirdPlayerLayout.findViewById(R.id.iv_user_icon);
        showView(thirdPlayerIcon);

        ImageView fourthPlayerIcon = (ImageView) mFourthPlayerLayout.findViewById(R.id.iv_user_icon);
        showView(fourthPlayerIcon);

        ImageView fifthPlayerIcon = (ImageView) mFifthPlayerLayout.findViewById(R.id.iv_user_icon);
        showView(fifthPlayerIcon);

        ImageView sixthPlayerIcon = (ImageView) mSixthPlayerLayout.findViewById(R.id.iv_user_icon);
        showView(sixthPlayerIcon);

    }

    private void clearStacks() {
        faceDownCardList.clear();
        faceUpCardList.clear();
    }

    private void refreshStacks(RummyEvent gameEvent) {
        // The event's stacks are appended, not swapped in. Call clearStacks first to avoid holding
        // cards from both the old and new stacks.
        faceDownCardList.addAll(gameEvent.getFaceDownStack());
        faceUpCardList.addAll(gameEvent.getFaceUpStack());
        TextView playerMessageTv = (TextView) mReshuffleView.findViewById(R.id.dialog_msg_tv);
        playerMessageTv.setText("Cards reshuffled.");
        showView(mReshuffleView);
        Button okBtn  = (Button) mReshuffleView.findViewById(R.id.ok_btn);
        // The listeners are set again on each reshuffle. Each one replaces the one before, so a
        // tap hides the popup once.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideView(mReshuffleView);
            }
        });

        ImageView closeBtn = (ImageView) mReshuffleView.findViewById(R.id.popUpCloseBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideView(mReshuffleView);
            }
        });
    }

    public void dismissQuickMenu(){
        if(mQuickAction!=null)
            mQuickAction.dismiss();
    }

    private void animateCard(View cardView) {
        Animation animationUserCard = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.rummy_move_up);
        animationUserCard.setDuration(300);
        // fillAfter keeps the card at its raised position after the 300 ms animation ends.
        animationUserCard.setFillAfter(true);
        cardView.startAnimation(animationUserCard);
    }

    private void setOpenCard(RummyPlayingCard openCard) {
        mOpenJokerCard.setVisibility(View.GONE);
        // The drawable name is suit followed by face. getIdentifier returns 0 when no drawable has
        // that name.
        int openCardId = getResources().getIdentifier(String.format("%s%s", openCard.getSuit(), openCard.getFace()),
                "drawable", mActivity.getPackageName());
        mOpenCard.setVisibility(View.VISIBLE);
        mOpenCard.setImageResource(openCardId);

        // Until a joker is known, the open card is drawn with the indicator left hidden.
        if (mJockerCard == null) {
            return;
        }

        // The joker indicator on the open card shows when its face matches the joker's face. It
        // also shows when the open card's face is "1" and the joker's face is "0". Every other
        // case hides it.
        if (mJockerCard.getFace().equalsIgnoreCase(openCard.getFace())) {
            mOpenJokerCard.setVisibility(View.VISIBLE);
        } else if (openCard != null && openCard.getFace().equalsIgnoreCase("1")) {
            if (mJockerCard.getFace().equalsIgnoreCase("0")) {
                mOpenJokerCard.setVisibility(View.VISIBLE);
            } else {
                mOpenJokerCard.setVisibility(View.GONE);
            }
        } else {
            mOpenJokerCard.setVisibility(View.GONE);
        }
    }

    /**
     * Based on game event value displaying joker card
     *
     * @param gameEvent - rummy game event
     */
    private void setJokerCard(RummyEvent gameEvent) {
        // Only a case-insensitive "true" counts. Any other value, including null, leaves the
        // previous joker and its image unchanged.
        if (Boolean.valueOf(gameEvent.getJocker())) {
            RummyPlayingCard jockerCard = new RummyPlayingCard();
            jockerCard.setFace(gameEvent.getFace());
            jockerCard.setSuit(gameEvent.getSuit());

            // The joker is passed on to the RummyIamBackFragment only if that fragment is
            // currently attached under its class name.
            RummyIamBackFragment rummyIamBackFragment = (RummyIamBackFragment) ((RummyTableActivity)mActivity).getFragmentByTag(RummyIamBackFragment.class.getName());
            if (rummyIamBackFragment != null) {
                rummyIamBackFragment.setJokerCard(jockerCard);
            }

            mJockerCard = jockerCard;
            int jockerCardId = getResources().getIdentifier(
                    String.format("%s%s", gameEvent.getSuit(), gameEvent.getFace()), "drawable",
                    mActivity.getPackageName());
            mJokerCard.setVisibility(View.VISIBLE);
            mJokerCard.setImageResource(jockerCardId);

        }
    }

    public TextView getGameResultsMessageView() {
        return (TextView) mGameResultsView.findViewById(R.id.game_timer);
    }

    private void startGameScheduleTimer(final int timerValue, final boolean isShowCheck) {
        // The try only covers creating and starting the timer. onTick and onFinish run later,
        // outside it.
        try {
            cancelTimer(mGameScheduleTimer);
            mGameScheduleTimer = new CountDownTimer(timerValue * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // timerLeft is whole seconds rounded down, so 5999 ms left reads as 5.
                    long timerLeft = millisUntilFinished / 1000;
                    if (!isShowCheck) {
                        // From 6 seconds left, leaving is blocked for the rest of this countdown
                        // and any open leave dialog is closed. Nothing in this timer sets
                        // canLeaveTable back to true.
                        if (timerLeft <= gameStartTimerLeaveTableRestriction) {
                            canLeaveTable = false;
                            dismissDialog(mLeaveDialog);
                        }
                        mGameShecduleTv.setText(mActivity != null ?
                                mActivity.getString(R.string.rummy_game_starts_msg) + " " + timerLeft + " " + mActivity.getString(R.string.rummy_seconds_txt) : "");
                    }
                    // A show check reuses the schedule timer with its own message. Every tick
                    // marks the user's show as valid and keeps leaving blocked.
                    if (isShowCheck) {
                        showView(mGameShecduleTv);
                        canLeaveTable = false;
                        isUserPlacedValidShow=true;
                        mGameShecduleTv.setText("Please wait while we check your opponent cards in " + timerLeft + " " + mActivity.getString(R.string.rummy_seconds_txt));
                        setGameResultsTimer(mGameResultsView, mActivity != null ?
                                "Please wait while we check your opponent cards in " + timerLeft + (mActivity.getString(R.string.rummy_seconds_txt)) : "");
                    }
                    if (isGameResultsShowing && !isShowCheck) {
                        // timerValue / 2 is integer division, so 30 or 31 seconds both remove the
                        // results at timerLeft 15. Before that tick the results view shows the
                        // countdown instead.
                        if (timerLeft == (timerValue / 2)) {
                            removeGameResultFragment();
                        } else
                            setGameResultsTimer(mGameResultsView, mActivity != null ?
                                    mActivity.getString(R.string.rummy_game_result_game_starts_msg) + " " + timerLeft + " " + mActivity.getString(R.string.rummy_seconds_txt) : "");
                    }
                    if (mMeldCardsView.getVisibility() == View.VISIBLE) {
                        TextView tv = (TextView) mMeldCardsView.findViewById(R.id.game_timer);
                        String message = mActivity.getString(R.string.rummy_game_result_game_starts_msg) + " ";
                        tv.setText(String.format("%s%s%s", message, String.valueOf(timerLeft), " " + mActivity.getString(R.string.rummy_seconds_txt)));
                    }

                    setTableButtonsUI();
                }

                @Override
                public void onFinish() {
                    // The toss message appears only before the first game of the session, and
                    // never after a show check. Otherwise the schedule text is hidden when the
                    // countdown ends.
                    if (!isShowCheck && mNoOfGamesPlayed <= 0) {
                        isTossEventRunning = true;
                        mGameShecduleTv.setText(R.string.rummy_toss_info_msg);
                    } else
                        mGameShecduleTv.setVisibility(View.INVISIBLE);
                    if (isGameResultsShowing && !isShowCheck) {
                        removeGameResultFragment();
                    }
                    // Always clears the results countdown text, even when no results were showing.
                    setGameResultsTimer(mGameResultsView, "");
                }
            }.start();
        } catch (Exception e) {
            RummyTLog.e(TAG, "Exception in startGameScheduleTimer :: " + e.getMessage());
        }
    }

}
