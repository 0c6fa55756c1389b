package in.glg.rummy.fragments;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.activities.RummyInstance;
import in.glg.rummy.api.RummyOnResponseListener;
import in.glg.rummy.api.requests.RummyTableDetailsRequest;
import in.glg.rummy.api.response.RummyJoinTableResponse;
import in.glg.rummy.api.response.RummyLoginResponse;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.exceptions.RummyGameEngineNotRunning;
import in.glg.rummy.models.RummyEngineRequest;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyGamePlayer;
import in.glg.rummy.models.RummyMiddle;
import in.glg.rummy.models.RummyPlayingCard;
import in.glg.rummy.models.RummyRejoinRequest;
import in.glg.rummy.models.RummySmartCorrectionRequest;
import in.glg.rummy.models.RummyTableDetails;
import in.glg.rummy.utils.RummySoundPoolManager;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.utils.RummyUtils;
import in.glg.rummy.view.RummyView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;

/**
 * Table screen for one game table. It reacts to engine events for its own tableId, seats players
 * into six fixed boxes (seat 1 is the local user) and drives the show, declare, smart-correction,
 * split and rejoin flows.
 */
public class RummyTablesFragment extends RummyBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Log lines from this fragment use the engine's class name as their tag, not this class's
     * name.
     */
    private static final String TAG = RummyGameEngine.class.getName();

    private RummyApplication mApplication;
    private CheckBox mAutoDropPlayer;
    private ImageView mClosedCard;
    private Button mDeclareBtn;
    private RelativeLayout mDialogLayout;
    private Button mDropPlayer;
    private View mFifthPlayerLayout;
    private View mFourthPlayerLayout;
    private TextView mGameShecduleTv;
    private RummyPlayingCard mJockerCard;
    private ArrayList<RummyGamePlayer> mJoinedPlayersList;
    private ArrayList<ArrayList<RummyPlayingCard>> mMeldGroupList;
    private ImageView mPlayer2Cards;
    private ImageView mPlayer3Cards;
    private ImageView mPlayer4Cards;
    private ImageView mPlayer5Cards;
    private ImageView mPlayer6Cards;
    private RummyView mRummyView;
    private View mSecondPlayerLayout;
    private ArrayList<RummyPlayingCard> mSelectedCards;
    private Button mShowBtn;
    private View mSixthPlayerLayout;
    private View mSmartCorrectionView;
    private View mThirdPlayerLayout;
    private View mUserPlayerLayout;
    private String meldMsgUdid;
    private View searchGameView;
    private Button sortCards;
    private View splitRejectedView;
    private View winnerView;
    private String meldTimeOut = null;
    private HashMap<String, View> mPlayerBoxesForRanks = new HashMap<>();

    private boolean canLeaveTable = true;

    private RummyTableDetails mTableDetails;
    private HashMap<String, RummyGamePlayer> mGamePlayerMap;
    /**
     * Every reply to the autoplaystatus request is answered by fetching the table details again,
     * whatever the reply contains.
     */
    private RummyOnResponseListener autoPLayListner = new RummyOnResponseListener(RummyJoinTableResponse.class) {
        @Override
        public void onResponse(Object response) {
            getTableDetailsFromAutoPlayResult();

        }
    };

    private TextView mWrongMeldTv;
    private CountDownTimer mWrongMeldTimer;
    private boolean isCardsDistributing = false;
    private boolean isPlacedShow = false;
    private boolean isSmartCorrectionShowing = false;
    private boolean isTossEventRunning = false;
    private boolean isUserPlacedValidShow = false;
    private String tableId;
    /**
     * An empty value means no dealer is known yet. setDealerId never puts an empty value back.
     */
    private String mDealerId = "";
    private RummyLoginResponse userData;

    /**
     * Each call sends a fresh uuid. If the engine is not running, the request is dropped and only
     * a debug line is logged; there is no retry.
     */
    private void sendAutoPlayStatus() {
        try {
            RummyApplication instance = RummyApplication.getInstance();
            RummyTableDetailsRequest tableDetailsRequest = new RummyTableDetailsRequest();
            tableDetailsRequest.setCommand("autoplaystatus");
            tableDetailsRequest.setUuid(RummyUtils.generateUuid());
            tableDetailsRequest.setUserId(String.valueOf(instance.getUserData().getUserId()));
            RummyGameEngine.getInstance();
            RummyGameEngine.sendRequestToEngine(mActivity, RummyUtils.getObjXMl(tableDetailsRequest), autoPLayListner);
        } catch (RummyGameEngineNotRunning e) {
            RummyTLog.d(TAG, "sendIamBack" + e.getLocalizedMessage());
        }
    }

    /**
     * A null tableDetails does nothing. maxPlayer must be numeric, because parseInt throws
     * NumberFormatException here and it is not caught. The same seat change goes to both the table
     * buttons and the lobby table.
     */
    private void setPlayerPositionsOnTableBtn(RummyTableDetails tableDetails, RummyGamePlayer player, boolean isAdd) {
        if (tableDetails != null) {
            RummyTableActivity activity = ((RummyTableActivity) mActivity);
            activity.setGameTableBtnUI(tableDetails.getTableId(), player, Integer.parseInt(tableDetails.getMaxPlayer()), isAdd);
            RummyInstance.getInstance().setLobbyTableUi(tableDetails.getTableId(), player, Integer.parseInt(tableDetails.getMaxPlayer()), isAdd);

        }
    }

    /**
     * Middle joiners are appended to the caller's list and flagged. If the local user is among
     * them, the login data is flagged too. A missing middle or player list adds nothing.
     */
    private void setMiddleJoinPlayers(RummyTableDetails tableDetails, List<RummyGamePlayer> players) {
        RummyMiddle middle = tableDetails.getMiddle();
        if (middle != null) {
            List<RummyGamePlayer> player = middle.getPlayer();
            if (player != null) {
                for (int i = 0; i < player.size(); i++) {
                    RummyGamePlayer rummyGamePlayer = player.get(i);
                    rummyGamePlayer.setMiddleJoin(true);
                    players.add(rummyGamePlayer);
                    if (rummyGamePlayer.getUser_id().equalsIgnoreCase(userData.getUserId())) {
                        userData.setMiddleJoin(true);
                    }
                }
            }
        }
    }

    /**
     * A null or empty id keeps the previous dealer rather than clearing it.
     */
    private void setDealerId(String dealerId) {
        if (dealerId != null && dealerId.length() > 0) {
            mDealerId = dealerId;
        }
    }

    /**
     * Replays the stored events through the handler. The loop runs over a copy, so the handler can
     * change the stored list without breaking the iteration.
     */
    private void broadCastEvents() {
        mApplication = RummyApplication.getInstance();
        List<RummyEvent> eventList = mApplication.getEventList();
        List<RummyEvent> tempEvents = new ArrayList<>();
        tempEvents.addAll(eventList);
        for (RummyEvent rummyEvent : tempEvents) {
            onMessageEvent(rummyEvent);
        }
    }

    public static Activity mActivity;
    private FrameLayout mSubFragment;
    private View mGameResultsView;
    private View mMeldCardsView;

    private List<LinearLayout> playerCards;

    private CountDownTimer mGameScheduleTimer;
    private CountDownTimer mRejoinTimer;

    /**
     * Seats follow list order, starting at 1. Players are appended to mJoinedPlayersList, which is
     * not cleared first. Each buy-in is set to the player's minimum, and the table button is
     * updated only once mTableDetails is set.
     */
    private void setSeating(List<RummyGamePlayer> players) {
        for (int i = 0; i < players.size(); ) {
            RummyGamePlayer player = players.get(i);
            // i is advanced here, not in the loop header, so seatNum is 1-based. For example,
            // three players get seats 1, 2 and 3.
            int seatNum = ++i;

            // With only two players, the second one takes seat 4.
            if (players.size() == 2 && i == 2) {
                seatNum += 2;
            }

            player.setBuyinammount(player.getMinimumBuyin());
            player.setSeat(String.valueOf(seatNum));
            mJoinedPlayersList.add(player);


            RummyTLog.d(TAG, "SEATING VIA: setSeating");

            setUpPlayerUI(player, false);
            if (mTableDetails != null) {
                setPlayerPositionsOnTableBtn(mTableDetails, player, false);
            }
        }
    }

    public List<RummyGamePlayer> getJoinedPlayerList() {
        return mJoinedPlayersList;
    }

    /**
     * Hides the dealer marker in all six boxes, so a new dealer can be marked without the old one
     * staying visible.
     */
    private void resetDealer() {
        hideView(mUserPlayerLayout.findViewById(R.id.player_dealer_iv));
        hideView(mSecondPlayerLayout.findViewById(R.id.player_dealer_iv));
        hideView(mThirdPlayerLayout.findViewById(R.id.player_dealer_iv));
        hideView(mFourthPlayerLayout.findViewById(R.id.player_dealer_iv));
        hideView(mFifthPlayerLayout.findViewById(R.id.player_dealer_iv));
        hideView(mSixthPlayerLayout.findViewById(R.id.player_dealer_iv));
    }

    /**
     * A player without a seat falls back to seat 1, the user's own box. A seat outside 1..6
     * changes no view, and a non-numeric seat throws NumberFormatException. The box is registered
     * by nickname, so a second player with the same nickname replaces the first in
     * mPlayerBoxesForRanks.
     */
    private void setUpPlayerUI(RummyGamePlayer player, boolean isTakeCoins) {
        RummyTLog.d(TAG, "Setting player position-->> " + player.getNick_name() + " (" + player.getPlace() + ")");

        // A level already known for this user id is copied over, so a re-sent player record does
        // not lose it.
        if (mGamePlayerMap.get(player.getUser_id()) != null) {
            player.setPlayerlevel(mGamePlayerMap.get(player.getUser_id()).getPlayerlevel());
        }
        switch (Integer.parseInt(player.getSeat() != null ? player.getSeat() : "1")) {
            case 1:
                setUserDetails(mUserPlayerLayout, player, mDealerId, isTakeCoins);
                mPlayerBoxesForRanks.put(player.getNick_name(), mUserPlayerLayout);
                break;
            case 2:
                showView(mSecondPlayerLayout);
                setUpPlayerDetails(mSecondPlayerLayout, player, mDealerId, isTakeCoins);
                mPlayerBoxesForRanks.put(player.getNick_name(), mSecondPlayerLayout);
                break;
            case 3:
                showView(mThirdPlayerLayout);
                setUpPlayerDetails(mThirdPlayerLayout, player, mDealerId, isTakeCoins);
                mPlayerBoxesForRanks.put(player.getNick_name(), mThirdPlayerLayout);
                break;
            case 4:
                showView(mFourthPlayerLayout);
                setUpPlayerDetails(mFourthPlayerLayout, player, mDealerId, isTakeCoins);
                mPlayerBoxesForRanks.put(player.getNick_name(), mFourthPlayerLayout);
                break;
            case 5:
                showView(mFifthPlayerLayout);
                setUpPlayerDetails(mFifthPlayerLayout, player, mDealerId, isTakeCoins);
                mPlayerBoxesForRanks.put(player.getNick_name(), mFifthPlayerLayout);
                break;
            case 6:
                showView(mSixthPlayerLayout);
                setUpPlayerDetails(mSixthPlayerLayout, player, mDealerId, isTakeCoins);
                mPlayerBoxesForRanks.put(player.getNick_name(), mSixthPlayerLayout);
                break;
        }
    }

    /**
     * Same as setUpPlayerUI, but for a game already in progress it also shows the card-back image
     * next to each opponent's box.
     */
    private void setUpPlayerUIForRunningGame(RummyGamePlayer player, boolean isTakeCoins) {
        RummyTLog.d(TAG, "Setting player position-->> " + player.getNick_name() + " (" + player.getPlace() + ")");

        if (mGamePlayerMap.get(player.getUser_id()) != null) {
            player.setPlayerlevel(mGamePlayerMap.get(player.getUser_id()).getPlayerlevel());
        }
        switch (Integer.parseInt(player.getSeat() != null ? player.getSeat() : "1")) {
            case 1:
                setUserDetails(mUserPlayerLayout, player, mDealerId, isTakeCoins);
                mPlayerBoxesForRanks.put(player.getNick_name(), mUserPlayerLayout);
                break;
            case 2:
                showView(mSecondPlayerLayout);
                showView(mPlayer2Cards);
                setUpPlayerDetails(mSecondPlayerLayout, player, mDealerId, isTakeCoins);
                mPlayerBoxesForRanks.put(player.getNick_name(), mSecondPlayerLayout);
                break;
            case 3:
                showView(mThirdPlayerLayout);
                showView(mPlayer3Cards);
                setUpPlayerDetails(mThirdPlayerLayout, player, mDealerId, isTakeCoins);
                mPlayerBoxesForRanks.put(player.getNick_name(), mThirdPlayerLayout);
                break;
            case 4:
                showView(mFourthPlayerLayout);
                showView(mPlayer4Cards);
                setUpPlayerDetails(mFourthPlayerLayout, player, mDealerId, isTakeCoins);
                mPlayerBoxesForRanks.put(player.getNick_name(), mFourthPlayerLayout);

                break;
            case 5:
                showView(mFifthPlayerLayout);
                showView(mPlayer5Cards);
                setUpPlayerDetails(mFifthPlayerLayout, player, mDealerId, isTakeCoins);
                mPlayerBoxesForRanks.put(player.getNick_name(), mFifthPlayerLayout);
                break;
            case 6:
                showView(mSixthPlayerLayout);
                showView(mPlayer6Cards);
                setUpPlayerDetails(mSixthPlayerLayout, player, mDealerId, isTakeCoins);
                mPlayerBoxesForRanks.put(player.getNick_name(), mSixthPlayerLayout);
                break;
        }
    }

    private boolean opponentValidShow = false;

    public boolean isOpponentValidShow() {
        return opponentValidShow;
    }


    /**
     * Only events for this fragment's tableId drive the game flows. Events for other tables are
     * used only to switch to a newly joined table. A non-numeric timeout is caught below, so the
     * rest of that branch is skipped. For example, the declare and show buttons keep their old
     * state.
     */
    @Subscribe
    public void onMessageEvent(RummyEngineRequest request) {
        try {
            if (request.getTableId().equalsIgnoreCase(tableId)) {

                if (request.command.equalsIgnoreCase("meld")) {
                    RummyTLog.e("devuser", "event meld calling");
                    ((RummyTableActivity) mActivity).closeSettingsMenu();
                    String sucessUserId = request.getSucessUserId();
                    String sucessUserName = request.getSucessUserName();
                    // A meld event without both the user id and the name is ignored.
                    if (sucessUserId == null || sucessUserName == null) {
                        return;
                    }
                    // The local user's own valid show is handled separately from an opponent's.
                    if (sucessUserId.equalsIgnoreCase(userData.getUserId())) {
                        RummyTLog.e("devuser", "event meld calling userid same");
                        showView(mClosedCard);
                        setUserOptionsOnValidShow();
                    } else {
                        showView(mClosedCard);
                        meldTimeOut = request.getTimeout();
                        opponentValidShow = true;
                        RummySoundPoolManager.getInstance().playSound(R.raw.rummy_meld);
                        ((RummyTableActivity) mActivity).dismissScoreBoard();

                        removeGameResultFragment();
                        // After an opponent's valid show, leaving is blocked. The toss and dealing
                        // flags are cleared so those flows stop treating the game as in that
                        // phase.
                        canLeaveTable = false;
                        isPlacedShow = true;
                        isTossEventRunning = false;
                        isCardsDistributing = false;
                        // Kept so a later reply can refer to this meld message.
                        meldMsgUdid = request.getMsg_uuid();
                        startMeldTimer(Integer.parseInt(RummyUtils.formatString(request.getTimeout())),
                                String.format("%s placed valid show , %s", sucessUserName, mActivity.getString(R.string.rummy_meld_success_msg)), mGameShecduleTv);


                        // A user still holding cards gets only Declare. Show, sort and drop are
                        // hidden or disabled. The declare hint appears only while the I-am-back
                        // prompt is not on screen.
                        if (getTotalCards() > 0) {
                            RummyTLog.e("devuser", "event meld calling total card greater than 0");
                            invisibleView(mShowBtn);
                            disableView(mShowBtn);
                            disableView(sortCards);
                            invisibleView(mAutoDropPlayer);
                            invisibleView(mDropPlayer);
                            mShowBtn.setClickable(false);

                            showView(mDeclareBtn);
                            enableView(mDeclareBtn);
                            if (!((RummyTableActivity) mActivity).isIamBackShowing()) {
                                RummyTLog.e("devuser", "event meld calling i am back not");
                                showDeclareHelpView();
                            }

                        } else {
                            showView(mDeclareBtn);
                            showView(mShowBtn);
                            disableView(mShowBtn);
                            mShowBtn.setClickable(false);
                            disableView(sortCards);
                            invisibleView(mAutoDropPlayer);
                            invisibleView(mDropPlayer);
                            disableView(sortCards);
                        }
                    }

                } else if (request.command.equalsIgnoreCase("wrong_meld_correction")) {
                    isCardsDistributing = false;
                    isTossEventRunning = false;
                    canLeaveTable = false;
                    isUserPlacedValidShow = true;
                    showView(mSubFragment);
                    hideView(mGameResultsView);
                    hideView(mMeldCardsView);
                    showView(mSmartCorrectionView);
                    isSmartCorrectionShowing = true;
                    setSmartCorrectionView(request);
                    startWrongMeldTimer(Integer.parseInt(RummyUtils.formatString(request.getTimeout())), "Please send your cards: ");
                } else if (request.command.equalsIgnoreCase("rejoin")) {
                    showView(getGameResultsMessageView());
                    hideWinnerView(mDialogLayout, winnerView, searchGameView, splitRejectedView);
                } else if (request.command.equalsIgnoreCase("split")) {
                    cancelTimer(mGameScheduleTimer);
                    hideView(getGameResultsMessageView());
                    hideWinnerView(mDialogLayout, winnerView, searchGameView, splitRejectedView);
                    String messsage = "Player " + request.getRequester() + " placed a request to Split the prize money. Do you agree to split?";
                    showSplitPopUp(messsage, request.getMsg_uuid());
                    startSplitTimer(Integer.parseInt(RummyUtils.formatString(request.getTimeout())), messsage, request.getMsg_uuid());
                }

            } else {
                // Joining another table clears every view and list here before the activity swaps
                // in the fragment for the new table id. Without this, stale cards and seats would
                // carry over.
                if (request.getCommand().equalsIgnoreCase("request_join_table")) {
                    resetAllPlayers();
                    resetDealer();
                    mRummyView.removeViews();
                    mRummyView.invalidate();
                    removeGameResultFragment();
                    removeMeldCardsFragment();
                    mSelectedCards.clear();
                    playerCards.clear();
                    mMeldGroupList.clear();
                    clearData();
                    RummyApplication.getInstance().setJoinedTableIds(request.getTableId());
                    ((RummyTableActivity) mActivity).updateFragment(tableId, request.getTableId(), "tournament");
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            RummyTLog.e(TAG, e + "");
        }
    }

    /**
     * Listeners are set again on every call, so each one replies with the uuid and game id of the
     * latest correction request. Close and No thanks both decline, and only sc_btn accepts.
     */
    private void setSmartCorrectionView(RummyEngineRequest request) {
        setSmartCorrectionMeldView(mSmartCorrectionView, mJockerCard, request);
        ImageView iv_close = mSmartCorrectionView.findViewById(R.id.pop_up_close_btn);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView(mWrongMeldTv);
                cancelTimer(mWrongMeldTimer);
                sendSmartCorrectionAcceptRequest(request.getMsg_uuid(), false, request.getGameId());
                isSmartCorrectionShowing = false;
                hideView(mSmartCorrectionView);
            }
        });
        Button noThanksBtn = mSmartCorrectionView.findViewById(R.id.no_thanks_btn);
        noThanksBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView(mWrongMeldTv);
                cancelTimer(mWrongMeldTimer);
                isSmartCorrectionShowing = false;
                hideView(mSmartCorrectionView);
                sendSmartCorrectionAcceptRequest(request.getMsg_uuid(), false, request.getGameId());
            }
        });

        Button scBtn = mSmartCorrectionView.findViewById(R.id.sc_btn);
        scBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView(mWrongMeldTv);
                cancelTimer(mWrongMeldTimer);
                isSmartCorrectionShowing = false;
                hideView(mSmartCorrectionView);
                sendSmartCorrectionAcceptRequest(request.getMsg_uuid(), true, request.getGameId());
            }
        });
    }



    /**
     * Shares its countdown field with the split timer, so starting either one cancels the other.
     * Remaining seconds are truncated, so 9999 ms shows 9. When the time runs out, the user leaves
     * the table.
     */
    private void startRejoinTimer(int maxMsgShowTime) {
        try {
            cancelTimer(mRejoinTimer);
            mRejoinTimer = new CountDownTimer(maxMsgShowTime * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    TextView tv = (TextView) searchGameView.findViewById(R.id.dialog_msg_tv);
                    tv.setText("Sorry, you are eliminated from this table.Do you want to rejoin ? time left [ " + (l / 1000) + " ] seconds");
                    tv.setTextSize(14);
                }

                @Override
                public void onFinish() {
                    leaveTable();
                }
            }.start();
        } catch (Exception e) {
            RummyTLog.e(TAG, "Exception in startRejoinTimer :: " + e.getMessage());
        }
    }

    /**
     * Reuses mRejoinTimer, so a split prompt replaces any rejoin countdown that is running.
     */
    private void startSplitTimer(int maxMsgShowTime, String msg, String msgUuid) {
        try {
            cancelTimer(mRejoinTimer);
            mRejoinTimer = new CountDownTimer(maxMsgShowTime * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    TextView tv = (TextView) searchGameView.findViewById(R.id.dialog_msg_tv);
                    tv.setText(msg + " Please respond in " + ((l / 1000)) + " seconds");
                    tv.setTextSize(14);
                }

                @Override
                public void onFinish() {
                    // No answer in time counts as a refusal.
                    sendSplitAcceptRequest(msgUuid, false);
                    cancelTimer(mRejoinTimer);
                    hideView(searchGameView);
                }
            }.start();
        } catch (Exception e) {
            RummyTLog.e(TAG, "Exception in startRejoinTimer :: " + e.getMessage());
        }
    }

    /**
     * The reply carries the request's uuid, which lets the engine match it to the request. The
     * type is always +OK, and the user's choice travels only in agree, as "1" or "0".
     */
    private void sendSmartCorrectionAcceptRequest(String msgUuid, boolean isAccept, String gameId) {

        RummySmartCorrectionRequest abandon = new RummySmartCorrectionRequest();
        abandon.setType("+OK");
        abandon.setText("200");
        abandon.setGameId(gameId);
        abandon.setAgree(isAccept ? "1" : "0");
        abandon.setUuid(msgUuid);
        abandon.setTableId(tableId);
        abandon.setUserId(userData.getUserId());
        abandon.setNickName(userData.getNickName());
        abandon.setTimeStamp(String.valueOf(System.currentTimeMillis()));

        try {
            RummyGameEngine.getInstance();
            RummyGameEngine.sendRequestToEngine(mActivity, RummyUtils.getObjXMl(abandon), null);
        } catch (RummyGameEngineNotRunning e) {
            RummyTLog.d(TAG, "doMelds" + e.getLocalizedMessage());
        }
    }


    /**
     * Here the choice is carried by the type itself: +OK agrees and -ERR refuses.
     */
    private void sendSplitAcceptRequest(String msgUuid, boolean isAccept) {

        RummyRejoinRequest abandon = new RummyRejoinRequest();
        abandon.setType(isAccept ? "+OK" : "-ERR");
        abandon.setUuid(msgUuid);
        abandon.setTableId(tableId);
        abandon.setUserId(userData.getUserId());
        abandon.setNickName(userData.getNickName());
        abandon.setTimeStamp(String.valueOf(System.currentTimeMillis()));

        try {
            RummyGameEngine.getInstance();
            RummyGameEngine.sendRequestToEngine(mActivity, RummyUtils.getObjXMl(abandon), null);
        } catch (RummyGameEngineNotRunning e) {
            RummyTLog.d(TAG, "doMelds" + e.getLocalizedMessage());
        }
    }
}
