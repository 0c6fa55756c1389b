package in.glg.rummy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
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

import androidx.drawerlayout.widget.DrawerLayout;
import com.android.volley.RequestQueue;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.actionmenu.RummyActionItem;
import in.glg.rummy.actionmenu.RummyQuickAction;
import in.glg.rummy.activities.RummyInstance;
import in.glg.rummy.api.RummyOnResponseListener;
import in.glg.rummy.api.response.RummyCheckMeldResponse;
import in.glg.rummy.api.response.RummyJoinTableResponse;
import in.glg.rummy.api.response.RummyLoginResponse;
import in.glg.rummy.api.response.RummyRebuyResponse;
import in.glg.rummy.api.response.RummyShowEventResponse;
import in.glg.rummy.api.response.RummyTableDeatailResponse;
import in.glg.rummy.api.response.RummyTournamentDetailsResponse;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyGamePlayer;
import in.glg.rummy.models.RummyLevels;
import in.glg.rummy.models.RummyPlayingCard;
import in.glg.rummy.models.RummyTableDetails;
import in.glg.rummy.timer.RummyCountDownTimer;
import in.glg.rummy.utils.RummyErrorCodes;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.view.RummyView;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

/**
 * This fragment holds the UI state for one rummy table. It also holds the response listeners for
 * the table requests it sends: meld, declare, drop, extra time, leave, search, rebuy and table
 * details.
 */
public class RummyTablesFragment extends RummyBaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private static final int ID_DISCARD = 1;
    private static final int ID_GROUP = 2;
    /**
     * Log messages from this fragment are tagged with the engine class name, not the fragment
     * name.
     */
    private static final String TAG = RummyGameEngine.class.getName();
    /**
     * This is static, so every instance of this fragment shares one value.
     */
    public static String myTableId = "";
    private static boolean isCardPicked = false;
    /**
     * This is static and shared across all instances, and its contents live as long as the class
     * is loaded.
     */
    public static ArrayList<String> alTrackList = new ArrayList<>();
    private String Cust_TAG = "RummyTablesFragment";
    private boolean actionPerformed = false;
    private boolean autoExtraTime = false;
    private boolean canLeaveTable = true;
    private CheckBox mAutoDropPlayer;
    private boolean autoDropPlayerFlag = false;
    private List<RummyGamePlayer> mPlayersList;
    private ArrayList<RummyGamePlayer> mJoinedPlayersList;
    private HashMap<String,RummyGamePlayer> mGamePlayerMap;
    private ArrayList<RummyPlayingCard> cardStack;
    private ArrayList<RummyPlayingCard> slotCards;
    private ArrayList<View> mPlayerBoxesAll = new ArrayList<View>();
    private TextView mSecondPlayerTimerTv;
    private TextView mThirdPlayerTimerTv;
    private TextView mFourthPlayerTimerTv;
    private TextView mSixthPlayerTimerTv;
    private TextView mFifthPlayerTimerTv;
    private View mUserTimerRootLayout, mUserAutoTimerRootLayout,mSecondPlayerTimerLayout, mThirdPlayerTimerLayout, mFourthPlayerTimerLayout, mFifthPlayerTimerLayout
    , mSixthPlayerTimerLayout;
    private View mUserAutoChunksLayout, mSecondPlayerAutoChunksLayout,mThirdPlayerAutoChunksLayout, mFourthPlayerAutoChunksLayout,
            mFifthPlayerAutoChunksLayout,mSixthPlayerAutoChunksLayout;
    private View mSecondPlayerAutoTimerLayout,mThirdPlayerAutoTimerLayout,mFourthPlayerAutoTimerLayout,mFifthPlayerAutoTimerLayout,mSixthPlayerAutoTimerLayout;
    private TextView mUserTimerTv,mUserAutoTimerTv,mSecondPlayerAutoTimerTv,mThirdPlayerAutoTimerTv,mFourthPlayerAutoTimerTv,mFifthPlayerAutoTimerTv,mSixthPlayerAutoTimerTv;
    int timeLeft;
    private CountDownTimer playerTurnOutTimer;
    private View mSecondPlayerLayout,mThirdPlayerLayout,mFourthPlayerLayout,mFifthPlayerLayout,mSixthPlayerLayout ;
    private View mUserPlayerLayout;
    private View winnerView;
    private List<LinearLayout> playerCards;
    private int gameStartTimerLeaveTableRestriction = 6;

    private String autoPlayCount = "0";
    private Button mDeclareBtn, mShowBtn,sortCards;
    private ImageView mOpenCard, mClosedCard, mJokerCard;
    private ArrayList<LinearLayout> mSelectedLayoutList;
    private TextView mTableId;
    private FrameLayout mSubFragment;
    private DrawerLayout mDrawerLayout;
    private RelativeLayout mDialogLayout;
    private LinearLayout mGameDeckLayout;
    private ImageView mSettingsBtn, mExtraTimeBtn, mLeaveTableBtn, mLobbyBtn;
    private RummyQuickAction mQuickAction;
    private SimpleTooltip simpleTooltip;
    private Drawable mDiscardImage;
    private RummyView mRummyView;
    private RummyPlayingCard mDiscardedCard, mJockerCard, tempDiscardedCard;
    private ArrayList<RummyPlayingCard> mSelectedCards, mCards;
    private ArrayList<ArrayList<RummyPlayingCard>> mMeldGroupList;
    private ArrayList<ImageView> mSelectedImgList;
    private boolean userNotDeclaredCards;
    private Button mDropPlayer;
    private TextView mGameType, mBet, mPrizeMoney , game_id_tb;
    private TextView mGameShecduleTv;
    private TextView mWrongMeldTv;
    private CountDownTimer mWrongMeldTimer;
    private RummyLoginResponse userData;
    private RummyEvent mPlayersRank;
    private ImageView mUserTossCard,iv_table;
    private ImageView mPlayer2TossCard,mPlayer3TossCard,mPlayer4TossCard,mPlayer5TossCard,mPlayer6TossCard;
    private ImageView mPlayer3Cards, mPlayer2Cards, mPlayer4Cards, mPlayer5Cards, mPlayer6Cards;
    private LinearLayout ll_discard_card_arrow;
    private RummyActionItem mGroupView, mDiscardView;
    private RummyApplication mApplication;

    private RelativeLayout mUserDiscardLaout;
    private RelativeLayout mDummyOpenDeckLayout;
    private ImageView mOpenJokerCard;
    private ImageView mFaceDownCards;
    private RelativeLayout mDummyLayout;
    private View mSmartCorrectionView;
    private View mReshuffleView;
    private View mMeldCardsView;
    private View mGameResultsView,
            searchGameView;

    private ArrayList<RummyPlayingCard> faceUpCardList;
    private ArrayList<RummyPlayingCard> faceDownCardList;
    private TextView game_level_tv,entry_tourney_tv,rebuy_tourney_tv,rank_tourney_tv,bet_tourney_tv,balance_tourney_tv,gameid_tourney_tv,tid_tourney_tv,tourney_prize_tv,tourney_type_tv;
    private LinearLayout levelTimerLayout;
    private CountDownTimer mGameScheduleTimer;
    private RelativeLayout tourneyBar , normal_game_bar;
    private ImageView expandTourneyInfo,collapseTourneyInfo;
    private LinearLayout tourney_expanded_layout;
    private int tourneyInfoMaxHeight;
    private boolean isTourneyEnd;
    private TextView levelTimerValue;
    private CountDownTimer levelTimer;
    private TextView level_number_tv;
    private LinearLayout player_2_autoplay_box,player_3_autoplay_box,player_4_autoplay_box,player_5_autoplay_box,player_6_autoplay_box;

    private TextView autoplay_count_player_2,autoplay_count_player_3,autoplay_count_player_4,autoplay_count_player_5,autoplay_count_player_6;
    private boolean canShowCardDistributeAnimation = true;

    int cardsSize = 12;
    int count = 0;

    private RummyOnResponseListener checkMeldListner = new RummyOnResponseListener(RummyCheckMeldResponse.class) {
        @Override
        public void onResponse(Object response) {
            // The score is updated only when a check-meld response arrived, and it is shown in the
            // meld cards view.
            if (response != null) {
                updateScoreOnPreMeld((RummyCheckMeldResponse) response,
                        mMeldCardsView);
            }
        }
    };

    private RummyOnResponseListener autoPLayListner = new RummyOnResponseListener(RummyJoinTableResponse.class) {
        @Override
        public void onResponse(Object response) {
            // The response body is not read here. Table details are fetched again to pick up the
            // state after auto play.
            getTableDetailsFromAutoPlayResult();
        }
    };

    private RummyOnResponseListener cardPickListner = new RummyOnResponseListener(
            RummyJoinTableResponse.class) {
        @Override
        public void onResponse(Object response) {
        }
    };

    private RummyOnResponseListener declareListner = new RummyOnResponseListener(
            RummyShowEventResponse.class) {

        @Override
        public void onResponse(Object response) {
            // The meld cards fragment is removed only when a declare response arrived.
            if (response != null) {
                removeMeldCardsFragment();
            }
        }
    };

    private RummyOnResponseListener disCardListner = new RummyOnResponseListener(
            RummyJoinTableResponse.class) {
        @Override
        public void onResponse(Object response) {
        }
    };

    private RummyOnResponseListener dropPlayerListner = new RummyOnResponseListener(
            RummyJoinTableResponse.class) {
        @Override
        public void onResponse(Object response) {
            // The rummy view is cleared only when the drop response is null. A non-null response
            // leaves it as it is.
            if (response == null) {
                mRummyView.removeAllViews();
            }
        }
    };

    private RummyOnResponseListener extraTimeListner = new RummyOnResponseListener(
            RummyJoinTableResponse.class) {

        @Override
        public void onResponse(Object response) {
            RummyJoinTableResponse res = (RummyJoinTableResponse) response;
            // A null response means no result, so nothing is updated.
            if (res == null) {
                return;
            }
            // The response code must be a numeric string, because parseInt throws on anything
            // else.
            int code = Integer.parseInt(res.getCode());
            if (res != null && code == RummyErrorCodes.SUCCESS) {
                // The pending auto extra-time event is cleared once the server grants extra time.
                // The user's turn is then restarted with the server's timeout, and the auto-chunk
                // view is shown.
                mAutoExtraTimeEvent = null;
                mUserAutoTimerTv.setText("0");
                mGameShecduleTv.setText(mActivity.getString(R.string.rummy_user_chosen_extra_time_msg));
                showView(mGameShecduleTv);
                // The user id must also parse as an int.
                handleTurnUpdateEvent(Integer.parseInt(userData.getUserId()), res.getTimeOut());
                showView(mUserAutoChunksLayout);
            }else if(code == RummyErrorCodes.ALREADY_REQUESTED_EXTRATIME){
                showGenericDialog(mActivity,mActivity.getString(R.string.rummy_extra_time_err_msg));
            }

        }
    };

private RummyOnResponseListener rebuyResponseListener = new RummyOnResponseListener(RummyRebuyResponse.class) {
    @Override
    public void onResponse(Object response) {
        // Any exception here is caught and dropped, including a non-numeric table amount or a box
        // without the points view. When that happens the points label keeps its old value.
        try {
            RummyRebuyResponse resresponse = (RummyRebuyResponse) response;
            if (resresponse != null) {
                for (int i = 0; i < mPlayerBoxesAll.size(); i++) {
                    TextView nickname = (TextView) mPlayerBoxesAll.get(i).findViewById(R.id.player_name_tv);
                    // Player boxes are matched to the user by nickname, ignoring case, and only
                    // the first match is updated before returning. If no box carries the user's
                    // nickname, nothing changes.
                    if (nickname.getText().toString().equalsIgnoreCase(userData.getNickName())) {
                        // "0.#" keeps at most one decimal and drops a trailing zero, so 1500.0
                        // shows as "1500" and 12.34 as "12.3".
                        DecimalFormat formatter = new DecimalFormat("0.#");

                        RummyTLog.e("TwoTables", String.valueOf(formatter.format(Float.valueOf(resresponse.getTable_ammount())) + "@211"));
                        TextView pts = (TextView) mPlayerBoxesAll.get(i).findViewById(R.id.player_points_tv);
                        pts.setText(String.valueOf(formatter.format(Float.valueOf(resresponse.getTable_ammount()))));
                        pts.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
        } catch (Exception e) {

        }
    }
};
    private boolean isCardsDistributing = false;
    private boolean isTossEventRunning= false, isGameDescheduled = false, isMeldFragmentShowing =
            false, isGameStarted = false, isGameResultsShowing = false, isPlacedShow = false;

    private boolean isSmartCorrectionShowing = false, isUserDropped = false;
    private boolean isSplitRequested = false;

    private boolean isUserPlacedValidShow = false;
    private boolean isWinnerEventExecuted= false;
    private boolean isYourTurn = false;

    private RummyOnResponseListener leaveTableListner = new RummyOnResponseListener(
            RummyJoinTableResponse.class) {
        @Override
        public void onResponse(Object response) {
            RummyJoinTableResponse mResponse = (RummyJoinTableResponse) response;
            if (mResponse != null) {
                int code = Integer.parseInt(mResponse.getCode());
                // NOT_ACCEPTABLE is handled like success, so the table icons and lobby state are
                // reset either way. The activity then closes or moves to another joined table.
                if (code == RummyErrorCodes.SUCCESS || code == RummyErrorCodes.NOT_ACCEPTABLE) {
                    ((RummyTableActivity) mActivity).resetPlayerIconsOnTableBtn(tableId);
                    RummyInstance.getInstance().reSetLobbyTableUi(tableId);
                    // Close the screen when no joined table is left, otherwise show the remaining table
                    if (RummyApplication.getInstance().getJoinedTableIds().size() == 0) {
                        mActivity.finish();
                    } else {
                        ((RummyTableActivity) mActivity).updateTableFragment(tableId);
                    }
                }

            }
            // This runs for every response, including a null one, so the loading dialog never
            // stays open after a leave request.
            dismissLoadingDialog();
        }
    };

    private RummyEvent mAutoExtraTimeEvent = null;
    private String mDealerId = "";
    private String meldMsgUdid, tableId;
    RequestQueue VollyQueue;
    private CountDownTimer mRejoinTimer;

    private View splitRejectedView;
    private ArrayList<ImageView> mDummyVies = new ArrayList<ImageView>();
    private ArrayList<ArrayList<RummyPlayingCard>> mGroupList = new ArrayList<>();
    private RummyTableDetails mTableDetails;
    private boolean mIamBack = false;
    private boolean mIsMelding = false;
    private Dialog disqualifyDialog;
    private ImageView mGameLogoIv;

    private int mNoOfGamesPlayed = 0;
    JSONObject jsonObject;

    private int mUserAutoPlayCount = -1;
    /**
     * This is static, so every instance sees whichever activity was assigned last.
     */
    public static Activity mActivity;
    private String strIsTourneyTable = "";

    /**
     * Tourney
     */

    private RummyTournamentDetailsResponse mLevelsResponse;
    private List<RummyLevels> mLevels;
    private String mTourneyId;
    private Dialog mLeaveDialog;
    private Dialog dropDialog;
    private Dialog showDialog;
    private Button btn_leave_table_game_result;
    private RummyTournamentDetailsResponse mTourneyDetailsResponse;

    private RummyOnResponseListener meldListner = new RummyOnResponseListener(
            RummyShowEventResponse.class) {
        @Override
        public void onResponse(Object response) {
            if (response != null) {
                removeMeldCardsFragment();
                RummyShowEventResponse mResponse = (RummyShowEventResponse) response;
                // The code is checked for null before parseInt. The meld timer value must also be
                // numeric.
                if (mResponse != null && mResponse.getCode() != null
                        && Integer.parseInt(mResponse.getCode()) == RummyErrorCodes.SUCCESS) {
                    // Card selections and animations are cleared, and sorting and user options are
                    // disabled. While the meld schedule timer runs, the user can no longer act on
                    // the hand.
                    clearAnimationData();
                    clearSelectedCards();
                    mRummyView.removeViews();
                    mRummyView.invalidate();
                    showView(mGameShecduleTv);
                    startGameScheduleTimer(Integer.parseInt(mResponse.getMeldtimer()), true);
                    hideView(mDeclareBtn);
                    disableView(sortCards);
                    disableUserOptions();
                }
            }
        }
    };

    private RummyOnResponseListener searchTableResponse = new RummyOnResponseListener(RummyJoinTableResponse.class) {
        @Override
        public void onResponse(Object response) {
            // The dialog is closed before the null check, so a failed search also dismisses it.
            dismissDialog();
            if (response != null) {
                RummyJoinTableResponse mResponse = (RummyJoinTableResponse) response;
                int errorCode = Integer.parseInt(mResponse.getCode());
                if (errorCode == RummyErrorCodes.PLAYER_ALREADY_INPLAY || errorCode == RummyErrorCodes.SUCCESS) {
                    // The response can arrive after the fragment is detached. This check skips the
                    // UI work in that case.
                    if (isAdded()) {
                        resetAllPlayers();
                        resetDealer();
                        // The new table id is recorded as joined before the activity swaps the
                        // fragment from the old table id to the new one.
                        RummyApplication.getInstance().setJoinedTableIds(mResponse.getTableId());
                        removeWinnerDialog();
                        removeGameResultFragment();
                        ((RummyTableActivity)mActivity).updateFragment(tableId,mResponse.getTableId(),null);
                    }
                }else if(errorCode == RummyErrorCodes.LOW_BALANCE){
                    showGenericDialog(mActivity,"You don't have enough balance to join this table");
                }else if(errorCode == RummyErrorCodes.TABLE_FULL){
                    showGenericDialog(mActivity,"This table is full");
                }
            }
        }
    };


        private RummyOnResponseListener rejoinListner = new RummyOnResponseListener(
            RummyShowEventResponse.class) {
        @Override
        public void onResponse(Object response) {
            if (response != null) {
                RummyTLog.e(TAG,"rejoinListner :: "+response.toString());
            }
        }
    };

    private RummyOnResponseListener showEventListner = new RummyOnResponseListener(
            RummyShowEventResponse.class) {
        @Override
        public void onResponse(Object response) {
        }
    };

    private RummyOnResponseListener slotEventListner = new RummyOnResponseListener(
            RummyShowEventResponse.class) {
        @Override
        public void onResponse(Object response) {
            // The meld cards fragment is removed only when a slot response arrived.
            if (response != null) {
                removeMeldCardsFragment();
            }
        }
    };

    private String meldTimeOut = null;
    private RummyCountDownTimer meldTimer;
    private int messageVisibleCount = 1;

    private boolean opponentValidShow = false;
    private int playerUserId = -1;
    private RummyOnResponseListener tableDetailsListner = new RummyOnResponseListener(
            RummyTableDeatailResponse.class) {

        @Override
        public void onResponse(Object response) {


            RummyTableDeatailResponse resp = (RummyTableDeatailResponse) response;
            // Details for any other table are ignored, and the table id comparison ignores case.
            // The tourney flag is stored before handling so that it matches the details being
            // processed.
            if (resp != null && resp.getTableId() != null &&
                    resp.getTableId().equalsIgnoreCase(tableId)) {

                strIsTourneyTable = resp.getTournamentTable();
                handleGetTableDetailsEvent(resp.getTableDeatils(),
                        resp.getTimestamp());
            }
        }
    };

    private RummyOnResponseListener splitListner = new RummyOnResponseListener(
            RummyShowEventResponse.class) {
        @Override
        public void onResponse(Object response) {
        }
    };

}
