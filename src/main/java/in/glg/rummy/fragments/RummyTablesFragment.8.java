package in.glg.rummy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.R;
import in.glg.rummy.api.RummyOnResponseListener;
import in.glg.rummy.api.response.RummyLoginResponse;
import in.glg.rummy.api.response.RummyShowEventResponse;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.exceptions.RummyGameEngineNotRunning;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyGamePlayer;
import in.glg.rummy.models.RummyPlayingCard;
import in.glg.rummy.models.RummyRejoinRequest;
import in.glg.rummy.models.RummyStack;
import in.glg.rummy.models.RummyTableDetails;
import in.glg.rummy.timer.RummyCountDownTimer;
import in.glg.rummy.utils.RummyPrefManagerTracker;
import in.glg.rummy.utils.RummySoundPoolManager;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.utils.RummyUtils;
import in.glg.rummy.utils.RummyVibrationManager;
import in.glg.rummy.view.RummyView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;

public class RummyTablesFragment extends RummyBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static Activity mActivity;
    private static final String TAG = RummyGameEngine.class.getName();
    private RummyEvent mPlayersRank;
    private RummyLoginResponse userData;
    private List<RummyGamePlayer> mPlayersList;
    private View mUserPlayerLayout;
    private Button sortCards;
    private Button mShowBtn;
    private List<LinearLayout> playerCards;
    private ArrayList<RummyPlayingCard> slotCards;
    private RummyView mRummyView;
    private LinearLayout mGameDeckLayout;
    private ImageView mGameLogoIv;
    private RelativeLayout mDialogLayout;
    private View winnerView;
    private View searchGameView;
    private View splitRejectedView;
    private ArrayList<RummyGamePlayer> mJoinedPlayersList;
    private Button mDeclareBtn;
    private ImageView mClosedCard;
    private boolean canLeaveTable = true;
    private boolean canShowCardDistributeAnimation = true;
    private boolean isUserPlacedValidShow = false;
    private boolean userNotDeclaredCards;
    private Button mDropPlayer;
    private CheckBox mAutoDropPlayer;
    private CountDownTimer mGameScheduleTimer;
    private boolean autoDropPlayerFlag = false;
    private String meldTimeOut = null;
    /**
     * -1 means no auto-play owner is recorded.
     */
    private int playerUserId = -1;
    private boolean autoExtraTime = false;
    private boolean mIsMelding = false;
    private View mGameResultsView;
    private boolean isGameResultsShowing = false;
    private boolean isWinnerEventExecuted = false;
    private TextView mGameShecduleTv;
    private Dialog mLeaveDialog;
    private String strIsTourneyTable = "";
    private String tableId;
    private TextView game_id_tb;
    private boolean isGameStarted = false;
    /**
     * The rejoin reply is only logged, and a null response is ignored.
     */
    private RummyOnResponseListener rejoinListner = new RummyOnResponseListener(RummyShowEventResponse.class) {
        @Override
        public void onResponse(Object response) {

            if (response != null) {
                RummyTLog.e(TAG, "rejoinListner :: " + response);

            }
        }


    };
    private int turnCount = 0;
    private LinearLayout levelTimerLayout;
    private TextView gameid_tourney_tv;
    private TextView mTableId;
    private RummyTableDetails mTableDetails;
    private TextView mPrizeMoney;
    private boolean isPlacedShow = false;
    private RummyCountDownTimer meldTimer;
    private boolean isSplitRequested = false;
    private String winnerId = "";
    private CountDownTimer levelTimer;
    private boolean isSmartCorrectionShowing = false;
    private String mGameId = "";
    private boolean isTourneyEnd;
    private boolean isTossEventRunning = false;
    private CountDownTimer playerTurnOutTimer;
    private boolean isCardsDistributing = false;
    private boolean isYourTurn = false;
    private View mReshuffleView;
    private static boolean isCardPicked = false;
    /**
     * Shared by all instances. Tracked event names are appended in the order they occur, and this
     * class never removes them.
     */
    public static ArrayList<String> alTrackList = new ArrayList<>();
    private String mTourneyId;
    private ArrayList<RummyPlayingCard> faceDownCardList;
    private ArrayList<RummyPlayingCard> faceUpCardList;
    private boolean isGameDescheduled = false;
    /**
     * Kept as a string and parsed on each comparison. It is "0" before any turn update and "-1"
     * after one that carried no count.
     */
    private String autoPlayCount = "0";

    /**
     * Sends a "+OK" rejoin reply for the given UUID with this table, this user and the current
     * time in milliseconds. If the engine is not running, the request is not sent and only a log
     * line is written.
     */
    private void sendRejoinRequest(String UUID) {

        RummyRejoinRequest rejoinRequest = new RummyRejoinRequest();
        rejoinRequest.setType("+OK");
        rejoinRequest.setUuid(UUID);
        rejoinRequest.setTableId(tableId);
        rejoinRequest.setUserId(userData.getUserId());
        rejoinRequest.setNickName(userData.getNickName());
        rejoinRequest.setTimeStamp(String.valueOf(System.currentTimeMillis()));

        try {
            String pojoToObj = RummyUtils.getObjXMl(rejoinRequest);
            RummyGameEngine.getInstance().sendRequestToEngine(mActivity, pojoToObj, rejoinListner);
        } catch (RummyGameEngineNotRunning e) {
            RummyTLog.d(TAG, "doMelds" + e.getLocalizedMessage());
        }

    }


    /**
     * Used to set user options when user places valid show.
     */
    private void setUserOptionsOnValidShow() {
        // Net effect: the show button ends up invisible, disabled and unclickable, and leaving the
        // table is blocked.
        showView(mShowBtn);
        invisibleView(mShowBtn);
        invisibleView(mDeclareBtn);
        disableView(mShowBtn);
        mShowBtn.setClickable(false);
        dismissToolTipView();
        disableView(mDropPlayer);
        disableView(sortCards);
        canLeaveTable = false;
        isCardsDistributing = false;
        isTossEventRunning = false;
        isUserPlacedValidShow = true;

    }

    /**
     * Used to start melding and launch the meld fragment.
     */
    private void startMelding() {
        RummyTLog.d(TAG, "Inside startMelding************************************");
        // The melding flag is raised before the meld fragment launches.
        mIsMelding = true;
        launchMeldFragment();
    }

    /**
     * Routes table and tournament events to their handlers.
     */
    @Subscribe
    public void onMessageEvent(RummyEvent event) {

        // Any exception while handling an event is caught at the bottom and logged. That includes
        // NumberFormatException from parsing ids or timeouts and a null field. Steps before the
        // throw stay applied and the rest of that branch is skipped.
        try {
            // Only events with this fragment's table id (compared ignoring case) reach the table
            // branches. Events with no table id or another table's id fall through to the
            // tournament branches below. A tournament event that carries this table's id is
            // therefore not handled.
            if (event.getTableId() != null && event.getTableId().equalsIgnoreCase(tableId)) {

                // Every event for this table first dismisses the open dialog.
                dismissDialog();
                String eventName = event.getEventName();
                if (eventName.equalsIgnoreCase("PLAYER_JOIN")) {
                    handlePlayerJoinEvent(event);
                } else if (eventName.equalsIgnoreCase("get_table_details")) {
                    // table details need no handling here
                } else if (eventName.equalsIgnoreCase("PLAYER_QUIT")) {

                    // The quit notice is shown only when another player leaves.
                    if (event.getUserId() != Integer.parseInt(userData.getUserId())) {
                        showView(mGameShecduleTv);
                        mGameShecduleTv.setText(String.format("%s %s", event.getNickName(), "left the table"));
                    }
                    handlePlayerQuitEvent(event);
                    // A quit counts as a drop only after START_GAME and only for a player who
                    // joined to play.
                    if (isGameStarted) {
                        String tableJoinAs = event.getTableJoinAs();
                        if (tableJoinAs != null && tableJoinAs.equalsIgnoreCase("play")) {
                            handlePlayerDrop(event.getUserId());
                        }
                    }


                    Date c = Calendar.getInstance().getTime();

                    // "kk" is the 1-24 hour field, so midnight is written as 24. The default
                    // locale and time zone apply.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                    String formattedDate = df.format(c);
                    RummyPrefManagerTracker.saveString(getContext(), "playerquit", formattedDate + "");
                    alTrackList.add("playerquit");

                    RummyTLog.e("gameend", formattedDate + "");
                    getTrackSharedPrefs();
                } else if (eventName.equalsIgnoreCase("GAME_SCHEDULE")) {
                    // PR_JOKER tables reschedule only when checkRebuyIn() passes, and every other
                    // type always does. With no table details nothing happens. Both branches run
                    // the same steps, so edit them together.
                    if (mTableDetails != null && mTableDetails.getTableType().equalsIgnoreCase("PR_JOKER") && checkRebuyIn()) {
                        hideView(mReshuffleView);
                        sendTurnUpdateMessage(false);
                        resetIamBackScreen();
                        canLeaveTable = true;
                        isGameDescheduled = false;
                        dismissQuickMenu();
                        resetDealer();
                        handleGameScheduleEvent(event);
                    } else if (mTableDetails != null && !mTableDetails.getTableType().equalsIgnoreCase("PR_JOKER")) {
                        hideView(mReshuffleView);
                        sendTurnUpdateMessage(false);
                        resetIamBackScreen();
                        canLeaveTable = true;
                        isGameDescheduled = false;
                        dismissQuickMenu();
                        resetDealer();
                        handleGameScheduleEvent(event);
                    }

                } else if (eventName.equalsIgnoreCase("GAME_DESCHEDULE")) {
                    String reason = event.getReason();
                    // A deschedule whose reason contains "Split" (case-sensitive), or whose reason
                    // is null, keeps players and cards on the table. In that case only the reason
                    // is shown and the meld and turn timers are stopped.
                    if (reason != null && !reason.contains("Split")) {
                        sendTurnUpdateMessage(false);
                        isGameDescheduled = true;
                        clearOtherPlayersData();
                        resetDealer();
                        clearData();
                        showHideView(true, mGameShecduleTv, false);
                        mGameShecduleTv.setText(reason);
                        ((RummyTableActivity) mActivity).closeSettingsMenu();
                        removeGameResultFragment();
                    } else {
                        mGameShecduleTv.setText(reason);
                        // When this user asked for the split, the fixed split message replaces the
                        // server reason once, then the flag is cleared.
                        if (isSplitRequested) {
                            mGameShecduleTv.setText(getString(R.string.rummy_split_request_messsage));
                            isSplitRequested = false;
                        }

                        showHideView(true, mGameShecduleTv, false);
                        cancelTimer(meldTimer);
                        cancelTimer(playerTurnOutTimer);
                    }
                } else if (eventName.equalsIgnoreCase("TABLE_TOSS")) {

                    // A toss blocks leaving the table. GAME_SCHEDULE, TURN_UPDATE or
                    // end_tournament allow it again.
                    isGameDescheduled = false;
                    isTossEventRunning = true;
                    canLeaveTable = false;
                    handleTossEvent(event);
                } else if (eventName.equalsIgnoreCase("SITTING_SEQ")) {
                    // Players and dealer are reset before the new dealer id is applied.
                    hideView(mDialogLayout);
                    hideView(splitRejectedView);
                    isGameDescheduled = false;
                    resetAllPlayers();
                    showView(mGameDeckLayout);
                    hideView(mGameLogoIv);
                    hideView(mReshuffleView);
                    resetDealer();
                    setDealerId(event.getDealerId());
                    canLeaveTable = false;
                    handleSittingSeqEvent(event);
                    RummySoundPoolManager.getInstance().playSound(R.raw.rummy_card_distribute);

                } else if (eventName.equalsIgnoreCase("START_GAME")) {
                    isGameStarted = true;
                    isGameDescheduled = false;
                    ((RummyTableActivity) mActivity).updateGameId(event.getTableId(), event.getGameId());
                    mGameId = event.getGameId();
                    gameid_tourney_tv.setText(mGameId);
                    showView(mGameDeckLayout);
                    hideView(mGameLogoIv);
                    showHideView(false, mGameShecduleTv, false);
                    // Prize money is updated only for table types whose name does not contain
                    // "PR".
                    if (mTableDetails != null && !mTableDetails.getTableType().contains("PR")) {
                        mPrizeMoney.setText(event.getPrizeMoney());
                    }
                    dismissDialog(mLeaveDialog);
                    game_id_tb.setText("#" + event.getGameId());
                    // isCardPicked is static, so every instance of this fragment shares it. It is
                    // reset on each game start and set on CARD_PICK.
                    isCardPicked = false;

                    Date c = Calendar.getInstance().getTime();

                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                    String formattedDate = df.format(c);
                    RummyPrefManagerTracker.saveString(getContext(), "startgame", formattedDate + "");

                    alTrackList.add("startgame");

                    RummyTLog.e("startgame", formattedDate + "");


                    RummyPrefManagerTracker.saveString(getContext(), "userid", userData.getUserId() + "");
                    RummyTLog.e("userid", userData.getUserId() + "");

                    // The table id comes from the displayed text with every '#' removed, not from
                    // the tableId field.
                    String TableId = (mTableId.getText() + "").replace("#", "");
                    RummyPrefManagerTracker.saveString(getContext(), "tableid", TableId + "");
                    RummyTLog.e("tableId", TableId + "");

                    // The game id is stored split at '-'. "1234-2" saves gameid "1234" and
                    // subgameid "2". An id without '-' saves the whole id and subgameid "0".
                    String[] s = mGameId.split("-");
                    RummyPrefManagerTracker.saveString(getContext(), "gameid", s[0] + "");
                    RummyTLog.e("gameid", mGameId + "");

                    String[] s1 = mGameId.split("-");

                    if (s1.length > 1) {

                        RummyPrefManagerTracker.saveString(getContext(), "subgameid", s1[1] + "");
                        RummyTLog.e("subGameId", s1[1] + "");
                    } else {
                        RummyPrefManagerTracker.saveString(getContext(), "subgameid", 0 + "");
                        RummyTLog.e("subGameId", 0 + "");
                    }

                } else if (eventName.equalsIgnoreCase("autoplaystatus")) {
                    // An autoplaystatus right after a deschedule is ignored. The flag is cleared
                    // either way, so only the first one after a deschedule is skipped.
                    if (!isGameDescheduled) {
                        updateUserOnAutoPlay(event);
                    }
                    isGameDescheduled = false;
                } else if (eventName.equalsIgnoreCase("CARD_DISCARD")) {
                    handleCardDisCardEvent(event);
                } else if (eventName.equalsIgnoreCase("TURN_UPDATE") || eventName.equalsIgnoreCase("TURN_EXTRATIME_RECONNECT")) {

                    // Both deck stacks are refreshed before the stale-turn check, so even a
                    // dropped update still replaces them.
                    RummyStack turnUpdateStack = event.getTurnUpdateStack();
                    if (turnUpdateStack != null) {
                        faceDownCardList.clear();
                        faceDownCardList.addAll(turnUpdateStack.getFaceDownStack());
                    }
                    if (turnUpdateStack != null) {
                        faceUpCardList.clear();
                        faceUpCardList.addAll(turnUpdateStack.getFaceUpStack());
                        // The last face-up card becomes the open card. An empty face-up stack
                        // leaves the current open card as it was.
                        if (faceUpCardList.size() > 0) {
                            setOpenCard(faceUpCardList.get(faceUpCardList.size() - 1));
                        }
                    }
                    // When the user who last carried an auto-play count sends a lower count, the
                    // turn update is dropped. For example, with "3" stored, an update for that
                    // user with "2" returns here and no turn state changes. The stack refresh
                    // above has already run by then. A count that is not a number throws
                    // NumberFormatException, which the outer catch logs.
                    if (playerUserId == event.getUserId()) {
                        String autoPlayCount = event.getAutoPlayCount();
                        if (autoPlayCount != null && Integer.parseInt(autoPlayCount) < Integer.parseInt(this.autoPlayCount)) {
                            return;
                        }
                    }

                    // Remember the latest auto-play count and its owner. An update without a count
                    // stores "-1" and user id -1, so the guard above lets the next update through
                    // unless its user id is -1.
                    if (event.getAutoPlayCount() != null) {
                        this.autoPlayCount = event.getAutoPlayCount();
                        playerUserId = event.getUserId();
                    } else {
                        this.autoPlayCount = "-1";
                        playerUserId = -1;
                    }
                    turnCount++;
                    canLeaveTable = true;
                    isTossEventRunning = false;
                    isCardsDistributing = false;
                    // User data is reloaded before the turn owner is compared with this user.
                    userData = getUserData();
                    if (!(event.getUserId() == Integer.parseInt(userData.getUserId()))) {
                        sendTurnUpdateMessage(false);
                    } else {
                        RummyTLog.e("TURN_UPDATE", "My TURN_UPDATE");
                        dismissDialog(mLeaveDialog);
                        sendTurnUpdateMessage(true);
                        ((RummyTableActivity) mActivity).closeSettingsMenu();
                        removeGameResultFragment();
                        RummySoundPoolManager.getInstance().playSound(R.raw.rummy_bell);
                        RummyVibrationManager.getInstance().vibrate(1);
                        // With auto-drop armed, the user drops as soon as their own turn starts.
                        // Otherwise the auto-drop checkbox is removed from the layout.
                        if (autoDropPlayerFlag) {
                            dropPlayer();
                        } else {
                            goneView(mAutoDropPlayer);
                        }
                    }
                    showView(mGameDeckLayout);
                    hideView(mGameLogoIv);
                    autoExtraTime = false;
                    handleTurnUpdateEvent(event);
                } else if (eventName.equalsIgnoreCase("TURN_EXTRATIME")) {
                    handleTurnExtraTimeEvent(event);
                } else if (eventName.equalsIgnoreCase("SEND_DEAL")) {

                    RummyTLog.e("devlog", "card animation calling send deal");
                    RummyTLog.d(TAG, "TABLE ID        : " + tableId);
                    RummyTLog.d(TAG, "TABLE ID IN DEAL: " + event.getTableId());
                    RummyTLog.d(TAG, "CARDS SIZE      : " + event.getPlayingCards().size());
                    RummyTLog.d(TAG, "Inside SEND_DEAL *********************************************************************");
                    isYourTurn = false;
                    hideView(mReshuffleView);
                    ((RummyTableActivity) mActivity).hideNavigationMenu();
                    isTossEventRunning = false;
                    isCardsDistributing = true;
                    enableView(sortCards);
                    showView(mGameDeckLayout);
                    // With the animation flag off, the deal is applied directly and the flag is
                    // turned back on, so only one deal skips the animation.
                    if (canShowCardDistributeAnimation) {
                        RummyTLog.e("devlog", "card animation calling distributeanimation true");
                        animateCards(0, event);
                    } else {
                        RummyTLog.e("devlog", "card animation calling distributeanimation false");
                        handleSendDealEvent(event);
                        canShowCardDistributeAnimation = true;
                    }
                    hideView(mGameLogoIv);

                    // After the deal, the card area of every joined player is set up again.
                    for (RummyGamePlayer player : mJoinedPlayersList) {
                        setUpPlayerCardsUI(player);
                    }

                } else if (eventName.equalsIgnoreCase("SEND_STACK")) {
                    ((RummyTableActivity) mActivity).hideNavigationMenu();
                    isTossEventRunning = false;
                    isCardsDistributing = true;
                    // Unlike SEND_DEAL, a stack event leaves sorting disabled.
                    disableView(sortCards);
                    showView(mGameDeckLayout);
                    hideView(mGameLogoIv);
                    handleStackEvent(event);

                } else if (eventName.equalsIgnoreCase("CARD_PICK")) {
                    isCardPicked = true;
                    handleCardPickEvent(event);
                } else if (eventName.equalsIgnoreCase("GAME_END")) {

                    Date d = Calendar.getInstance().getTime();

                    SimpleDateFormat d1 = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                    String format = d1.format(d);
                    RummyPrefManagerTracker.saveString(getContext(), "gameend", format + "");

                    alTrackList.add("gameend");

                    RummyTLog.e("gameend", format + "");
                    updateAutoPlayOnGameEnd();
                    resetIamBackScreen();
                    dismissToolTipView();
                    clearData();
                    getTrackSharedPrefs();
                } else if (eventName.equalsIgnoreCase("STACK_RESUFFLE")) {
                    ((RummyTableActivity) mActivity).closeSettingsMenu();
                    clearStacks();
                    refreshStacks(event);
                } else if (eventName.equalsIgnoreCase("meld_fail")) {
                    updateOpenDeckOnMeldFail(event);
                    cancelTimer(mGameScheduleTimer);
                    // The meld timer is cleared to null after cancelling. The schedule text is
                    // hidden here and shown again below with the invalid-show message.
                    if (meldTimer != null) {
                        meldTimer.cancel();
                        meldTimer = null;
                        showHideView(false, mGameShecduleTv, false);
                    }


                    showView(mGameShecduleTv);
                    String nickName = event.getNickName();
                    // For the user's own invalid show, the message says "You" and deck cards are
                    // disabled. For anyone else, deck cards are enabled again.
                    if (Integer.parseInt(userData.getUserId()) == event.getUserId()) {
                        nickName = "You";
                        disbaleDeckCards();
                    } else {
                        enableDeckCards();
                    }
                    mGameShecduleTv.setText(String.format("%s %s", nickName, "placed the invalid show"));
                    handlePlayerDrop(event.getUserId());
                    hideView(mClosedCard);
                } else if (eventName.equalsIgnoreCase("meld_sucess")) {
                    hideView(mReshuffleView);
                    cancelTimer(meldTimer);
                    invisibleView(mGameShecduleTv);
                } else if (eventName.equalsIgnoreCase("PRE_GAME_RESULT")) {
                    isSmartCorrectionShowing = false;
                    hideView(mReshuffleView);
                    clearAnimationData();
                    clearSelectedCards();
                    mRummyView.removeViews();
                    mRummyView.invalidate();
                    showView(mGameShecduleTv);
                    hideView(mDeclareBtn);
                    disableView(sortCards);
                    disableUserOptions();
                    ArrayList<RummyGamePlayer> playerList = (ArrayList<RummyGamePlayer>) event.getPlayer();
                    // If any player has no meld list, userNotDeclaredCards is set. GAME_RESULT
                    // resets it to false.
                    if (playerList != null && playerList.size() > 0) {
                        for (RummyGamePlayer player : playerList) {
                            if (player != null && player.getMeldList() == null) {
                                userNotDeclaredCards = true;
                                break;
                            }
                        }
                    }
                    sendTurnUpdateMessage(false);
                    ((RummyTableActivity) mActivity).closeSettingsMenu();
                    launchGameResultsFragment(event);
                } else if (eventName.equalsIgnoreCase("SHOW")) {

                    Date d = Calendar.getInstance().getTime();

                    SimpleDateFormat d1 = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                    String format = d1.format(d);
                    RummyPrefManagerTracker.saveString(getContext(), "show", format + "");

                    alTrackList.add("show");

                    RummyTLog.e("show", format + "");
                    RummyTLog.d(TAG, "Inside SHOW************************************");
                    hideView(mReshuffleView);
                    sendTurnUpdateMessage(false);
                    ((RummyTableActivity) mActivity).closeSettingsMenu();
                    // On a tournament table where the user holds no cards, a show only clears
                    // table data.
                    if (strIsTourneyTable.equalsIgnoreCase("yes") && playerCards.size() == 0) {
                        clearData();
                    } else {
                        handleShowEvent(event);
                    }
                } else if (eventName.equalsIgnoreCase("BALANCE_UPDATE")) {
                    RummyTLog.e("BALANCE_UPDATE", "BALANCE_UPDATE");
                    // A balance update only logs the fun chips. With no table details the call
                    // throws and the outer catch logs it.
                    mTableDetails.getFun_chips();
                    RummyTLog.e("getFun_chips", mTableDetails.getFun_chips() + "@3010");
                } else if (eventName.equalsIgnoreCase("GAME_RESULT")) {
                    isSmartCorrectionShowing = false;
                    hideView(mReshuffleView);
                    userNotDeclaredCards = false;
                    sendTurnUpdateMessage(false);
                    ((RummyTableActivity) mActivity).closeSettingsMenu();
                    handleGameResultsEvent(event);
                    ((RummyTableActivity) mActivity).updateScoreBoard(tableId, event);
                } else if (eventName.equalsIgnoreCase("TABLE_CLOSED")) {
                    hideView(mReshuffleView);
                    ((RummyTableActivity) mActivity).closeSettingsMenu();
                    resetIamBackScreen();
                    isGameResultsShowing = true;
                    invisibleView(mUserPlayerLayout);
                    // The max-points popup is shown only when no winner or split result was
                    // handled before the table closed.
                    if (!isWinnerEventExecuted) {
                        showMaxPointsPopUp(event);
                        isWinnerEventExecuted = false;
                    }
                    handleTableCloseEvent();
                    setTableButtonsUI();
                } else if (eventName.equalsIgnoreCase("PLAYER_ELIMINATE")) {
                    if (strIsTourneyTable.equalsIgnoreCase("yes")) {
                        if (event.getNickName().equalsIgnoreCase(userData.getNickName())) {

                            Date d = Calendar.getInstance().getTime();

                            SimpleDateFormat d1 = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                            String format = d1.format(d);
                            RummyPrefManagerTracker.saveString(getContext(), "eliminated", format + "");
                            alTrackList.add("eliminated");
                            RummyTLog.e("eliminated", format + "");
                            RummyTLog.d(TAG, "Eliminating player ---------------------------------------------------------");
                            clearSelectedCards();
                            clearStacks();
                            clearAnimationData();
                            removeMeldCardsFragment();
                            playerCards.clear();
                            mRummyView.removeViews();
                            mRummyView.invalidate();
                            mRummyView.setVisibility(View.INVISIBLE);
                            isCardsDistributing = false;
                            clearData();
                        }
                    }
                } else if (event.getEventName().equalsIgnoreCase("rejoin")) {
                    String rejoinScore = event.getRejoinScore();
                    int userId = event.getUserId();
                    RummyGamePlayer player = null;
                    // Player user ids are strings, so the event's numeric id is compared as text.
                    // Only the first matching player is updated.
                    for (RummyGamePlayer p : mJoinedPlayersList) {
                        if (p.getUser_id().equalsIgnoreCase(String.valueOf(userId))) {
                            p.setTotalScore(rejoinScore);
                            player = p;
                            break;
                        }
                    }
                    if (player != null) {
                        setPointsUI(userId, player);
                    }
                } else if (event.getEventName().equalsIgnoreCase("PLAYER_DROP")) {

                    Date d = Calendar.getInstance().getTime();

                    SimpleDateFormat d1 = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                    String format = d1.format(d);
                    RummyPrefManagerTracker.saveString(getContext(), "drop", format + "");

                    alTrackList.add("drop");

                    RummyTLog.e("drop", format + "");
                    ((RummyTableActivity) mActivity).closeSettingsMenu();
                    removeGameResultFragment();
                    if (!(event.getUserId() == Integer.parseInt(userData.getUserId()))) {
                        mGameShecduleTv.setText(String.format("%s %s", event.getNickName(), "dropped"));
                        showView(mGameShecduleTv);
                    } else {
                        dismissQuickMenu();
                        RummySoundPoolManager.getInstance().playSound(R.raw.rummy_drop);
                    }
                    handlePlayerDrop(event.getUserId());
                    if (strIsTourneyTable.equalsIgnoreCase("yes")) {
                        removePlayerLevelFromBox(event.getNickName());
                    }
                } else if (event.getEventName().equalsIgnoreCase("TURN_TIMEOUT")) {

                    ((RummyTableActivity) mActivity).closeSettingsMenu();
                    removeGameResultFragment();
                    handlePlayerDrop(event.getUserId());
                } else if (event.getEventName().contains("_WINNER")) {
                    hideView(mReshuffleView);
                    ((RummyTableActivity) mActivity).closeSettingsMenu();
                    resetTimerInfo(mGameResultsView);
                    isGameResultsShowing = true;
                    isWinnerEventExecuted = true;
                    setTableButtonsUI();

                    RummySoundPoolManager.getInstance().playSound(R.raw.rummy_winners);
                    RummyVibrationManager.getInstance().vibrate(1);
                    // The winner fragment reads the event's player list. A one-entry list is built
                    // here from the prize money and winner nickname, the same shape SPLIT_RESULT
                    // takes from its splitter.
                    List<RummyGamePlayer> players = new ArrayList<>();
                    RummyGamePlayer player = new RummyGamePlayer();
                    player.setAmount(event.getPrizeMoney());
                    player.setNick_name(event.getWinnerNickName());
                    players.add(player);
                    event.setPlayer(players);

                    showWinnerFragment(mDialogLayout, winnerView, searchGameView, splitRejectedView, event, mTableDetails);
                    winnerId = event.getWinnerId();

                } else if (event.getEventName().equalsIgnoreCase("VALID_SHOW")) {

                    RummyTLog.e("devlog", "event valid show calling");
                    hideView(mReshuffleView);
                    ((RummyTableActivity) mActivity).closeSettingsMenu();
                    removeGameResultFragment();
                    canLeaveTable = false;
                    isTossEventRunning = false;
                    isCardsDistributing = false;
                    String nickName = event.getNickName();
                    if (event.getUserId() == Integer.parseInt(userData.getUserId())) {
                        showView(mClosedCard);
                        setUserOptionsOnValidShow();
                        showView(mGameShecduleTv);
                        // For the user's own valid show, the schedule timer runs for the table's
                        // meld timeout. The formatted timeout must parse as an int.
                        startGameScheduleTimer(Integer.parseInt(RummyUtils.formatString(mTableDetails.getMeldTimeout())), true);

                    } else {
                        showView(mClosedCard);
                        isPlacedShow = true;
                        String msg = String.format("%s placed valid show , %s", nickName, mActivity.getString(R.string.rummy_meld_success_msg));
                        String meldTimeout = mTableDetails.getMeldTimeout();
                        // A non-empty meldTimeOut takes precedence over the table details timeout.
                        startMeldTimer(Integer.parseInt(RummyUtils.formatString(meldTimeOut != null && meldTimeOut.length() > 0 ? meldTimeOut : meldTimeout)), msg, mGameShecduleTv);
                    }
                    // The declare button is offered only while the user still holds cards. With
                    // none, every action control is hidden.
                    if (getTotalCards() > 0) {
                        invisibleView(mShowBtn);
                        disableView(mShowBtn);
                        disableView(sortCards);
                        invisibleView(mAutoDropPlayer);
                        invisibleView(mDropPlayer);
                        mShowBtn.setClickable(false);
                        showView(mDeclareBtn);
                        enableView(mDeclareBtn);

                        if (!((RummyTableActivity) mActivity).isIamBackShowing()) {
                            showDeclareHelpView();
                        }
                    } else {
                        invisibleView(mDeclareBtn);
                        invisibleView(mShowBtn);
                        invisibleView(mDropPlayer);
                        invisibleView(sortCards);
                        invisibleView(mAutoDropPlayer);
                        invisibleView(mDropPlayer);
                    }
                } else if (eventName.equalsIgnoreCase("SEND_SLOTS")) {
                    slotCards = new ArrayList<>();
                    slotCards.addAll(event.getTableCards().getCards());
                    setCardsOnIamBack(slotCards);
                } else if (eventName.equalsIgnoreCase("SPLIT_STATUS")) {
                    if (event.getSplit().equalsIgnoreCase("True")) {
                        hideWinnerView(mDialogLayout, winnerView, searchGameView, splitRejectedView);
                        String msg = getString(R.string.rummy_split_request_pop_up_msg);
                        showSplitRequestPopUp(msg);
                    }
                } else if (eventName.equalsIgnoreCase("SPLIT_RESULT")) {
                    hideView(mReshuffleView);
                    ((RummyTableActivity) mActivity).closeSettingsMenu();
                    resetTimerInfo(mGameResultsView);
                    isGameResultsShowing = true;
                    isWinnerEventExecuted = true;
                    setTableButtonsUI();

                    RummySoundPoolManager.getInstance().playSound(R.raw.rummy_winners);
                    RummyVibrationManager.getInstance().vibrate(1);
                    List<RummyGamePlayer> players = new ArrayList<>();
                    players = event.getSplitter().getPlayer();
                    event.setPlayer(players);
                    showWinnerFragment(mDialogLayout, winnerView, searchGameView, splitRejectedView, event, mTableDetails);
                } else if (eventName.equalsIgnoreCase("SPLIT_FALSE")) {

                    boolean found = false;
                    String splitRequests = event.getSplit();
                    // The split field is a comma-separated list of nicknames. Each entry is
                    // compared whole, ignoring case and without trimming, so "a, b" does not match
                    // "b".
                    String users[] = splitRequests.split(",");
                    for (String user : users) {
                        if (user.equalsIgnoreCase(userData.getNickName())) {
                            found = true;
                            break;
                        }
                    }

                    // The rejection popup appears only when the list is non-empty and does not
                    // name this user.
                    if (event.getSplit() != null && splitRequests.length() > 0 && !found) {

                        removeGameResultFragment();
                        showView(mDialogLayout);
                        invisibleView(winnerView);
                        invisibleView(searchGameView);

                        final View splitView = mDialogLayout.findViewById(R.id.split_rjected_view);
                        showView(splitView);
                        TextView dialogMsgTv = (TextView) splitView.findViewById(R.id.dialog_msg_tv);
                        String msg = "Player " + event.getSplit() + " has rejected your split request . You cannot split the prize money in this game.";
                        dialogMsgTv.setText(msg);

                        Button ok_btn = (Button) splitView.findViewById(R.id.ok_btn);
                        ok_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideView(splitView);
                                hideView(mDialogLayout);
                            }
                        });

                        ImageView mPopUpCloseBtn = (ImageView) splitView.findViewById(R.id.popUpCloseBtn);
                        mPopUpCloseBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideView(splitView);
                                hideView(mDialogLayout);
                            }
                        });
                    }
                }
            } else if (event.getEventName().equalsIgnoreCase("players_rank")) {
                mTourneyId = event.getTournamentId();
                mPlayersRank = event;
                mPlayersList = event.getPlayers();
                updatePlayersRank();
            } else if (event.getEventName().equalsIgnoreCase("end_tournament")) {
                // end_tournament acts only for the tournament id recorded by the last
                // players_rank. Before any players_rank that id is null, and equalsIgnoreCase
                // returns false.
                if (event.getTournamentId().equalsIgnoreCase(mTourneyId)) {
                    clearStacks();
                    clearData();
                    clearSelectedCards();
                    levelTimerLayout.setVisibility(View.GONE);
                    if (levelTimer != null) {
                        levelTimer.cancel();
                    }
                    canLeaveTable = true;
                    isTourneyEnd = true;
                    showGenericDialogWithMessage("This tournament has ended !", "end_tournament");
                }

            } else if (event.getEventName().equalsIgnoreCase("level_start")) {
                getLevelTimer();
            } else if (event.getEventName().equalsIgnoreCase("level_end")) {
                getLevelTimer();
            } else if (event.getEventName().equalsIgnoreCase("tournament_result")) {
                displayTourneyResults(event.getPlayers());
            } else if (event.getEventName().equalsIgnoreCase("disqualified")) {
                // Disqualification clears the table only when it names this user in the current
                // tournament.
                if (event.getTournamentId().equalsIgnoreCase(mTourneyId) && event.getNickName().equalsIgnoreCase(userData.getNickName())) {
                    showGenericDialogWithMessage("Sorry! You have been disqualified from this tournament.", "disqualified");
                    clearSelectedCards();
                    clearData();
                    clearStacks();
                    clearAnimationData();
                    playerCards.clear();
                    removeMeldCardsFragment();
                }
            } else if (event.getEventName().equalsIgnoreCase("tournament_rebuyin")) {
                // Rebuy-in is offered only on a tournament table and only for the current
                // tournament.
                if (event.getTournamentId().equalsIgnoreCase(mTourneyId) && strIsTourneyTable.equalsIgnoreCase("yes")) {
                    showRebuyinDialog(event);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            RummyTLog.e("OME", e + "");
        }


    }

}
