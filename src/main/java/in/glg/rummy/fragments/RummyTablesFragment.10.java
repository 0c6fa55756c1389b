package in.glg.rummy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.R;
import in.glg.rummy.activities.RummyInstance;
import in.glg.rummy.api.requests.RummyCardDiscard;
import in.glg.rummy.api.response.RummyLoginResponse;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyGamePlayer;
import in.glg.rummy.models.RummyPlayingCard;
import in.glg.rummy.models.RummyTableDetails;
import in.glg.rummy.utils.RummySoundPoolManager;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.utils.RummyUtils;
import in.glg.rummy.utils.RummyVibrationManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RummyTablesFragment extends RummyBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = RummyGameEngine.class.getName();
    public static Activity mActivity;
    private CountDownTimer playerTurnOutTimer;
    private HashMap<String, RummyGamePlayer> mGamePlayerMap;
    private RummyTableDetails mTableDetails;
    private RummyLoginResponse userData;
    private Button sortCards;
    private RelativeLayout mDialogLayout;
    private View searchGameView, winnerView, splitRejectedView;
    private ImageView mFaceDownCards, mOpenCard;
    private ArrayList<RummyGamePlayer> mJoinedPlayersList;
    private View mUserPlayerLayout, mSecondPlayerLayout, mThirdPlayerLayout, mFourthPlayerLayout, mFifthPlayerLayout, mSixthPlayerLayout;
    private ArrayList<RummyPlayingCard> cardStack, faceDownCardList, faceUpCardList;
    private Button mShowBtn, mDropPlayer, mDeclareBtn;
    private Dialog dropDialog;
    private Dialog mLeaveDialog;
    private FrameLayout mSubFragment;
    private TextView mGameShecduleTv;
    private Dialog showDialog;
    private LinearLayout player_2_autoplay_box, player_3_autoplay_box, player_4_autoplay_box, player_5_autoplay_box, player_6_autoplay_box;
    private TextView autoplay_count_player_2, autoplay_count_player_3, autoplay_count_player_4, autoplay_count_player_5, autoplay_count_player_6;
    private ImageView mClosedCard;
    private boolean canLeaveTable = true, isCardsDistributing = false, isPlacedShow = false, isYourTurn = false;
    private ArrayList<ArrayList<RummyPlayingCard>> mGroupList = new ArrayList<>();
    private String tableId;
    private int mNoOfGamesPlayed = 0;


    private void removeWinnerDialog() {
        List<Fragment> fragments = ((FragmentActivity) mActivity).getSupportFragmentManager().getFragments();
        if (fragments != null) {
            // Only the first DialogFragment found is dismissed. The loop stops after it.
            for (Fragment fragment : fragments) {
                if (fragment instanceof DialogFragment) {
                    RummyWinnerDialogFragment rummyWinnerDialogFragment = (RummyWinnerDialogFragment) fragment;
                    rummyWinnerDialogFragment.getDialog().dismiss();
                    ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction().remove(rummyWinnerDialogFragment);
                    break;
                }
            }
        }
    }


    private void handlePlayerJoinEvent(RummyEvent event) {
        try {
            // Join events for this user are ignored. Any parse failure, such as a non-numeric user
            // id or max player value, ends the handler in the catch below.
            if (event.getUserId() != Integer.parseInt(userData.getUserId())) {
                mGameShecduleTv.setText(R.string.rummy_game_start_msg);
                RummySoundPoolManager.getInstance().playSound(R.raw.rummy_sit);
                RummyVibrationManager.getInstance().vibrate(1);

                RummyGamePlayer existingPlayer = null;
                boolean isFound = false;
                for (RummyGamePlayer player : mJoinedPlayersList) {
                    if (player.getUser_id().equalsIgnoreCase(String.valueOf(event.getUserId()))) {
                        isFound = true;
                        existingPlayer = player;
                        break;
                    }
                }
                if (existingPlayer == null) {
                    existingPlayer = new RummyGamePlayer();
                }
                existingPlayer.setNick_name(event.getNickName());
                String joinedSeat = event.getSeat();
                // On 6-player PR tables the seat sent in the event is replaced by one chosen
                // locally. On other tables it is kept, except for the 2-player PR rule below.
                if (mTableDetails != null && Integer.parseInt(mTableDetails.getMaxPlayer()) == 6 && mTableDetails.getTableType().contains("PR")) {
                    // Take the first free seat number among the sorted joined seats
                    List<Integer> joinedSeats = getJoinedSeats();
                    boolean isSeatFound = false;
                    int seatCount = 1;
                    // Example: joined seats [1, 2, 4] give seat 3 at the first gap; [] gives seat
                    // 1. The player's own seat is counted too if it is already in the list.
                    for (int i = 0; i < joinedSeats.size(); i++) {
                        if (seatCount == joinedSeats.get(i)) {
                            seatCount++;
                        } else {
                            isSeatFound = true;
                            joinedSeat = String.valueOf(seatCount);
                            break;
                        }
                    }
                    // No gap was found, so the next seat after the occupied run is used. Example:
                    // [1, 2, 3] gives seat 4.
                    if (!isSeatFound) {
                        joinedSeat = String.valueOf(joinedSeats.size() + 1);
                    }
                } else if (mTableDetails != null && Integer.parseInt(mTableDetails.getMaxPlayer()) == 2 && mTableDetails.getTableType().contains("PR")) {
                    // The seat stays 0 if this user is not in the joined list. In that case, or if
                    // this user is in a seat other than 1 or 4, the event's seat is kept.
                    int currentPlayerSeat = 0;
                    for (RummyGamePlayer gamePlayer : mJoinedPlayersList) {
                        if (gamePlayer.getUser_id().equalsIgnoreCase(userData.getUserId())) {
                            currentPlayerSeat = Integer.parseInt(gamePlayer.getSeat());
                            break;
                        }
                    }
                    // On 2-player PR tables the opponent takes whichever of seats 1 and 4 this
                    // user does not hold.
                    if (currentPlayerSeat == 1) {
                        joinedSeat = "4";
                    } else if (currentPlayerSeat == 4) {
                        joinedSeat = "1";
                    }
                }
                existingPlayer.setSeat(joinedSeat);
                String joinAs = event.getTableJoinAs();
                // This only ever sets the flag to true. A player found in the list keeps any
                // earlier middle-join flag.
                if (joinAs != null && joinAs.equalsIgnoreCase("middle")) {
                    existingPlayer.setMiddleJoin(true);
                }
                existingPlayer.setPoints(event.getBuyinamount());
                existingPlayer.setDEVICE_ID(event.getDeviceId());
                existingPlayer.setUser_id(String.valueOf(event.getUserId()));
                existingPlayer.setPlayerlevel(event.getPlayerLevel());
                // Only a player not already in the list is added to both the list and the map. A
                // known player is updated in place, so it appears once in each.
                if (!isFound) {
                    mJoinedPlayersList.add(existingPlayer);
                    mGamePlayerMap.put(existingPlayer.getUser_id(), existingPlayer);
                }
                RummyTLog.d(TAG, "SEATING VIA: handlePlayerJoinEvent");
                setUpPlayerUI(existingPlayer, true);
                if (mTableDetails != null) {
                    setPlayerPositionsOnTableBtn(mTableDetails, existingPlayer, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            RummyTLog.e(TAG, e + "");
        }
    }

    public RummyTableDetails getTableInfo() {
        return mTableDetails;
    }

    private List<Integer> getJoinedSeats() {
        List<Integer> joinedSeats = new ArrayList<>();
        for (RummyGamePlayer player : mJoinedPlayersList) {
            joinedSeats.add(Integer.parseInt(player.getSeat()));
        }
        Collections.sort(joinedSeats);
        return joinedSeats;
    }

    private void handlePlayerQuitEvent(RummyEvent event) {
        if (event.getUserId() != Integer.parseInt(userData.getUserId())) {
            handlePlayerQuit(event.getUserId());
        } else {
            // When this user is the one who quit, the whole table state is cleared and the table
            // can be left again.
            canLeaveTable = true;
            mGroupList.clear();
            clearOtherPlayersData();
            clearData();
            mGameShecduleTv.setText("Table closed, Please join new table");
            mGameShecduleTv.setVisibility(View.VISIBLE);
        }
    }

    private void handleGameScheduleEvent(RummyEvent event) {
        disableView(mShowBtn);
        mShowBtn.setClickable(false);
        disableView(mDropPlayer);
        disableView(sortCards);

        clearData();
        userPlacedShow = false;
        mClosedCard.setVisibility(View.INVISIBLE);
        enableDeckCards();
        // The difference is truncated toward zero. Example: start 1700.9 and timestamp 1690.2 give
        // 10.7, shown as 10 seconds.
        int startIn = (int) (Double.valueOf(event.getStartTime()) - Double.valueOf(event.getTimestamp()));
        mGameShecduleTv.setVisibility(View.VISIBLE);
        mGameShecduleTv.setText("Your game starts in " + startIn + " seconds.");

        startGameScheduleTimer(startIn, false);
    }

    private void handleTurnExtraTimeEvent(RummyEvent event) {
        mGameShecduleTv.setVisibility(View.INVISIBLE);
        String npickName = event.getNickName();
        mGameShecduleTv.setText(String.format("%s%s%s", "Player ", npickName, " chosen extra time"));
        mGameShecduleTv.setVisibility(View.VISIBLE);
        int timeOut = Integer.parseInt(RummyUtils.formatString(event.getTimeOut()));
        hideTimerUI();
        handleTurnUpdateTimer(event.getUserId(), timeOut);
    }

    private void handleSendDealEvent(RummyEvent event) {
        setUserOptions(true);
        enableView(sortCards);
        // The dealt cards replace all earlier groups and form one single group.
        mGroupList.clear();
        cardStack = new ArrayList<>();
        cardStack.addAll(event.getPlayingCards());
        mGroupList.add(cardStack);
        setGroupView(false);
    }

    private void handleStackEvent(RummyEvent event) {
        setJokerCard(event);
        faceDownCardList.clear();
        faceUpCardList.clear();
        faceDownCardList.addAll(event.getFaceDownStack());
        mFaceDownCards.setVisibility(View.VISIBLE);
        faceUpCardList.addAll(event.getFaceUpStack());
        // The last face-up card is shown as the open card. With an empty face-up stack, the open
        // card view is not changed.
        if (faceUpCardList.size() > 0) {
            setOpenCard(faceUpCardList.get(faceUpCardList.size() - 1));
        }
    }

    private void handleCardPickEvent(RummyEvent event) {
        try {
            boolean isFaceDown = event.getGameStack().equalsIgnoreCase("face_down");
            RummyGamePlayer joinedPlayer = null;
            for (RummyGamePlayer player : mJoinedPlayersList) {
                if (player.getUser_id().equalsIgnoreCase(String.valueOf(event.getUserId()))) {
                    joinedPlayer = player;
                    break;
                }
            }
            boolean refreshDeckCards = false;
            if (joinedPlayer != null && joinedPlayer.getSeat() != null) {
                switch (Integer.parseInt(joinedPlayer.getSeat())) {
                    case 1:
                        animatePickCaCard(0, mUserPlayerLayout, isFaceDown, true);
                        // On seat 1 with autoplay, the picked card is moved into the hand from the
                        // top of its pile. Without autoplay, seat 1 leaves both piles alone here.
                        if (event.getAutoPlay().equalsIgnoreCase("true")) {
                            // Only "face_up" reaches this branch. Any other stack value, including
                            // an unknown one, takes the face-down branch.
                            if (!event.getGameStack().equalsIgnoreCase("face_down") && event.getGameStack().equalsIgnoreCase("face_up")
                                    && faceUpCardList != null && faceUpCardList.size() > 0) {
                                addCardToStack(faceUpCardList.get(faceUpCardList.size() - 1));
                                faceUpCardList.remove(faceUpCardList.size() - 1);
                                if (faceUpCardList.size() <= 0) {
                                    mOpenCard.setVisibility(View.INVISIBLE);
                                } else {
                                    setOpenCard(faceUpCardList.get(faceUpCardList.size() - 1));
                                }
                            } else {
                                clearSelectedCards();
                                if (faceDownCardList != null && faceDownCardList.size() > 0) {
                                    addCardToStack(faceDownCardList.get(faceDownCardList.size() - 1));
                                    faceDownCardList.remove(faceDownCardList.size() - 1);
                                }
                            }
                        }
                        break;
                    case 2:
                        animatePickCaCard(0, mSecondPlayerLayout, isFaceDown, false);
                        refreshDeckCards = true;
                        break;
                    case 3:
                        animatePickCaCard(0, mThirdPlayerLayout, isFaceDown, false);
                        refreshDeckCards = true;
                        break;
                    case 4:
                        animatePickCaCard(0, mFourthPlayerLayout, isFaceDown, false);
                        refreshDeckCards = true;
                        break;
                    case 5:
                        animatePickCaCard(0, mFifthPlayerLayout, isFaceDown, false);
                        refreshDeckCards = true;
                        break;
                    case 6:
                        animatePickCaCard(0, mSixthPlayerLayout, isFaceDown, false);
                        refreshDeckCards = true;
                        break;
                    default:
                        refreshDeckCards = true;
                        break;
                }
            } else {
                refreshDeckCards = true;
            }
            // Seats 2 to 6, other seat numbers and players not in the list all just remove the top
            // card from the picked pile.
            if (refreshDeckCards) {
                updatedDeckCards(isFaceDown);
            }
        } catch (Exception e) {
            RummyTLog.e(TAG, "Exception in handleCardPickEvent() : " + e.getMessage());
        }
    }

    /**
     * The last element of each list is the top of its pile. An empty list is left unchanged.
     */
    private void updatedDeckCards(boolean isFaceDown) {
        if (isFaceDown) {
            if (faceDownCardList != null && faceDownCardList.size() > 0) {
                faceDownCardList.remove(faceDownCardList.size() - 1);
            }
        } else {
            if (faceUpCardList != null && faceUpCardList.size() > 0) {
                faceUpCardList.remove(faceUpCardList.size() - 1);
                // The next face-up card becomes the open card. When none is left, the open card
                // view is hidden.
                if (faceUpCardList.size() > 0) {
                    setOpenCard(faceUpCardList.get(faceUpCardList.size() - 1));
                } else {
                    mOpenCard.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Seat 1 has no autoplay box. Seats outside 2 to 6 are ignored.
     */
    private void hideAutoPlayUI(int seat) {

        switch (seat) {
            case 2:
                hideView(player_2_autoplay_box);
                break;
            case 3:
                hideView(player_3_autoplay_box);
                break;
            case 4:
                hideView(player_4_autoplay_box);
                break;
            case 5:
                hideView(player_5_autoplay_box);
                break;
            case 6:
                hideView(player_6_autoplay_box);
                break;
        }
    }

    private void setAutoPlayUI(RummyGamePlayer player) {

        switch (Integer.parseInt(player.getSeat())) {
            case 2:
                setAutoPlayUser(player_2_autoplay_box, autoplay_count_player_2, player);
                break;
            case 3:
                setAutoPlayUser(player_3_autoplay_box, autoplay_count_player_3, player);
                break;
            case 4:
                setAutoPlayUser(player_4_autoplay_box, autoplay_count_player_4, player);
                break;
            case 5:
                setAutoPlayUser(player_5_autoplay_box, autoplay_count_player_5, player);
                break;
            case 6:
                setAutoPlayUser(player_6_autoplay_box, autoplay_count_player_6, player);
                break;
        }
    }

    private void setAutoPlayUser(LinearLayout autoPlayView, TextView autoPlayCount, RummyGamePlayer player) {
        String autoPlay = player.getAutoplay();
        String count = player.getAutoplay_count();
        String total = player.getTotalCount();

        if (autoPlay == null) {
            hideView(autoPlayView);
        } else if (autoPlay.equalsIgnoreCase("True")) {
            showView(autoPlayView);
            if (count != null) {
                autoPlayCount.setText(count + "/" + total);
            }
        } else hideView(autoPlayView);
    }

    private void handleGameResultsEvent(RummyEvent event) {
        hideView(mSubFragment);

        // Open show, drop and leave dialogs are closed before the results are shown.
        dismissDialog(showDialog);
        dismissDialog(dropDialog);
        dismissDialog(mLeaveDialog);
        mNoOfGamesPlayed++;
        // This stays "0" if this user is missing from the results, so no max-points popup is
        // shown.
        String totalScore = "0";
        ArrayList<RummyGamePlayer> playersList = (ArrayList<RummyGamePlayer>) event.getPlayer();
        for (RummyGamePlayer player : playersList) {
            setPointsUI(Integer.parseInt(player.getUser_id()), player);
            if (userData.getUserId().equalsIgnoreCase(player.getUser_id())) {
                totalScore = player.getTotalScore();
            }
        }
        launchGameResultsFragment(event);
        String tableType = event.getTableType();
        // The limit counts as reached at equality. Example: a total of 101 on a 101_POOL table
        // hides the results timer and offers another game.
        if (tableType.contains("101_POOL")) {
            if (Integer.parseInt(RummyUtils.formatString(totalScore)) >= 101) {
                hideGameResultsTimer();
                showMaxPointsPopUp(event);
            }
        } else if (tableType.contains("201_POOL")) {
            if (Integer.parseInt(RummyUtils.formatString(totalScore)) >= 201) {
                hideGameResultsTimer();
                showMaxPointsPopUp(event);
            }
        }
        // Table data is cleared only after the results fragment has been launched from the event.
        clearData();
    }

    private void hideGameResultsTimer() {
        TextView gameResultsTimer = getGameResultsMessageView();
        hideView(gameResultsTimer);
    }

    private void showMaxPointsPopUp(RummyEvent event) {
        hideWinnerView(mDialogLayout, winnerView, searchGameView, splitRejectedView);
        joinAnotherGame(event, "You have reached maximum number of points,Would you like to play another game?");
    }

    private void handleShowEvent(RummyEvent event) {
        RummyTLog.d(TAG, "Inside handleShowEvent************************************");
        isYourTurn = false;
        isCardsDistributing = false;
        canLeaveTable = false;
        disbaleDeckCards();
        // A discard card is set only when the event carries both suit and face.
        if (event.getSuit() != null && event.getFace() != null) {
            RummyPlayingCard discardCard = new RummyPlayingCard();
            discardCard.setFace(event.getFace());
            discardCard.setSuit(event.getSuit());
            setDiscardCard(discardCard);
        }

        cancelTimer(playerTurnOutTimer);
        hideTimerUI();
        // For another player's show, this user's show, drop and declare controls are turned off.
        // When this user placed the show, declare is enabled and melding starts. Both paths start
        // the meld timer.
        if (event.getUserId() != Integer.parseInt(userData.getUserId())) {
            RummyUtils.FLAG_OPPOSITE_USER = false;
            RummySoundPoolManager.getInstance().playSound(R.raw.rummy_meld);

            mClosedCard.setVisibility(View.VISIBLE);
            mGameShecduleTv.setVisibility(View.VISIBLE);
            String nickName = event.getNickName();
            RummyTLog.e("show-user", "" + nickName);
            disableView(mShowBtn);
            mShowBtn.setClickable(false);
            disableView(mDropPlayer);
            hideView(mDeclareBtn);
            String successMsg = String.format("%s%s", nickName, mActivity.getString(R.string.rummy_show_message) + " ");
            mGameShecduleTv.setText(successMsg);
            int meldTime = Integer.parseInt(RummyUtils.formatString(event.getMeldTimeOut()));
            startMeldTimer(meldTime, successMsg, mGameShecduleTv);
        } else {
            RummyTLog.e("show-user", "" + event.getNickName());
            isPlacedShow = true;
            showView(mDeclareBtn);
            enableView(mDeclareBtn);
            disableView(mDropPlayer);
            removeGameResultFragment();

            startMelding();
            int meldTime = Integer.parseInt(RummyUtils.formatString(event.getMeldTimeOut()));
            String sucessMsg = mActivity.getString(R.string.rummy_send_your_cards_msg);
            startMeldTimer(meldTime, sucessMsg, mGameShecduleTv);
        }
    }

    private void handleSittingSeqEvent(RummyEvent event) {
        showHideView(true, mGameShecduleTv, false);
        mGameShecduleTv.setText("Re-arranging seats");
        // The joined list is emptied before seating is rebuilt from the event's players.
        mJoinedPlayersList.clear();
        hideTossCardsView();
        List<RummyGamePlayer> playersList = event.getPlayer();
        ((RummyTableActivity) mActivity).resetPlayerIconsOnTableBtn(tableId);
        RummyInstance.getInstance().reSetLobbyTableUi(tableId);
        setSeating(playersList);
    }

    private void handleTossEvent(RummyEvent event) {
        RummySoundPoolManager.getInstance().playSound(R.raw.rummy_toss);
        RummyVibrationManager.getInstance().vibrate(1);
        hideTossCardsView();
        showHideView(true, mGameShecduleTv, false);
        String tossWinner = event.getTossWinner();
        // The toss winner is matched by nickname, not user id, so "You" is shown on a nickname
        // match.
        if (tossWinner.equalsIgnoreCase(userData.getNickName()))
            tossWinner = "You";
        mGameShecduleTv.setText(String.format("%s %s", tossWinner, mActivity.getString(R.string.rummy_won_toss_msg)));
        List<RummyGamePlayer> players = event.getPlayers();
        int resId;
        Map<String, Integer> tossMap = new HashMap<>();
        RummyCardDiscard tossCardDiscard = new RummyCardDiscard();
        for (int i = 0; i < players.size(); i++) {
            // The drawable name is suit followed by face. getIdentifier returns 0 when no drawable
            // has that name.
            String tossCard = players.get(i).getSuit() + players.get(i).getFace();
            resId = getResources().getIdentifier(tossCard, "drawable", mActivity.getPackageName());
            // Toss cards are keyed by user id, so a repeated id keeps only its last card.
            tossMap.put(players.get(i).getUser_id(), resId);
        }
        for (Map.Entry<String, Integer> entry : tossMap.entrySet()) {
            setTossCards(entry);
        }
    }


    private void handleTurnUpdateEvent(int userId, String countDown) {
        int timeOut = Integer.parseInt(RummyUtils.formatString(countDown));
        disableUserOptions();

        for (RummyGamePlayer player : mJoinedPlayersList) {
            if (player.getUser_id().equalsIgnoreCase(userData.getUserId())) {
                // The sort button stays visible for this user but is enabled only if the user has
                // not dropped and holds cards.
                if (!player.isDropped() && getTotalCards() > 0) {
                    showView(sortCards);
                    enableView(sortCards);
                } else {
                    showView(sortCards);
                    disableView(sortCards);
                }
                hideTimerUI();
                handleTurnUpdateTimer(userId, timeOut);
            }
        }

        // The timer is always restarted after the loop, even when this user is not in the joined
        // list.
        hideTimerUI();
        handleTurnUpdateTimer(userId, timeOut);
    }

    private void disableUserOptions() {
        showHideView(true, mDropPlayer, false);
        disableView(mDropPlayer);
        showHideView(true, mShowBtn, false);
        disableView(mShowBtn);
        mShowBtn.setClickable(false);
    }

    private void setPointsUI(int userId, RummyGamePlayer player) {
        // The seat from the joined list replaces the seat in the result entry. A user not in the
        // list keeps the seat sent with the result.
        for (RummyGamePlayer player1 : mJoinedPlayersList) {
            if (player1.getUser_id().equalsIgnoreCase(String.valueOf(userId))) {
                player.setSeat(player1.getSeat());
                break;
            }
        }
        if (player != null && player.getSeat() != null) {
            // Seats outside 1 to 6 get no points update.
            switch (Integer.parseInt(player.getSeat())) {
                case 1:
                    setPlayerPoints(mUserPlayerLayout, player);
                    break;
                case 2:
                    setPlayerPoints(mSecondPlayerLayout, player);
                    break;
                case 3:
                    setPlayerPoints(mThirdPlayerLayout, player);
                    break;
                case 4:
                    setPlayerPoints(mFourthPlayerLayout, player);
                    break;
                case 5:
                    setPlayerPoints(mFifthPlayerLayout, player);
                    break;
                case 6:
                    setPlayerPoints(mSixthPlayerLayout, player);
                    break;
            }
        }
    }


}
