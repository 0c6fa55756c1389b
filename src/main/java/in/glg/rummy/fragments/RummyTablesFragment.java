package in.glg.rummy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.NetworkProvider.RummyVolleySingleton;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.actionmenu.RummyActionItem;
import in.glg.rummy.actionmenu.RummyQuickAction;
import in.glg.rummy.activities.RummyBaseActivity;
import in.glg.rummy.activities.RummyInstance;
import in.glg.rummy.adapter.RummySplitWinnerAdapter;
import in.glg.rummy.adapter.RummyTourneyResultsAdapter;
import in.glg.rummy.anim.RummyAnimation;
import in.glg.rummy.anim.RummyAnimationListener;
import in.glg.rummy.anim.RummyTransferAnimation;
import in.glg.rummy.api.RummyOnResponseListener;
import in.glg.rummy.api.requests.RummyCardDiscard;
import in.glg.rummy.api.requests.RummyLeaveTableRequest;
import in.glg.rummy.api.requests.RummyRebuyRequest;
import in.glg.rummy.api.requests.RummyTableDetailsRequest;
import in.glg.rummy.api.requests.RummyTournamentsDetailsRequest;
import in.glg.rummy.api.response.RummyCheckMeldResponse;
import in.glg.rummy.api.response.RummyJoinTableResponse;
import in.glg.rummy.api.response.RummyLoginResponse;
import in.glg.rummy.api.response.RummyRebuyResponse;
import in.glg.rummy.api.response.RummyShowEventResponse;
import in.glg.rummy.api.response.RummyTableDeatailResponse;
import in.glg.rummy.api.response.RummyTableExtraResponce;
import in.glg.rummy.api.response.RummyTournamentDetailsResponse;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.enums.RummyGameEvent;
import in.glg.rummy.exceptions.RummyGameEngineNotRunning;
import in.glg.rummy.models.RummyEngineRequest;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyGame;
import in.glg.rummy.models.RummyGameDetails;
import in.glg.rummy.models.RummyGamePlayer;
import in.glg.rummy.models.RummyLevels;
import in.glg.rummy.models.RummyMeldBox;
import in.glg.rummy.models.RummyMeldCard;
import in.glg.rummy.models.RummyMeldReply;
import in.glg.rummy.models.RummyMeldRequest;
import in.glg.rummy.models.RummyMiddle;
import in.glg.rummy.models.RummyPickDiscard;
import in.glg.rummy.models.RummyPlayingCard;
import in.glg.rummy.models.RummyRejoinRequest;
import in.glg.rummy.models.RummyScoreBoard;
import in.glg.rummy.models.RummySearchTableRequest;
import in.glg.rummy.models.RummySmartCorrectionRequest;
import in.glg.rummy.models.RummySplitRequest;
import in.glg.rummy.models.RummyStack;
import in.glg.rummy.models.RummyTable;
import in.glg.rummy.models.RummyTableCards;
import in.glg.rummy.models.RummyTableDetails;
import in.glg.rummy.models.RummyTourney;
import in.glg.rummy.models.RummyUser;
import in.glg.rummy.timer.RummyCountDownTimer;
import in.glg.rummy.utils.RummyErrorCodes;
import in.glg.rummy.utils.RummyPlayerComparator;
import in.glg.rummy.utils.RummyPrefManager;
import in.glg.rummy.utils.RummyPrefManagerTracker;
import in.glg.rummy.utils.RummySlideAnimation;
import in.glg.rummy.utils.RummySoundPoolManager;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.utils.RummyUtils;
import in.glg.rummy.utils.RummyVibrationManager;
import in.glg.rummy.view.RummyView;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * This fragment holds the UI state for one rummy table. It also holds the response listeners for
 * the table requests it sends: meld, declare, drop, extra time, leave, search, rebuy and table
 * details.
 */
public class RummyTablesFragment extends RummyBaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {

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
            RummyRebuyResponse rebuyResponse = (RummyRebuyResponse) response;
            if (rebuyResponse != null) {
                for (int i = 0; i < mPlayerBoxesAll.size(); i++) {
                    TextView nickname = (TextView) mPlayerBoxesAll.get(i).findViewById(R.id.player_name_tv);
                    // Player boxes are matched to the user by nickname, ignoring case, and only
                    // the first match is updated before returning. If no box carries the user's
                    // nickname, nothing changes.
                    if (nickname.getText().toString().equalsIgnoreCase(userData.getNickName())) {
                        // "0.#" keeps at most one decimal and drops a trailing zero, so 1500.0
                        // shows as "1500" and 12.34 as "12.3".
                        DecimalFormat formatter = new DecimalFormat("0.#");

                        RummyTLog.e("TwoTables", String.valueOf(formatter.format(Float.valueOf(rebuyResponse.getTable_ammount())) + "@211"));
                        TextView pts = (TextView) mPlayerBoxesAll.get(i).findViewById(R.id.player_points_tv);
                        pts.setText(String.valueOf(formatter.format(Float.valueOf(rebuyResponse.getTable_ammount()))));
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
            RummyJoinTableResponse leaveResponse = (RummyJoinTableResponse) response;
            if (leaveResponse != null) {
                int code = Integer.parseInt(leaveResponse.getCode());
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
                RummyShowEventResponse meldResponse = (RummyShowEventResponse) response;
                // The code is checked for null before parseInt. The meld timer value must also be
                // numeric.
                if (meldResponse != null && meldResponse.getCode() != null
                        && Integer.parseInt(meldResponse.getCode()) == RummyErrorCodes.SUCCESS) {
                    // Card selections and animations are cleared, and sorting and user options are
                    // disabled. While the meld schedule timer runs, the user can no longer act on
                    // the hand.
                    clearAnimationData();
                    clearSelectedCards();
                    mRummyView.removeViews();
                    mRummyView.invalidate();
                    showView(mGameShecduleTv);
                    startGameScheduleTimer(Integer.parseInt(meldResponse.getMeldtimer()), true);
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
                RummyJoinTableResponse searchResponse = (RummyJoinTableResponse) response;
                int errorCode = Integer.parseInt(searchResponse.getCode());
                if (errorCode == RummyErrorCodes.PLAYER_ALREADY_INPLAY || errorCode == RummyErrorCodes.SUCCESS) {
                    // The response can arrive after the fragment is detached. This check skips the
                    // UI work in that case.
                    if (isAdded()) {
                        resetAllPlayers();
                        resetDealer();
                        // The new table id is recorded as joined before the activity swaps the
                        // fragment from the old table id to the new one.
                        RummyApplication.getInstance().setJoinedTableIds(searchResponse.getTableId());
                        removeWinnerDialog();
                        removeGameResultFragment();
                        ((RummyTableActivity)mActivity).updateFragment(tableId,searchResponse.getTableId(),null);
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


	private RummyOnResponseListener tableExtraLisner = new RummyOnResponseListener(
			RummyTableExtraResponce.class) {
		@Override
		public void onResponse(Object object) {
			RummyTableExtraResponce tableExtraResponce = (RummyTableExtraResponce) object;
			if (tableExtraResponce != null) {
				List<RummyPickDiscard> pickDiscards = tableExtraResponce
						.getPickDiscardsList();

				if ((pickDiscards != null && pickDiscards.size() > 0)) {
					// This flag is static, so a picked card recorded here is seen by every table
					// fragment.
					isCardPicked = true;
					RummyTLog.e(TAG, "CARD PICKED");
				} else {
					RummyTLog.e(TAG, "CARD NOT PICKED");
				}

				// Replays a pending show or meld request after the table extras arrive.
				if(RummyUtils.SHOW_EVENT!=null){
					RummyTLog.w(TAG, "SHOW REQUEST: " + RummyUtils.SHOW_EVENT.getEventName());
					doShowTemp(RummyUtils.SHOW_EVENT);
				}else {
					RummyTLog.w(TAG, "SHOW REQUEST IS NULL");
				}

				if(RummyUtils.MELD_REQUEST!=null){
					RummyTLog.w(TAG, "MELD REQUEST: " + RummyUtils.MELD_REQUEST.getEventName());
					doMeldTemp(RummyUtils.MELD_REQUEST);
				}else {
					RummyTLog.w(TAG, "MELD REQUEST IS NULL");
				}

				getTournamentDetails();




				RummyScoreBoard scoreBoard = tableExtraResponce.getScoreBoard();
				RummyEvent event = tableExtraResponce.getEvent();

				// A null event name would throw here. Only a GAME_RESULT event updates the last
				// hand.
				if(event != null && event.getEventName().equalsIgnoreCase("GAME_RESULT")){
					RummyTLog.e("table_debug","table_extra extra table update last hand");
					((RummyTableActivity)mActivity).updateLastHandEvent(event.getTableId(),event);
				}else{
					RummyTLog.e("table_debug","table_extra extra table game result event null or event name not game result");
				}

				if (scoreBoard != null) {
					List<RummyGame> games = scoreBoard.getGame();
					if (games != null && games.size() > 0) {
						((RummyTableActivity) mActivity).clearScoreBoard();
						for (RummyGame rummyGame : games) {
							List<RummyUser> players = rummyGame.getGamePlayer();
							RummyEvent rummyEvent = new RummyEvent();
							rummyEvent.setGameId(rummyGame.getGameId());
							rummyEvent.setTableId(tableExtraResponce.getTableId());
							List<RummyGamePlayer> playersList = new ArrayList<>();
							if (players != null && players.size() > 0) {
								for (RummyUser rummyUser : players) {
									RummyGamePlayer rummyGamePlayer = new RummyGamePlayer();
									rummyGamePlayer.setUser_id(rummyUser.getUser_id());
									rummyGamePlayer.setNick_name(rummyUser.getNick_name());
									rummyGamePlayer.setScore(rummyUser.getScore());
									rummyGamePlayer.setTotalScore(rummyUser.getTableScore());
									playersList.add(rummyGamePlayer);
								}
							} else {
								// When a game has no player list, a single row is built for the
								// local user, with the game score used as both score and total.
								RummyGamePlayer rummyGamePlayer = new RummyGamePlayer();
								rummyGamePlayer.setUser_id(userData.getUserId());
								rummyGamePlayer.setNick_name(rummyGame.getNickName());
								rummyGamePlayer.setPoints(rummyGame.getPoints());
								rummyGamePlayer.setScore(rummyGame.getScore());
								rummyGamePlayer.setTotalScore(rummyGame.getScore());
								rummyGamePlayer.setResult(rummyGame.getResult());
								playersList.add(rummyGamePlayer);
							}
							if (playersList.size() > 0) {
								rummyEvent.setPlayer(playersList);
								((RummyTableActivity) mActivity).setGameResultEvents(rummyEvent);
							}
						}
					}
				}
				if (pickDiscards != null && pickDiscards.size() > 0) {
					for (RummyPickDiscard rummyPick : pickDiscards) {
						if (rummyPick.getType().equalsIgnoreCase(
								"discard")) {

							// Counts one turn for every discard entry in this response, including
							// the entries of other players.
							turnCount = turnCount + 1;

							RummyEvent discardEvent = new RummyEvent();
							discardEvent.setTableId(tableExtraResponce
									.getTableId());
							discardEvent.setFace(rummyPick.getFace());
							discardEvent.setSuit(rummyPick.getSuit());
							discardEvent.setNickName(rummyPick.getNickName());
							((RummyTableActivity) mActivity)
									.addDiscardToPlayer(discardEvent);

						}
					}
				}

				ArrayList<RummyPickDiscard> discardsToShow = new ArrayList<RummyPickDiscard>();
				if (pickDiscards != null && pickDiscards.size() > 0) {
					for (RummyPickDiscard discard : pickDiscards) {
						if (discard.getType().equalsIgnoreCase(
								"discard")) {
							// Collects only the local user's auto-played discards, in response
							// order.
							if (discard.getAutoPlay().equalsIgnoreCase("true")) {
								if (discard.getUserId().equalsIgnoreCase(RummyTablesFragment.this.userData.getUserId())) {
									discardsToShow.add(discard);
								}
							}
						}
					}
					if (discardsToShow.size() > 0) {
						// The newest auto discard is taken out of the user's slot cards below.
						RummyPickDiscard rummyPickDiscard = discardsToShow.get(discardsToShow.size() - 1);
						RummyPlayingCard rummyPlayingCard = new RummyPlayingCard();
						rummyPlayingCard.setFace(rummyPickDiscard
								.getFace());
						rummyPlayingCard.setSuit(rummyPickDiscard
								.getSuit());

						// Runs only when the slots hold more cards than the stack. Only the first
						// card whose face and suit match is removed. If none matches, the removal
						// is called with null.
						if(slotCards!=null&&cardStack!=null)
						if (slotCards.size() > cardStack.size()){

							String face = rummyPlayingCard.getFace();
							String type = rummyPlayingCard.getSuit();
							RummyPlayingCard card = null;
							for (RummyPlayingCard playingCard : slotCards) {
								String fac = playingCard.getFace();
								String suit = playingCard.getSuit();
								if (face.equalsIgnoreCase(fac)&&
										type.equalsIgnoreCase(suit)) {
									card = playingCard;
									break;
								}
							}
							slotCards.remove(card);
							setCardsOnIamBack(slotCards);
						}
					}
					// show the user's own auto-played discards that are still pending
					if (mUserAutoPlayCount != 0) {
						// Worked example with 5 discards: a count of 3 becomes 2, so i = 5 - 2 = 3
						// and index 3 is shown. A count of 1 becomes 0, so i = 5, which is clamped
						// to 4 and the loop shows nothing. A count of 5 or more starts from 0.
						mUserAutoPlayCount -= 1;
						int i = 0;
						if (discardsToShow.size() > 0
								&& mUserAutoPlayCount > -1) {
							if (mUserAutoPlayCount >= discardsToShow.size()) {
								i = 0;
							} else {
								i = discardsToShow.size() - mUserAutoPlayCount;
								if (i == discardsToShow.size()) {
									i = discardsToShow.size() - 1;
								}
							}
							// Stops one before the end, because the newest discard was already
							// handled through the slot cards above.
							for (int j = i; j < discardsToShow.size() - 1; j++) {
								RummyPickDiscard discard = discardsToShow
										.get(j);
								final RummyEvent autoDiscardEvent = new RummyEvent();
								autoDiscardEvent.setFace(discard.getFace());
								autoDiscardEvent.setSuit(discard.getSuit());
								autoDiscardEvent.setAutoPlay(discard.getAutoPlay());
								// The discard's user id must be numeric text, or parseInt throws
								// inside the listener.
								autoDiscardEvent.setUserId(Integer.parseInt(discard
										.getUserId()));
								autoDiscardEvent.setNickName(discard.getNickName());
								autoDiscardEvent.setTableId(tableExtraResponce
										.getTableId());
								RummyPlayingCard card = new RummyPlayingCard();
								card.setFace(autoDiscardEvent.getFace());
								card.setSuit(autoDiscardEvent.getSuit());
								showAutoDiscardedCards(autoDiscardEvent, card);
							}
						}
					}
				}

			}
		}

	};
	private int turnCount = 0;
	private String winnerId = "";
	private String discardedCardChildTag = "";

	private String mGameId = "";

	private HashMap<String,View> mPlayerBoxesForRanks = new HashMap<>();
	private boolean isTourneyBarVisible=false;


	private RummyOnResponseListener tournamentsDetailsListener = new RummyOnResponseListener(RummyTournamentDetailsResponse.class) {

		@Override
		public void onResponse(Object object) {
			if(object!=null){
				mTourneyDetailsResponse = (RummyTournamentDetailsResponse) object;

				// The response code is compared as text. The data field must name the request, or
				// the response is ignored.
				if (mTourneyDetailsResponse.getCode().equalsIgnoreCase("200")){

					if(mTourneyDetailsResponse.getData().equalsIgnoreCase("get_tournament_details")){
						mLevels = mTourneyDetailsResponse.getLevels();
						getLevelTimer();
					}
				}else {

					RummyTLog.d(RummyTablesFragment.TAG,mTourneyDetailsResponse.getCode()+" : tournamentsDetailsListener");
				}
			}
		}
	};

	private RummyOnResponseListener levelsTimerListener = new RummyOnResponseListener(RummyTournamentDetailsResponse.class) {

		@Override
		public void onResponse(Object object) {
			if(object!=null){
				mLevelsResponse = (RummyTournamentDetailsResponse) object;

				if (mLevelsResponse.getCode().equalsIgnoreCase("200")){
					if(mLevelsResponse.getData().equalsIgnoreCase("get_level_timer")){
						setLevelTimer();
					}
				}else {
					RummyTLog.d(RummyTablesFragment.TAG,mLevelsResponse.getCode()+" : tournamentsDetailsListener");
				}
			}
		}
	};

	private RummyOnResponseListener rebuyinListener = new RummyOnResponseListener(RummyTournamentDetailsResponse.class) {

		@Override
		public void onResponse(Object object) {
			if (object != null) {
				RummyTournamentDetailsResponse rebuyinResponse = (RummyTournamentDetailsResponse) object;

				if (rebuyinResponse.getCode().equalsIgnoreCase("200")) {
					if (rebuyinResponse.getData().equalsIgnoreCase("tournament_rebuyin")) {
						// The server's TOURNEY_BALANCE has come before its reply: the new chips show.
						checkTourneyBalance();
					}
				} else {

					RummyTLog.d(RummyTablesFragment.TAG, rebuyinResponse.getCode() + " : tournamentsDetailsListener");
				}
			}
		}
	};

	String strJson = "";
	String comma = ",";
	int flagRejoin = 0;

	public boolean isUserNotDeclaredCards() {
		return userNotDeclaredCards;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.rummy_fragment_game, container, false);
		// Any exception during setup is only logged. The view is still returned, possibly partly
		// initialised.
		try {
			init();
			getUserData();
			setIdsToViews(view);
			setBuildVersion();

			initializePlayerBoxesInList();

			handleBackButton(view);

			setListnersToViews();

			showScreenSize();

			initGameRoom();

			checkGameType();

			if(((RummyTableActivity) mActivity).isIamBackShowing()){
				RummyEvent tableDetailsEvent = null;
				boolean isObjectFound = false;
				for (RummyEvent rummyEvent:RummyUtils.tableDetailsList){

					if(rummyEvent.getEventName().equalsIgnoreCase("get_table_details")){

						RummyTableDetails tableDetails = rummyEvent.getTableDetails();
						if(tableDetails!=null&&tableDetails.getTableId()!=null&&tableDetails.getTableId().equalsIgnoreCase(tableId)
								&&tableDetails.getTournament_table()!=null
								&&tableDetails.getTournament_table().equalsIgnoreCase("yes")){
							// Only this table's own cached entry marks it as a tournament table.
							strIsTourneyTable = "yes";
						}
						if(tableDetails!=null&&tableDetails.getTableId()!=null&&tableDetails.getTableId().equalsIgnoreCase(tableId)){
							tableDetailsEvent = rummyEvent;
							isObjectFound = true;
						}
						if(rummyEvent==tableDetailsEvent&&tableDetails.getGameDetails()!=null){
							// The game id comes from this table's own cached entry.
							mGameId = tableDetails.getGameDetails().getGameId();
							gameid_tourney_tv.setText(mGameId);
						}

					}
					else if (rummyEvent.getEventName().equalsIgnoreCase("players_rank")){

						mTourneyId = rummyEvent.getTournamentId();
						mPlayersRank = rummyEvent;
						mPlayersList = rummyEvent.getPlayers();
						updatePlayersRank();

					}
				}

				// If no cached details match this table, they are requested instead.
				if(!isObjectFound){
					getTableDetails();
				}else if(tableDetailsEvent!=null&&tableDetailsEvent.getTableDetails()!=null){
					handleGetTableDetailsEvent(tableDetailsEvent.getTableDetails(),tableDetailsEvent.getTimestamp());
				}

				checkTournament();

			}else{
				sendAutoPlayStatus();
			}

			setUserOptions(false);

			loadDummyCardsView();

			setTableButtonsUI();

			checkTourneyBalance();
		} catch (Exception e) {
			e.printStackTrace();
			RummyTLog.e(TAG, ""+e);
		}

		return view;
	}

	private void showScreenSize(){
		// get screen width and height
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		float screenHeight = metrics.heightPixels;
		float screenWidth = metrics.widthPixels;
		float ratio = screenWidth / screenHeight;

		// Width divided by height in pixels. For example, 2340x1080 gives 2.17 and 1920x1080 gives
		// 1.78, both FIT_CENTER. 1280x800 gives 1.6, which stretches with FIT_XY.
		if(ratio > 1.73){

			RummyTLog.e("table_debug", "screen size if part");
			iv_table.setScaleType(ImageView.ScaleType.FIT_CENTER);

		}else
		{

			RummyTLog.e("table_debug", "screen size else part");
			iv_table.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		RummyTLog.e("table_debug", "screen width="+screenWidth);
		RummyTLog.e("table_debug", "screen hieght="+screenHeight);
	}


	private void setBuildVersion() {

		TextView ms_version = (TextView) mMeldCardsView.findViewById(R.id.versionNumber_ms);

		TextView gs_version = (TextView) mGameResultsView.findViewById(R.id.versionNumber_gs);

		ms_version.setText(RummyUtils.getVersionNumber(getContext())+"");

		gs_version.setText(RummyUtils.getVersionNumber(getContext())+"");
	}


	private void initializePlayerBoxesInList() {
		// Index 0 is always the user's own box, followed by the other seats in order.
		mPlayerBoxesAll.clear();
		mPlayerBoxesAll.add(mUserPlayerLayout);
		mPlayerBoxesAll.add(mSecondPlayerLayout);
		mPlayerBoxesAll.add(mThirdPlayerLayout);
		mPlayerBoxesAll.add(mFourthPlayerLayout);
		mPlayerBoxesAll.add(mFifthPlayerLayout);
		mPlayerBoxesAll.add(mSixthPlayerLayout);
	}

	private void setTableButtonsUI() {

		RummyTableActivity tableActivity = (RummyTableActivity) mActivity;

		boolean isIamBackShowing = tableActivity.isIamBackShowing();

		if(isGameResultsShowing||isIamBackShowing||isMeldFragmentShowing||isSmartCorrectionShowing){

			tableActivity.hideGameTablesLayout(tableId);
		}else {
			tableActivity.showGameTablesLayout(tableId);
		}
	}

	public void hideQuickAction()
	{
		dismissQuickMenu();
		dismissToolTipView();

	}

	/**
	 * Only acts for this fragment's table. One selected card is clicked again through its view.
	 * Two or more are cleared.
	 */
	public void arrangeSelectedCards(String selectedTableId){
		if(selectedTableId.equalsIgnoreCase(tableId)){
			if (mSelectedCards != null
					&& mSelectedCards.size() == 1) {
				for (RummyPlayingCard card : mSelectedCards) {
					// Card view tags use the form suit + face + "-" + index, the same form built
					// in showQuickAction.
					String selectedCardTag = card.getSuit()
							+ card.getFace() + "-" + card.getIndex();
					LinearLayout layout = getLastSelectedCardView(selectedCardTag);
					layout.performClick();
				}
			} else if (mSelectedCards != null
					&& mSelectedCards.size() > 1) {
				clearSelectedCards();
			}
		}
	}

	public void showQuickAction(String selectedTableId) {
		try
		{
			dismissQuickMenu();
			// The menu is not shown while game results are visible, or for another table.
			if (!(mGameResultsView.getVisibility() == View.VISIBLE)&&selectedTableId.equalsIgnoreCase(tableId)) {
				if (mSelectedCards.size() == 0) {
					dismissQuickMenu();
					return;
				}
				int totalCardsinslots = getTotalCards();
				if (mSelectedCards.size() > 0) {
					int size = mSelectedCards.size();
					final RummyPlayingCard selectedCard = mSelectedCards
							.get(size - 1);
					for (ImageView imgView : mSelectedImgList) {
						String imgTag = String.format("%s",
								imgView.getTag().toString());
						String selectedTag = String.format("%s%s-%s",
								selectedCard.getSuit(),
								selectedCard.getFace(),
								selectedCard.getIndex());
						if (imgTag.equalsIgnoreCase(selectedTag)) {
							// A menu is built only for the selected image whose tag matches the
							// newest selected card.
							mQuickAction = new RummyQuickAction(getContext(), LinearLayout.VERTICAL);
							if (mSelectedCards.size() > 1) {
								mGroupView = new RummyActionItem(ID_GROUP,"GROUP");
								mQuickAction.addActionItem(mGroupView);
								LinearLayout cardLayout = getLastSelectedView(imgView);
								mQuickAction.show(cardLayout);


								if(mIsMelding){
									enableView(mShowBtn);
									mShowBtn.setClickable(true);
								}else {
									disableView(mShowBtn);
									mShowBtn.setClickable(false);
								}

							} else if (totalCardsinslots > 13) {
								mDiscardView = new RummyActionItem(ID_DISCARD, "DISCARD");
								mDiscardView.setTag(selectedTag);

								mQuickAction.addActionItem(mDiscardView);
								LinearLayout cardLayout = getLastSelectedView(imgView);
								animateCard(cardLayout);
								mQuickAction.show(cardLayout);

								enableView(mShowBtn);
								mShowBtn.setClickable(true);


							}
							mQuickAction.setOnActionItemClickListener(new RummyQuickAction.OnActionItemClickListener() {
								@Override
								public void onItemClick(RummyQuickAction source, int pos, int actionId) {
									if (actionId == ID_DISCARD) {
										// With exactly one selected card, this removes that card
										// before the discard is arranged.
										mSelectedCards.remove(mSelectedCards.get(0));
										removeCardAndArrangeCards(mDiscardView);
										mQuickAction.dismiss();

									} else if (actionId == ID_GROUP) {
										groupCards();
									} else {
										meldCards();
									}
								}
							});
							// Only the first matching image gets a menu.
							break;
						}
					}
				}
			}
		} catch (Exception e) {


			// Exceptions are logged and the menu is left dismissed.
			RummyTLog.e("RummyTablesFragment@926",""+e);
		}
	}

	private LinearLayout getLastSelectedCardView(String tag) {
		RelativeLayout parentView = mRummyView.getRootView();
		if (parentView == null)
			return null;
		LinearLayout layTmp = null;
		for (int i = 0; i < parentView.getChildCount(); i++) {
			// Every child of the root view must be a LinearLayout, or this cast throws.
			layTmp = (LinearLayout) parentView.getChildAt(i);
			if (layTmp != null) {
				if (layTmp.getTag() != null) {
					String tagTmp = layTmp.getTag().toString();
					if (tag.equalsIgnoreCase(tagTmp)) {
						return layTmp;
					}
				}
			}
		}
		return null;
	}

	private LinearLayout getLastSelectedView(ImageView view) {
		LinearLayout selectedLayout = null;
		for (LinearLayout layout : mSelectedLayoutList) {
			String tag = view.getTag().toString();
			String layoutTag = layout.getTag().toString();
			if (tag.equalsIgnoreCase(layoutTag)) {
				selectedLayout = layout;
				break;
			}
		}
		return selectedLayout;
	}

	private void loadDummyCardsView() {
		try
		{
			RummyTLog.e(TAG, "loadDummyCardsView@954");
			// Earlier animation data is cleared first, so repeated calls start from a known state.
			clearAnimationData();

			RelativeLayout.LayoutParams layoutParams;
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);

			// Adds 13 invisible closed-card images that fill the dummy layout. The loop index is
			// not used in the body.
			for(int i=12; i>=0; i--)
			{
				ImageView dummyView= new ImageView(mActivity);
				dummyView.setLayoutParams(layoutParams);
				dummyView.setImageResource(R.drawable.rummy_closedcard);
				dummyView.setVisibility(View.INVISIBLE);
				mDummyLayout.addView(dummyView);
				mDummyVies.add(dummyView);
			}

		} catch(Exception e) {
			e.printStackTrace();
			RummyTLog.e(TAG, ""+e);
		}
	}

    public void showDeclareHelpView() {
        // The tooltip appears only for the table currently active in the activity. For any other
        // table, an earlier tooltip is just dismissed.
        if (((RummyTableActivity) mActivity).getActiveTableId().equalsIgnoreCase(tableId))
        {
            showView(mDeclareBtn);
            enableView(mDeclareBtn);
            showView(sortCards);
            showView(mShowBtn);
            // Any earlier tooltip is dismissed first because the field holds only one reference,
            // and replacing it would leave the old one on screen.
            dismissToolTipView();

            simpleTooltip = new SimpleTooltip.Builder(mDeclareBtn.getContext())
                    .anchorView(mDeclareBtn)
                    .text("Please group your cards and click on 'Declare' button.")
                    .gravity(Gravity.TOP)
                    .animated(true)
                    .arrowColor(Color.WHITE)
                    .backgroundColor(Color.WHITE)
                    .transparentOverlay(false)
                    .build();

            simpleTooltip.show();
        }else {

            dismissToolTipView();
        }


    }




    private void dismissToolTipView() {
        try {
            // Dismiss failures are logged and swallowed so that clearing the UI never aborts over
            // the tooltip.
            if (simpleTooltip != null) {
                simpleTooltip.dismiss();

            }
        } catch (Exception e) {

            RummyTLog.e(TAG, "Exception in dismissToolTipView");
        }
    }


    private void setUserOptions(boolean enable) {

        if (enable) {
            showView(sortCards);
            showView(mDropPlayer);
            // Best-of-2 and best-of-3 tables never show the auto-drop checkbox. The type match
            // ignores case.
            if (mTableDetails != null && (mTableDetails.getTableType().equalsIgnoreCase("BEST_OF_2") || mTableDetails.getTableType().equalsIgnoreCase("BEST_OF_3"))){

            }else {
                showView(mAutoDropPlayer);
            }

            showView(mShowBtn);
        } else {
            // When the activity reports the "iamBack" state, disabling is skipped. The options
            // stay as they are and the auto-drop setting is not reset.
            if (((RummyTableActivity) mActivity).isFromIamBack()) {
                return;
            }
            invisibleView(sortCards);
            invisibleView(mDropPlayer);
            invisibleView(mAutoDropPlayer);
            // Hiding the auto-drop checkbox also switches the setting off, so it cannot stay
            // active while invisible.
            setAutoDropSetting(false);

            invisibleView(mShowBtn);
        }

    }

    private void initGameRoom() {

        hidePlayerView();
        hideView(mDeclareBtn);

        disableView(mShowBtn);
        // Clickability is cleared explicitly as well as through disableView().
        mShowBtn.setClickable(false);

        disableView(mDropPlayer);

        disableView(sortCards);
        invisibleView(mUserTimerRootLayout);
        showView((ImageView) mUserPlayerLayout.findViewById(R.id.iv_user_icon));
    }


    private void hidePlayerView() {
        invisibleView(mSecondPlayerLayout);
        invisibleView(mThirdPlayerLayout);
        invisibleView(mFourthPlayerLayout);
        invisibleView( mFifthPlayerLayout);
        invisibleView(mSixthPlayerLayout);
    }

    private void showPlayerView() {
        showView(mSecondPlayerLayout);
        showView(mThirdPlayerLayout);
        showView(mFourthPlayerLayout);
        showView( mFifthPlayerLayout);
        showView(mSixthPlayerLayout);
    }

    private void hideTossCardsView() {
        invisibleView(mUserTossCard);
        invisibleView(mPlayer2TossCard);
        invisibleView(mPlayer3TossCard);
        invisibleView(mPlayer4TossCard);
        invisibleView(mPlayer5TossCard);
        invisibleView(mPlayer6TossCard);
    }

    ////////////////////////////////////////////////// Initialization section////////////////////////////////////////////////////////////////


    @SuppressWarnings("ConstantConditions")
    private void init() {

        // The fragment tag is the table id, so the fragment must be added with its table id as
        // tag. It is compared against the active table id.
        tableId =  getTag();
        // getArguments() must be non-null. Missing keys read as false.
        mIamBack = getArguments().getBoolean("iamBack");
        canShowCardDistributeAnimation = getArguments().getBoolean("canShowAnimation");
        mGamePlayerMap = new HashMap<>();
        mJoinedPlayersList = new ArrayList<>();
        faceDownCardList = new ArrayList<>();
        faceUpCardList = new ArrayList<>();

        // Uses the static mActivity, so that field must be set before init() runs.
        setUpFullScreen();
        mSelectedCards = new ArrayList<>();
        playerCards = new ArrayList<>();
        mCards = new ArrayList<>();
        mSelectedImgList = new ArrayList<>();
        mSelectedLayoutList = new ArrayList<>();
        mGroupList = new ArrayList<>();
        mMeldGroupList = new ArrayList<>();
        mApplication = RummyApplication.getInstance();
        // userData stays null when there is no application instance, and later uses check for
        // that.
        if (mApplication != null) {
            userData = mApplication.getUserData();
        }


    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onDestroy() {
        // Timers are cancelled and the bus unregistered before clearData() so no tick or event
        // reaches views being reset.
        super.onDestroy();
        cancelTimer(meldTimer);
        cancelTimer(playerTurnOutTimer);
        cancelTimer(mGameScheduleTimer);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        clearData();
    }
    /**
     * Builds one entry per tracked event name, repeating the shared player, table and game fields
     * in each entry. Two events "a" and "b" give {"events_list":
     * [{...,"event":"a",...},{...,"event":"b",...}]}. An empty list gives {"events_list": []}.
     */
    private void getTrackSharedPrefs() {


        String[] elements = new String[alTrackList.size()];
        elements = alTrackList.toArray(elements);


        // The separator is reset on every call because it is a field and the last call left it
        // empty.
        comma = ",";
        strJson = "{\"events_list\": [";
        for (int i =0; i < elements.length; i++) {

            // The separator is dropped only after the last entry, so the array stays valid JSON.
            if (i == elements.length - 1) {
                comma = "";
            }

            // Values are pasted into the JSON text without escaping. A double quote or backslash
            // in any stored value makes the parse below fail, and then nothing is sent.
            strJson = strJson + "{";

            strJson = strJson + "\"playerid\":\""+ RummyPrefManagerTracker.getString(mActivity, "userid", "NA")+"\",";
            strJson = strJson + "\"tableid\":\""+ RummyPrefManagerTracker.getString(mActivity,"tableid","NA")+"\",";
            strJson = strJson + "\"gameid\":\""+RummyPrefManagerTracker.getString(mActivity,"gameid","NA")+"\",";
            strJson = strJson + "\"subgameid\":\""+RummyPrefManagerTracker.getString(mActivity,"subgameid","NA")+"\",";
            strJson = strJson + "\"event\":\""+elements[i]+"\",";
            // Each event name doubles as the preference key holding its timestamp. Any missing key
            // yields "NA".
            strJson = strJson + "\"timestamp\":\""+RummyPrefManagerTracker.getString(mActivity,elements[i],"NA")+"\",";
            strJson = strJson + "\"log_level\":\"inf\",";
            strJson = strJson + "\"chipstype\":\""+RummyPrefManagerTracker.getString(mActivity,"chipstype","NA")+"\",";
            strJson = strJson + "\"bet\":\""+RummyPrefManagerTracker.getString(mActivity,"bet","NA")+"\",";
            strJson = strJson + "\"gametype\":\""+RummyPrefManagerTracker.getString(mActivity,"gametype","NA")+"\"";
            strJson = strJson + "}" + comma;

        }

        strJson = strJson + "]}";

        // Parse failures are only logged; the preferences below are cleared anyway.
        try {
            jsonObject = new JSONObject(strJson);

            RummyTLog.e("Json",jsonObject.toString());
            threadRequest();
        } catch (Throwable t) {
            RummyTLog.e("Throwable", "Could not parse malformed JSON: \"" + strJson + "\"");
        }

        // Preferences are cleared whether or not the JSON parsed or the request was queued. The
        // POST runs later on another thread, so it never waits for this.
        RummyPrefManagerTracker.clearPreferences(mActivity);
    }

    private void threadRequest() {

        // The request is queued from a new thread. Volley still delivers the listener callbacks on
        // the main thread.
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    jsonObjectRequest();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();

    }

    private void jsonObjectRequest() {
        // The app's shared queue is looked up once per fragment and reused for later uploads.
        if (VollyQueue == null) {
            VollyQueue =  RummyVolleySingleton.getInstance(mActivity).getRequestQueue();
        }
        String url = RummyUtils.getEventUrl();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
                jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                RummyTLog.e(TAG, response.toString());
                // The track list is cleared only when the POST succeeds. On error the event names
                // stay for the next send, but their timestamp preferences have already been
                // cleared, so a resend reports "NA" for them.
                alTrackList.clear();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

       VollyQueue.add(jsonObjReq);
    }

    public static Context getTableFragment() {
        return mActivity;
    }

    private void clearData() {
        RummyTLog.e("devuser","calling clear data");
        loadDummyCardsView();
        RummyUtils.MELD_REQUEST = null;
        RummyUtils.SHOW_EVENT = null;
        game_id_tb.setText("");
        // Resets the static flag for every table fragment.
        isCardPicked = false;
        turnCount = 0;
        isYourTurn = false;
        userNotDeclaredCards = false;
        isUserDropped = false;
        isGameStarted = false;
        isTossEventRunning = false;
        isCardsDistributing = false;
        isMeldFragmentShowing = false;
        canLeaveTable = true;
        isPlacedShow = false;
        opponentValidShow = false;
        dismissQuickMenu();
        mSelectedCards.clear();
        mIsMelding = false;
        isUserPlacedValidShow = false;
        faceUpCardList.clear();
        faceDownCardList.clear();
        cancelTimer(meldTimer);
        cancelTimer(mGameScheduleTimer);
        cancelTimer(playerTurnOutTimer);
        // Card views are removed before the deck and joker images are hidden, leaving the table
        // empty for the next game.
        mRummyView.removeViews();

        mOpenCard.setVisibility(View.INVISIBLE);
        mUserTossCard.setVisibility(View.GONE);
        mJokerCard.setVisibility(View.GONE);
        mFaceDownCards.setVisibility(View.INVISIBLE);
        mGameShecduleTv.setVisibility(View.INVISIBLE);

        mOpenCard.setVisibility(View.INVISIBLE);
        mOpenJokerCard.setVisibility(View.GONE);
        mClosedCard.setVisibility(View.INVISIBLE);
        cancelTimer(meldTimer);
        cancelTimer(playerTurnOutTimer);

        // Player seats are returned to full opacity before their UI is reset.
        mSecondPlayerLayout.setAlpha(1.0f);
        mThirdPlayerLayout.setAlpha(1.0f);
        mFourthPlayerLayout.setAlpha(1.0f);
        mFifthPlayerLayout.setAlpha(1.0f);
        mSixthPlayerLayout.setAlpha(1.0f);

        resetPlayerUi(mSecondPlayerLayout);
        resetPlayerUi(mThirdPlayerLayout);
        resetPlayerUi(mFourthPlayerLayout);
        resetPlayerUi(mFifthPlayerLayout);
        resetPlayerUi(mSixthPlayerLayout);
        resetPlayerUi(mUserPlayerLayout);

        hideView(mDeclareBtn);

        hideView(mWrongMeldTv);
        setUserOptions(false);

        hideTimerUI();
        mGroupList.clear();
        invisibleView(mPlayer2Cards);
        invisibleView(mPlayer3Cards);
        invisibleView(mPlayer4Cards);
        invisibleView(mPlayer5Cards);
        invisibleView(mPlayer6Cards);
        hideView(mReshuffleView);
        sendTurnUpdateMessage(false);
        if (userData != null) {
            userData.setMiddleJoin(false);
        }
    }


    /**
     * Null-safe, because timers exist only once their phase of the game has started.
     */
    private void cancelTimer(CountDownTimer timer) {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded because onStart() can run again for the same instance, and EventBus throws on a
        // second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void clearAnimationData() {
        mDummyOpenDeckLayout.removeAllViews();
        mDummyOpenDeckLayout.invalidate();
        mDummyLayout.removeAllViews();
        mDummyLayout.invalidate();
        mDummyVies.clear();
    }

    private void animateDiscardCard(final int i, final View fromView) {

        // Animations are skipped while the activity is in the "iamBack" state.
        if (!((RummyTableActivity) mActivity).isFromIamBack()) {
            final RelativeLayout playerDisCardView = fromView.findViewById(R.id.player_discard_dummy_layout);
            playerDisCardView.removeAllViews();
            playerDisCardView.invalidate();


            clearAnimationData();
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(param);
            imageView.setImageResource(R.drawable.rummy_closedcard);
            imageView.setVisibility(View.INVISIBLE);
            playerDisCardView.addView(imageView);

            mDummyVies.add(imageView);
            // clearAnimationData() has just emptied mDummyVies and one view was added, so the list
            // holds exactly one entry here. Any i other than 0 throws IndexOutOfBoundsException.
            ImageView targetView = mDummyVies.get(i);
            targetView.setVisibility(View.VISIBLE);
            RummyTransferAnimation animation = new RummyTransferAnimation(targetView);
            // 80 ms transfer from the player's seat to the open card.
            animation.setDuration(80);
            animation.setListener(new RummyAnimationListener() {
                @Override
                public void onAnimationStart(RummyAnimation a) {
                }

                @Override
                public void onAnimationEnd(RummyAnimation a) {
                    playerDisCardView.removeAllViews();
                    playerDisCardView.invalidate();
                    clearAnimationData();
                }
            });
            animation.setDestinationView(mOpenCard).animate();

        }
    }

    private void animatePickCaCard(final int i, final View toView, final boolean fromClosedDeck, final boolean isSelectedCard) {

        if (!((RummyTableActivity) mActivity).isFromIamBack()) {
            // When the open pile holds a single card and the pick is from the open deck, the open
            // joker image is hidden.
            if (faceUpCardList != null && faceUpCardList.size() == 1) {
                if (!fromClosedDeck)
                    hideView(mOpenJokerCard);
            }
            clearAnimationData();
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            if (fromClosedDeck) {

                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(param);
                imageView.setImageResource(R.drawable.rummy_closedcard);
                imageView.setVisibility(View.INVISIBLE);
                mDummyLayout.addView(imageView);
                mDummyVies.add(imageView);
                // mDummyVies was emptied by clearAnimationData() and holds only the view just
                // added, so i must be 0.
                ImageView targetView = mDummyVies.get(i);

                targetView.setVisibility(View.VISIBLE);
                RummyTransferAnimation animation = new RummyTransferAnimation(targetView);
                animation.setDuration(80);
                animation.setListener(new RummyAnimationListener() {
                    @Override
                    public void onAnimationStart(RummyAnimation a) {
                    }

                    @Override
                    public void onAnimationEnd(RummyAnimation a) {
                        clearAnimationData();
                    }
                });

                if (!isSelectedCard)
                    animation.setDestinationView(toView).animate();
                else {

                    // With a selected card, the animation runs only if the card view has at least
                    // one child. getChildAt() returns null for index -1 when there are no
                    // children.
                    if (mRummyView.getChildAt(mRummyView.getChildCount() - 1) != null)
                        animation.setDestinationView(toView).animate();
                }
            } else {
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(param);
                imageView.setVisibility(View.INVISIBLE);
                // Copies the current open card image so the moving card looks like the face-up
                // card.
                imageView.setImageDrawable(mOpenCard.getDrawable());
                mDummyOpenDeckLayout.removeAllViews();
                mDummyOpenDeckLayout.addView(imageView);
                mDummyVies.add(imageView);
                // As on the closed-deck path, the list holds one view here, so i must be 0.
                ImageView targetView = mDummyVies.get(i);
                targetView.setVisibility(View.VISIBLE);
                RummyTransferAnimation animation = new RummyTransferAnimation(targetView);
                animation.setDuration(80);
                animation.setListener(new RummyAnimationListener() {
                    @Override
                    public void onAnimationStart(RummyAnimation a) {
                    }

                    @Override
                    public void onAnimationEnd(RummyAnimation a) {
                        clearAnimationData();
                    }
                });
                animation.setDestinationView(toView).animate();
            }
        }
    }
    // Waits one second in the background, then starts the card dispatch animation
    class DispathCardsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Runs on the background thread. onPostExecute then starts the animation on the UI
                // thread, even if the sleep was interrupted.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            animateDispatchCards();
        }
    }

    private void dispatchCards() {
        DispathCardsTask task = new DispathCardsTask();
        task.execute();
    }
    private void animateDispatchCards() {
        // count wraps to 0 once it reaches the last index of playerCards. With 4 layouts, count 3
        // resets to 0. With no layouts the bound is -1, so count always resets.
        if (count >= playerCards.size() - 1) {
            count = 0;
        }
    }
    private void setTableData(RummyTableDetails tableData) {
        RummyTLog.e("setTableData","setTableData");
        String gameTypeName = RummyUtils.formatTableName(tableData.getTableType());
        // Static, so the table whose data was set last wins.
        myTableId = "" + tableData.getTableId();
        mTableId.setText(String.format("%s%s", mActivity.getString(R.string.rummy_hash), tableData.getTableId()));
        mGameType.setText(gameTypeName);
        mBet.setText(String.format("%s %s", tableData.getBet(), RummyUtils.getTableType(tableData.getTableCost())));

        RummyPrefManagerTracker.saveString(getContext(), "gametype", ""+String.format("%s %s", tableData.getBet(), RummyUtils.getTableType(tableData.getTableCost())));
        RummyTLog.e("gametype", ""+String.format("%s %s", tableData.getBet(), RummyUtils.getTableType(tableData.getTableCost())));

        String gameType = String.format("%s %s", tableData.getBet(), RummyUtils.getTableType(tableData.getTableCost()));
        // The bet and chip type are recovered by splitting the formatted text on spaces. This
        // expects exactly one space between them. A space inside the bet shifts the tokens, and a
        // missing second token throws.
        String[] arraySplit = gameType.split(" ");

        RummyPrefManagerTracker.saveString(getContext(),"bet",""+arraySplit[0]);
        RummyTLog.e("bet",""+arraySplit[0]);
        RummyPrefManagerTracker.saveString(getContext(),"chipstype",""+arraySplit[1]);
        RummyTLog.e("chipstype",""+arraySplit[1]);

    }

    private void setUpFullScreen() {
        // The flag is set on the activity window, so it affects the whole activity and not just
        // this fragment.
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }


    /**
     * Binds every field to its widget. It must run before setListnersToViews and before anything
     * touches these fields, since they stay null until this runs. The settings list and the drawer
     * come from mActivity, so that activity must hold both ids or this throws.
     */
    private void setIdsToViews(View mView) {
        mPlayer2Cards = mView.findViewById(R.id.player_2_cards);
        mPlayer3Cards = mView.findViewById(R.id.player_3_cards);
        mPlayer4Cards = mView.findViewById(R.id.player_4_cards);
        mPlayer5Cards = mView.findViewById(R.id.player_5_cards);
        mPlayer6Cards = mView.findViewById(R.id.player_6_cards);

        mDummyLayout = mView.findViewById(R.id.dummy_layout);
        mDummyOpenDeckLayout = mView.findViewById(R.id.dummy_open_deck_layout);
        mUserDiscardLaout = mView.findViewById(R.id.user_discard_dummy_layout);

        ((ListView) mActivity.findViewById(R.id.settingsListView)).setOnItemClickListener(this);
        mSubFragment = mView.findViewById(R.id.inner_content_frame);
        mDialogLayout = mView.findViewById(R.id.dialog_layout);

        mReshuffleView = mView.findViewById(R.id.reshuffle_view);
        // The reshuffle view starts hidden, so only a later step can show it.
        hideView(mReshuffleView);
        winnerView = mView.findViewById(R.id.winner_view);
        searchGameView = mView.findViewById(R.id.search_table_view);
        splitRejectedView = mView.findViewById(R.id.split_rjected_view);
        mDummyLayout = mView.findViewById(R.id.dummy_layout);
        mRummyView = mView.findViewById(R.id.rummy_view);
        mGameShecduleTv = mView.findViewById(R.id.game_start_time_tv);
        mWrongMeldTv = mView.findViewById(R.id.wrong_meld_tv);
        mExtraTimeBtn = mView.findViewById(R.id.extra_time_btn);
        sortCards = mView.findViewById(R.id.sort_cards);

        mDropPlayer = mView.findViewById(R.id.drop_player_iv);
        mAutoDropPlayer = mView.findViewById(R.id.auto_drop_player_iv);
        mShowBtn = mView.findViewById(R.id.show_iv);
        mDeclareBtn = mView.findViewById(R.id.declare_iv);
        mSettingsBtn = mView.findViewById(R.id.settings_btn);
        mLeaveTableBtn = mView.findViewById(R.id.exit_btn);
        mLobbyBtn = mView.findViewById(R.id.lobby_back_btn);
        mDrawerLayout = mActivity.findViewById(R.id.drawer_layout);
        // Every call adds another drawer listener. Running this method twice on the same activity
        // leaves two DrawerStateListener instances attached.
        mDrawerLayout.addDrawerListener(new DrawerStateListener());

        mClosedCard = mView.findViewById(R.id.closed_card_iv);
        mUserTimerRootLayout = mView.findViewById(R.id.timer_root_ayout);
        // All the timer roots share the child id player_timer_tv. findViewById on mView would
        // return the first match for every seat, so each lookup is scoped to its own root layout.
        mUserTimerTv =  mUserTimerRootLayout.findViewById(R.id.player_timer_tv);
        mUserAutoTimerRootLayout = mView.findViewById(R.id.auto_timer_root_ayout);
        mUserAutoTimerTv = mUserAutoTimerRootLayout.findViewById(R.id.player_auto_timer_tv);
        mSecondPlayerAutoTimerLayout = mView.findViewById(R.id.player_2_auto_timer_root_ayout);
        // Same scoping rule for player_auto_timer_tv. It is shared by the user's and each
        // opponent's auto-timer root.
        mSecondPlayerAutoTimerTv = mSecondPlayerAutoTimerLayout.findViewById(R.id.player_auto_timer_tv);
        mThirdPlayerAutoTimerLayout = mView.findViewById(R.id.player_3_auto_timer_root_ayout);
        mThirdPlayerAutoTimerTv = mThirdPlayerAutoTimerLayout.findViewById(R.id.player_auto_timer_tv);
        mFourthPlayerAutoTimerLayout = mView.findViewById(R.id.player_4_auto_timer_root_ayout);
        mFourthPlayerAutoTimerTv = mFourthPlayerAutoTimerLayout.findViewById(R.id.player_auto_timer_tv);
        mFifthPlayerAutoTimerLayout = mView.findViewById(R.id.player_5_auto_timer_root_ayout);
        mFifthPlayerAutoTimerTv = mFifthPlayerAutoTimerLayout.findViewById(R.id.player_auto_timer_tv);
        mSixthPlayerAutoTimerLayout = mView.findViewById(R.id.player_6_auto_timer_root_ayout);
        mSixthPlayerAutoTimerTv = mSixthPlayerAutoTimerLayout.findViewById(R.id.player_auto_timer_tv);

        mUserAutoChunksLayout = mView.findViewById(R.id.player_1_auto_chunks_root_ayout);
        mSecondPlayerAutoChunksLayout = mView.findViewById(R.id.player_2_auto_chunks_root_ayout);
        mThirdPlayerAutoChunksLayout = mView.findViewById(R.id.player_3_auto_chunks_root_ayout);
        mFourthPlayerAutoChunksLayout = mView.findViewById(R.id.player_4_auto_chunks_root_ayout);
        mFifthPlayerAutoChunksLayout = mView.findViewById(R.id.player_5_auto_chunks_root_ayout);
        mSixthPlayerAutoChunksLayout = mView.findViewById(R.id.player_6_auto_chunks_root_ayout);


        mGameType = mView.findViewById(R.id.table_type_tv);
        mTableId = mView.findViewById(R.id.table_id_tv);
        mGameType = mView.findViewById(R.id.table_type_tv);
        mPrizeMoney = mView.findViewById(R.id.prize_tv);
        mBet = mView.findViewById(R.id.bet_tv);

        mSecondPlayerLayout = mView.findViewById(R.id.player_2_box);
        mThirdPlayerLayout = mView.findViewById(R.id.player_3_box);
        mFourthPlayerLayout = mView.findViewById(R.id.player_4_box);
        mFifthPlayerLayout = mView.findViewById(R.id.player_5_box);
        mSixthPlayerLayout = mView.findViewById(R.id.player_6_box);
        mUserPlayerLayout = mView.findViewById(R.id.user_details_layout);

        mUserTossCard = mView.findViewById(R.id.user_toss_card);
        mPlayer2TossCard = mView.findViewById(R.id.player_2_toss_card);
        mPlayer3TossCard = mView.findViewById(R.id.player_3_toss_card);
        mPlayer4TossCard = mView.findViewById(R.id.player_4_toss_card);
        mPlayer5TossCard = mView.findViewById(R.id.player_5_toss_card);
        mPlayer6TossCard = mView.findViewById(R.id.player_6_toss_card);

        mOpenCard = mView.findViewById(R.id.open_deck_card_iv);
        mOpenJokerCard = mView.findViewById(R.id.open_jocker_iv);
        mJokerCard = mView.findViewById(R.id.jokerImageView);
        mFaceDownCards = mView.findViewById(R.id.faceDownCards);
        mSecondPlayerTimerLayout = mView.findViewById(R.id.player_2_timer_layout);
        // Opponent timer text is also found under the seat's own timer layout, for the same
        // shared-id reason as the user's timer.
        mSecondPlayerTimerTv = mSecondPlayerTimerLayout.findViewById(R.id.player_timer_tv);
        mThirdPlayerTimerLayout = mView.findViewById(R.id.player_3_timer_layout);
        mThirdPlayerTimerTv = mThirdPlayerTimerLayout.findViewById(R.id.player_timer_tv);
        mFourthPlayerTimerLayout = mView.findViewById(R.id.player_4_timer_layout);
        mFourthPlayerTimerTv = mFourthPlayerTimerLayout.findViewById(R.id.player_timer_tv);
        mFifthPlayerTimerLayout = mView.findViewById(R.id.player_5_timer_layout);
        mFifthPlayerTimerTv =mFifthPlayerTimerLayout.findViewById(R.id.player_timer_tv);
        mSixthPlayerTimerLayout = mView.findViewById(R.id.player_6_timer_layout);
        mSixthPlayerTimerTv = mSixthPlayerTimerLayout.findViewById(R.id.player_timer_tv);
        mGameResultsView = mView.findViewById(R.id.game_results_view);

        mMeldCardsView = mView.findViewById(R.id.meld_cards_view);
        mSmartCorrectionView = mView.findViewById(R.id.sc_view);
        // Gives the card view a reference back to this fragment. It depends on mRummyView being
        // assigned above.
        mRummyView.setTableFragment(this);
        mGameDeckLayout = mView.findViewById(R.id.game_deck_layout);
        mGameLogoIv = mView.findViewById(R.id.game_taj_logo_iv);

        levelTimerLayout = mView.findViewById(R.id.levelTimerLayout);
        tourneyBar = mView.findViewById(R.id.tourneyBar);
        tourney_expanded_layout =  mView.findViewById(R.id.tourney_expanded_layout);

        normal_game_bar = mView.findViewById(R.id.normal_game_bar);
        levelTimerValue = mView.findViewById(R.id.levelTimerValue);
        level_number_tv = mView.findViewById(R.id.level_number_tv);
        expandTourneyInfo =  mView.findViewById(R.id.expandTourneyInfo);
        collapseTourneyInfo =  mView.findViewById(R.id.collapseTourneyInfo);
        tourney_type_tv =  mView.findViewById(R.id.tourney_type_tv);
        entry_tourney_tv =  mView.findViewById(R.id.entry_tourney_tv);
        bet_tourney_tv =  mView.findViewById(R.id.bet_tourney_tv);
        rebuy_tourney_tv =  mView.findViewById(R.id.rebuy_tourney_tv);
        rank_tourney_tv =  mView.findViewById(R.id.rank_tourney_tv);
        balance_tourney_tv =  mView.findViewById(R.id.balance_tourney_tv);
        tourney_prize_tv =  mView.findViewById(R.id.tourney_prize_tv);
        game_level_tv =  mView.findViewById(R.id.game_level_tv);
        tid_tourney_tv =  mView.findViewById(R.id.tid_tourney_tv);
        gameid_tourney_tv =  mView.findViewById(R.id.gameid_tourney_tv);
        game_id_tb =  mView.findViewById(R.id.game_id_tb);



        player_2_autoplay_box =  mView.findViewById(R.id.player_2_autoplay_box);
        player_3_autoplay_box =  mView.findViewById(R.id.player_3_autoplay_box);
        player_4_autoplay_box =  mView.findViewById(R.id.player_4_autoplay_box);
        player_5_autoplay_box =  mView.findViewById(R.id.player_5_autoplay_box);
        player_6_autoplay_box =  mView.findViewById(R.id.player_6_autoplay_box);

        autoplay_count_player_2 =  mView.findViewById(R.id.autoplay_count_player_2);
        autoplay_count_player_3 =  mView.findViewById(R.id.autoplay_count_player_3);
        autoplay_count_player_4 =  mView.findViewById(R.id.autoplay_count_player_4);
        autoplay_count_player_5 =  mView.findViewById(R.id.autoplay_count_player_5);
        autoplay_count_player_6 =  mView.findViewById(R.id.autoplay_count_player_6);


        iv_table = mView.findViewById(R.id.iv_table);
        ll_discard_card_arrow = mView.findViewById(R.id.ll_discard_card_arrow);
        btn_leave_table_game_result = mView.findViewById(R.id.btn_leave_table_game_result);

    }

    /**
     * Needs the fields from setIdsToViews. Calling this first throws NullPointerException on the
     * first listener set.
     */
    private void setListnersToViews() {
        sortCards.setOnClickListener(this);

        mSettingsBtn.setOnClickListener(this);
        mFaceDownCards.setOnClickListener(this);
        mOpenCard.setOnClickListener(this);
        mDropPlayer.setOnClickListener(this);
        mLeaveTableBtn.setOnClickListener(this);
        mShowBtn.setOnClickListener(this);
        mDeclareBtn.setOnClickListener(this);
        mLobbyBtn.setOnClickListener(this);
        mExtraTimeBtn.setOnClickListener(this);
        expandTourneyInfo.setOnClickListener (this);
        collapseTourneyInfo.setOnClickListener (this);
        tourney_expanded_layout.setOnClickListener (this);
        ll_discard_card_arrow.setOnClickListener(this);
        btn_leave_table_game_result.setOnClickListener(this);
        // The auto-drop checkbox gets its own change listener instead of the fragment's click
        // handler, so it reacts to programmatic setChecked as well as taps.
        mAutoDropPlayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The drop button is hidden whichever way the box is toggled.
                invisibleView(mDropPlayer);
                setAutoDropSetting(isChecked);
            }
        });
    }

    /**
     * setChecked fires the change listener only when the state actually changes. A new value
     * therefore also hides the drop button and updates autoDropPlayerFlag through
     * setAutoDropSetting. Passing the current value does nothing.
     */
    private void setAutoDropCheck(boolean isChecked) {
        RummyTLog.e("myTableId", "" + myTableId);
        mAutoDropPlayer.setChecked(isChecked);
    }

    private void setAutoDropSetting(boolean autoDrop) {
        RummyTLog.e("myTableId", "" + myTableId);
        // The flag is assigned before setChecked. When this runs inside the change listener, the
        // box already holds this value, so setChecked does not fire again and there is no
        // recursion.
        autoDropPlayerFlag = autoDrop;
        // Called directly with a new value, this setChecked fires the listener, which re-enters
        // this method with the same value. The inner setChecked is then a no-op.
        mAutoDropPlayer.setChecked(autoDropPlayerFlag);
    }

    // The game id is the part of the shown text before the first "-".
    private String getGameId() {
        RummyTLog.e("game_id_tb", "" + game_id_tb.getText());
        String game_id = ""+game_id_tb.getText();
        // split takes a regex, but "-" has no special meaning there, so it splits on literal
        // dashes. "1234-5" gives "1234". Text with no dash comes back whole, and empty text gives
        // an empty id.
        String[] splitArray  = game_id.split("-");
        game_id = splitArray[0];
        return game_id;
    }

    public boolean isActionPerformed() {
        return actionPerformed;
    }

	@Override
	public void onClick(View v) {
		// Set on every click, before any view is matched.
		actionPerformed = true;
		RummyTLog.e("devuser","clicked view id="+v.getId()+" ");
		RummyTLog.e("devuser","clicked view ="+v+" ");
		if(v == mLobbyBtn) {

			dismissQuickMenu();
			((RummyTableActivity)mActivity).setIsBackPressed(true);
			RummyUtils.SHOW_LOBBY = true;
			((RummyBaseActivity)mActivity).showLobbyScreen();

		} else if(v == mFaceDownCards) {

			dismissQuickMenu();
			// The group list is re-read from the view before picking, so the new card is appended
			// to the arrangement currently on screen.
			mGroupList = mRummyView.getUpdatedCardsGroup();
			if(mGroupList != null && mGroupList.size() > 0) {

				pickCardFromClosedDeck();

			}

		} else if(v == mOpenCard) {

			dismissQuickMenu();
			mGroupList = mRummyView.getUpdatedCardsGroup();
			if(mGroupList != null && mGroupList.size() > 0) {

				pickCardFromOpenDeck();

			}

		} else if(v == mLeaveTableBtn) {

			dismissQuickMenu();
			int totalCards = getTotalCards();
			if (strIsTourneyTable!= null && strIsTourneyTable.equalsIgnoreCase("yes")){
				if (tableId != null) {
					if (isTourneyEnd){
						mActivity.finish();
					}else {
						// Leaving is offered on a middle join, or when leaving is allowed and the
						// hand holds at most 13 cards. With 14 the user has picked and not yet
						// discarded.
						if (userData.isMiddleJoin()||(canLeaveTable&&(totalCards<=13))){
							showLeaveTourneyDialog();
						}else {
							String dialogMsg = "";
							// Only the first matching state chooses the message, so a 14-card hand
							// shows the pick message even while a toss or distribution is running.
							if(totalCards == 14) {
								dialogMsg = getString(R.string.rummy_leave_table_pick_card);
							}else if(isTossEventRunning) {
								dialogMsg = getString(R.string.rummy_leave_table_toss);
							}else if(isCardsDistributing) {
								dialogMsg = getString(R.string.rummy_leave_table_card_distribution);
							}else if(isUserPlacedValidShow) {
								dialogMsg = getString(R.string.rummy_leave_table_show);
							}else {
								dialogMsg = getString(R.string.rummy_leave_table_info);
							}
							showGenericDialog(mActivity, dialogMsg);
						}

					}

				} else {
					// With no table id the activity closes without any leave request.
					mActivity.finish();
				}
			}else {
				// A dropped player is always offered the leave dialog, whatever the card count or
				// flags.
				if (isUserDropped) {
					showLeaveTableDialog();
				} else {
					if (userData.isMiddleJoin()||(canLeaveTable&&(totalCards<=13))){
						showLeaveTableDialog();
					}else {
						String dialogMsg = "";
						if(totalCards == 14) {
							dialogMsg = getString(R.string.rummy_leave_table_pick_card);
						}else if(isTossEventRunning) {
							dialogMsg = getString(R.string.rummy_leave_table_toss);
						}else if(isCardsDistributing) {
							dialogMsg = getString(R.string.rummy_leave_table_card_distribution);
						}else if(isUserPlacedValidShow) {
							dialogMsg = getString(R.string.rummy_leave_table_show);
						}else {
							dialogMsg = getString(R.string.rummy_leave_table_info);
						}
						showGenericDialog(mActivity, dialogMsg);
					}
				}
			}

		} else if(v == mSettingsBtn) {

			toggleNavigationMenu();

		} else if(v == mExtraTimeBtn) {

			turnExtraTime();

		} else if(v == sortCards) {

			dismissQuickMenu();
			sortPlayerCards();

		} else if(v == mDropPlayer) {
			disableView(mDropPlayer);
			dismissQuickMenu();
			showDropDialog();

		} else if(v == mShowBtn) {
			// The button is disabled and made unclickable before the dialog opens, so a second tap
			// cannot place the show again.
			disableView(mShowBtn);
			mShowBtn.setClickable(false);
			userPlacedShow = true;
			RummySoundPoolManager.getInstance().playSound(R.raw.rummy_toss);
			RummyVibrationManager.getInstance().vibrate(1);
			mRummyView.getPlayerDiscardCard().setVisibility(View.INVISIBLE);
			showPlaceShowDialog(v);

		} else if(v == mDeclareBtn) {
			RummySoundPoolManager.getInstance().playSound(R.raw.rummy_toss);
			RummyVibrationManager.getInstance().vibrate(1);
			mRummyView.getPlayerDiscardCard().setVisibility(View.INVISIBLE);
			launchMeldFragment();

		} else if (v == expandTourneyInfo){
			animateTourneyInfo(true);

		} else if (v == collapseTourneyInfo){
			animateTourneyInfo(false);

		} else if (v == tourney_expanded_layout){
			if (isTourneyBarVisible){
				animateTourneyInfo(false);
			}else {
				animateTourneyInfo(true);
			}
		}else if (v == ll_discard_card_arrow){
			((RummyTableActivity)mActivity).setUpPlayerDiscards();
		}else if (v == btn_leave_table_game_result){
			dismissQuickMenu();
			int totalCards = getTotalCards();
			// Applies the same leave rules as the leave-table button.
			if (strIsTourneyTable.equalsIgnoreCase("yes")){
				if (tableId != null) {
					if (isTourneyEnd){
						mActivity.finish();
					}else {
						if (userData.isMiddleJoin()||(canLeaveTable&&(totalCards<=13))){
							showLeaveTourneyDialog();
						}else {
							String dialogMsg = "";
							if(totalCards == 14) {
								dialogMsg = getString(R.string.rummy_leave_table_pick_card);
							}else if(isTossEventRunning) {
								dialogMsg = getString(R.string.rummy_leave_table_toss);
							}else if(isCardsDistributing) {
								dialogMsg = getString(R.string.rummy_leave_table_card_distribution);
							}else if(isUserPlacedValidShow) {
								dialogMsg = getString(R.string.rummy_leave_table_show);
							}else {
								dialogMsg = getString(R.string.rummy_leave_table_info);
							}
							showGenericDialog(mActivity, dialogMsg);
						}

					}

				} else {
					mActivity.finish();
				}
			}else {
				if (isUserDropped) {
					showLeaveTableDialog();
				} else {
					if (userData.isMiddleJoin()||(canLeaveTable&&(totalCards<=13))){
						showLeaveTableDialog();
					}else {
						String dialogMsg = "";
						if(totalCards == 14) {
							dialogMsg = getString(R.string.rummy_leave_table_pick_card);
						}else if(isTossEventRunning) {
							dialogMsg = getString(R.string.rummy_leave_table_toss);
						}else if(isCardsDistributing) {
							dialogMsg = getString(R.string.rummy_leave_table_card_distribution);
						}else if(isUserPlacedValidShow) {
							dialogMsg = getString(R.string.rummy_leave_table_show);
						}else {
							dialogMsg = getString(R.string.rummy_leave_table_info);
						}
						showGenericDialog(mActivity, dialogMsg);
					}
				}
			}
		}

	}

	private void animateTourneyInfo(boolean isExpand){
		RummySlideAnimation slideAnim;
		if (isExpand){
			// Expanding slides the height from 0 to tourneyInfoMaxHeight, and collapsing runs the
			// same range reversed.
			slideAnim = new RummySlideAnimation(tourney_expanded_layout,0,tourneyInfoMaxHeight);
			showView(collapseTourneyInfo);
			hideView(expandTourneyInfo);
			// The flag is set before the animation starts, so a tap on the layout during the 400
			// ms slide already toggles the other way.
			isTourneyBarVisible = true;
		}else {
			slideAnim = new RummySlideAnimation(tourney_expanded_layout,tourneyInfoMaxHeight,0);
			hideView(collapseTourneyInfo);
			showView(expandTourneyInfo);
			isTourneyBarVisible= false;
		}
		slideAnim.setInterpolator(new AccelerateInterpolator());
		slideAnim.setDuration(400);
		tourney_expanded_layout.setAnimation(slideAnim);
		tourney_expanded_layout.startAnimation(slideAnim);
	}

	private void requestSplit() {

		// The schedule timer and result screen are cleared, and isSplitRequested is set, before
		// sending. A stopped engine is only logged, so these changes stay in place even when
		// nothing is sent.
		cancelTimer(mGameScheduleTimer);
		removeGameResultFragment();
		isSplitRequested = true;

		RummySplitRequest request = new RummySplitRequest();
		request.setUuid(RummyUtils.generateUuid());
		request.setTableId(tableId);
		request.setCommand("split");
		request.setUserId(userData.getUserId());
		request.setNick_name(userData.getNickName());

		try {

			RummyGameEngine.getInstance().sendRequestToEngine(mActivity, RummyUtils.getObjXMl(request), splitListner);

		} catch (RummyGameEngineNotRunning exception) {
			RummyTLog.d(TAG, "doMelds" + exception.getLocalizedMessage());
		}
	}
	public void showLeaveTableDialog(){
		mLeaveDialog = getLeaveTableDialog(mActivity, mActivity.getString(R.string.rummy_leave_table_msg),1);
		// Tapping the close icon or the outer container dismisses the dialog without leaving.
		ImageView closeBtn = (ImageView) mLeaveDialog.findViewById(R.id.popUpCloseBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLeaveDialog.dismiss();
			}
		});

		LinearLayout layout = (LinearLayout) mLeaveDialog.findViewById(R.id.ll_main_container_leave_table);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mLeaveDialog.dismiss();
			}
		});

		Button yes_btn = (Button) mLeaveDialog.findViewById(R.id.yes_btn);
		yes_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mLeaveDialog.dismiss();
				if(tableId != null) {
					// Tournament tables leave through leaveTournament and others through
					// leaveTable. Without a table id the activity is finished instead.
					if (strIsTourneyTable.equalsIgnoreCase("yes")){
						leaveTournament();
					}else {
						leaveTable();
					}
				} else {

					mActivity.finish();

				}
			}
		});

		Button no_btn = (Button) mLeaveDialog.findViewById(R.id.no_btn);
		no_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mLeaveDialog.dismiss();
			}
		});

		mLeaveDialog.show();
	}

	public void showLeaveTourneyDialog(){
		// Built with a different type argument than the leave-table dialog, and only the yes and
		// no buttons get handlers here.
		mLeaveDialog = getLeaveTableDialog(mActivity, mActivity.getString(R.string.rummy_leave_table_msg),3);
		Button yes_btn = (Button) mLeaveDialog.findViewById(R.id.yes_btn);
		yes_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mLeaveDialog.dismiss();
				if(tableId != null) {
					leaveTournament();
				} else {
					mActivity.finish();
				}
			}
		});

		Button no_btn = (Button) mLeaveDialog.findViewById(R.id.no_btn);
		no_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mLeaveDialog.dismiss();
			}
		});

		mLeaveDialog.show();
	}

	/**
	 * The drawer opens from the right edge, and the quick menu is dismissed only when opening.
	 */
	private void toggleNavigationMenu() {

		if(mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {

			mDrawerLayout.closeDrawer(Gravity.RIGHT);

		} else {

			mDrawerLayout.openDrawer(Gravity.RIGHT);

			dismissQuickMenu();

		}

	}

	private void pickCardFromClosedDeck() {

		int totalCards = getTotalCards();
		if(canPickCard(totalCards)) {
			if(totalCards < 14) {
				RummySoundPoolManager.getInstance().playSound(R.raw.rummy_pick_discard);
				RummyVibrationManager.getInstance().vibrate(1);
				clearSelectedCards();
				if(faceDownCardList != null && faceDownCardList.size() > 0) {
					// The closed deck's top is its last element, and it is removed only after
					// cardPick and addCardToStack have used it. An empty or null deck leaves the
					// pick as a no-op apart from the sound and cleared selection.
					RummyPlayingCard card = faceDownCardList.get((faceDownCardList.size() - 1));
					cardPick(card.getSuit(), card.getFace(), "face_down");
					addCardToStack(card);
					faceDownCardList.remove(faceDownCardList.size() - 1);
				}
			}
		}
	}

	private void pickCardFromOpenDeck() {

		int totalCards = getTotalCards();

		if(canPickCard(totalCards)) {

			if(totalCards < 14) {

				RummyPlayingCard card = faceUpCardList.get((faceUpCardList.size() - 1));
				// isCardPicked is static, so every instance of this fragment shares its value.
				// When it is false the joker checks below are skipped and the top open card is
				// taken as is.
				if (isCardPicked) {
					RummyTLog.w(TAG, "Not the first card");
					// A card whose face matches the joker's is refused after the first turn. On
					// the first turn it is refused too, unless it is the only card in the open
					// pile.
					if (mJockerCard != null && ((mJockerCard.getFace().equalsIgnoreCase(card.getFace()) && turnCount > 1) || (mJockerCard.getFace().equalsIgnoreCase(card.getFace()) && turnCount <= 1 && faceUpCardList.size() >1))) {

						showJokerInfo();

					} else {
						// The same turn and pile-size rule applies to a card with face "0".
						if (turnCount > 1 && card.getFace().equalsIgnoreCase("0")) {
							showJokerInfo();
						} else if (turnCount <= 1 && card.getFace().equalsIgnoreCase("0") && faceUpCardList.size() >1) {
							showJokerInfo();
						} else {
							// When the joker's face is "0", cards with face "1" fall under the
							// same rule.
							if (turnCount > 1 && mJockerCard != null && mJockerCard.getFace().equalsIgnoreCase("0") && card.getFace().equalsIgnoreCase("1")) {
								showJokerInfo();
							} else if (turnCount <= 1 && mJockerCard != null && mJockerCard.getFace().equalsIgnoreCase("0") && card.getFace().equalsIgnoreCase("1") && faceUpCardList.size() >1) {
								showJokerInfo();
							} else {
								clearSelectedCards();
								RummySoundPoolManager.getInstance().playSound(R.raw.rummy_pick_discard);
								RummyVibrationManager.getInstance().vibrate(1);
								// The schedule text, which may still show a joker or wait message,
								// is hidden once a pick goes through.
								mGameShecduleTv.setVisibility(View.INVISIBLE);
								cardPick(card.getSuit(), card.getFace(), "face_up");
								addCardToStack(card);
								// The open pile's top is its last element. After taking it, the
								// new last element is shown, or both open-card views are hidden
								// once the pile is empty.
								faceUpCardList.remove(faceUpCardList.size() - 1);
								if (faceUpCardList.size() > 0) {
									setOpenCard(faceUpCardList.get(faceUpCardList.size() - 1));
								} else {
									mOpenJokerCard.setVisibility(View.INVISIBLE);
									mOpenCard.setVisibility(View.INVISIBLE);
								}
							}
						}
					}
					
				} else {
					RummyTLog.w(TAG, "Picking first card");
					clearSelectedCards();
					RummySoundPoolManager.getInstance().playSound(R.raw.rummy_pick_discard);
					RummyVibrationManager.getInstance().vibrate(1);
					mGameShecduleTv.setVisibility(View.INVISIBLE);
					cardPick(card.getSuit(), card.getFace(), "face_up");
					addCardToStack(card);
					faceUpCardList.remove(faceUpCardList.size() - 1);
					if (faceUpCardList.size() > 0) {
						setOpenCard(faceUpCardList.get(faceUpCardList.size() - 1));
					} else {
						mOpenJokerCard.setVisibility(View.INVISIBLE);
						mOpenCard.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Reuses the schedule text view to tell the user why the open card cannot be picked.
	 */
	private void showJokerInfo() {

		mGameShecduleTv.setVisibility(View.VISIBLE);
		mGameShecduleTv.setText(mActivity.getString(R.string.rummy_joker_card_pick_info_msg));
	}

	/**
	 * The deck click handlers refresh mGroupList from the view before this is called, and the
	 * grouped view is redrawn after every add.
	 */
	public void addCardToStack(RummyPlayingCard card) {

		// With more than six groups the card joins the last group instead of opening a new one
		if (mGroupList.size() > 6) {
			ArrayList<RummyPlayingCard> lastGroup = mGroupList.get(mGroupList.size() - 1);
			lastGroup.add(card);
			setGroupView(false);
		} else {
			ArrayList<RummyPlayingCard> newGroup = new ArrayList<RummyPlayingCard>();
			newGroup.add(card);
			mGroupList.add(newGroup);
			setGroupView(false);
		}
	}

	private boolean canPickCard(int totalCards) {

		// Picking is allowed only with exactly 13 cards on your own turn. At 14 (or more) on your
		// turn the pick message is shown, and off-turn any count gets the wait message.
		if(totalCards > 13 && isYourTurn) {
			mGameShecduleTv.setText(R.string.rummy_card_pick_msg);
			mGameShecduleTv.setVisibility(View.VISIBLE);
			return false;
		} else if(totalCards == 13 && isYourTurn) {
			return true;
		} else {
			mGameShecduleTv.setText(R.string.rummy_info_wait_for_turn);
			mGameShecduleTv.setVisibility(View.VISIBLE);
			return false;
		}
	}


    /**
     * Builds one card view, wires its selection menu and appends it to the hand. Any exception is
     * logged and the card is not added, because the add calls run last.
     */
    private void addCardToRummyView(final RummyPlayingCard playerCard, int position) {
        try {
            final LinearLayout cardLayout = mRummyView.getCard();

            final ImageView cardImg = (ImageView) cardLayout
                    .findViewById(R.id.cardImageView);

            final ImageView jokerImg = (ImageView) cardLayout
                    .findViewById(R.id.jokerCardImg);

            String card_imgName = String.format("%s%s", playerCard.getSuit(),
                    playerCard.getFace());

            // A card is marked as joker when its face equals the joker's face, or when its face is
            // "1" and the joker's face is "0". With no joker card set, the marker's visibility is
            // left unchanged.
            if (mJockerCard != null) {
                if (playerCard != null
                        && playerCard.getFace().equalsIgnoreCase(
                        mJockerCard.getFace())) {
                    jokerImg.setVisibility(View.VISIBLE);
                } else if (playerCard != null
                        && playerCard.getFace().equalsIgnoreCase("1")) {
                    if (mJockerCard.getFace().equalsIgnoreCase("0")) {
                        jokerImg.setVisibility(View.VISIBLE);
                    } else {
                        jokerImg.setVisibility(View.GONE);
                    }
                } else {
                    jokerImg.setVisibility(View.GONE);
                }
            }

            int pPicId = mActivity.getResources().getIdentifier(card_imgName,
                    "drawable", mActivity.getPackageName());
            cardImg.setVisibility(View.VISIBLE);
            cardImg.setImageResource(pPicId);
            // The tag is suit, face, "-", position. For example, suit S, face F at position 3
            // gives "SF-3". The click handler and groupCards rebuild this same string from
            // getIndex, so setIndex must store the same position.
            final String cardId = String.format("%s-%s", card_imgName,
                    String.valueOf(position));
            cardImg.setTag(cardId);
            cardLayout.setTag(cardId);
            playerCard.setIndex(String.valueOf(position));
            cardImg.setId(position);
            cardLayout.setId(position);
            cardLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    final ImageView cardSelectImage = (ImageView) view.findViewById(R.id.cardImageViewSelected);
                    showView(cardSelectImage);
                    int totalSize = getTotalCards();
                    // Tapping a card that is already selected deselects it. The menu is then
                    // rebuilt for the last card still selected, and the method returns so the card
                    // is not added again.
                    for (RummyPlayingCard cardObj : mSelectedCards) {
                        String selectedViewTag = String.format("%s", view
                                .getTag().toString());
                        String actualCardId = String.format("%s%s-%s",
                                cardObj.getSuit(), cardObj.getFace(),
                                cardObj.getIndex());
                        if (selectedViewTag
                                .equalsIgnoreCase(actualCardId)) {
                            hideView(cardSelectImage);
                            view.clearAnimation();
                            dismissQuickMenu();
                            // Removing from mSelectedCards during the for-each is followed by the
                            // return below, so iteration never resumes on the changed list.
                            mSelectedCards.remove(cardObj);
                            mSelectedImgList.remove(cardImg);
                            mSelectedLayoutList.remove(cardLayout);
                            disableView(mShowBtn);
                            mShowBtn.setClickable(false);

                            if (mSelectedCards.size() > 0) {
                                RummyPlayingCard lastSelectedCard = mSelectedCards
                                        .get(mSelectedCards.size() - 1);

                                for (ImageView imageView : mSelectedImgList) {
                                    String selectedImageTag = String
                                            .format("%s", imageView.getTag()
                                                    .toString());
                                    String viewTag = String.format(
                                            "%s%s-%s", lastSelectedCard.getSuit(),
                                            lastSelectedCard.getFace(),
                                            lastSelectedCard.getIndex());
                                    if (selectedImageTag
                                            .equalsIgnoreCase(viewTag)) {
                                        mQuickAction = new RummyQuickAction(view
                                                .getContext(),
                                                LinearLayout.VERTICAL);

                                        // GROUP is offered whenever two or more cards are
                                        // selected. DISCARD is offered only for a single selected
                                        // card while the groups hold more than 13 cards in total.
                                        if (mSelectedCards.size() > 1) {
                                            mGroupView = new RummyActionItem(
                                                    ID_GROUP, "GROUP");

                                            mQuickAction.addActionItem(mGroupView);

                                            mQuickAction
                                                    .show(getLastSelectedView(imageView));

                                            // The Show button is usable with a multi-card
                                            // selection only while melding. A single discardable
                                            // card always enables it.
                                            if (mIsMelding) {
                                                enableView(mShowBtn);
                                                mShowBtn.setClickable(true);
                                            } else {
                                                disableView(mShowBtn);
                                                mShowBtn.setClickable(false);
                                            }
                                        } else if (totalSize > 13) {
                                            /** show action items **/
                                            mDiscardView = new RummyActionItem(
                                                    ID_DISCARD,
                                                    "DISCARD");
                                            mDiscardView.setTag(viewTag);
                                            mQuickAction
                                                    .addActionItem(mDiscardView);
                                            LinearLayout layout = getLastSelectedView(imageView);
                                            animateCard(layout);
                                            mQuickAction.show(layout);
                                            enableView(mShowBtn);
                                            mShowBtn.setClickable(true);
                                        }
                                        setItemClick();
                                        break;
                                    }
                                }
                            }
                            return;
                        }
                    }

                    mSelectedCards.add(playerCard);
                    mSelectedImgList.add(cardImg);
                    mSelectedLayoutList.add(cardLayout);

                    animateCard(view);

                    dismissQuickMenu();
                    mQuickAction = new RummyQuickAction(view.getContext(),
                            LinearLayout.VERTICAL);
                    if (mSelectedCards.size() > 1) {
                        mGroupView = new RummyActionItem(ID_GROUP, "GROUP");
                        mQuickAction.addActionItem(mGroupView);
                        mQuickAction.show(view);
                        if (mIsMelding) {
                            enableView(mShowBtn);
                            mShowBtn.setClickable(true);
                        } else {
                            disableView(mShowBtn);
                            mShowBtn.setClickable(false);
                        }

                    } else if (totalSize > 13) {

                        String viewTag = String.format("%s", view.getTag()
                                .toString());

                        /** show action items **/
                        mDiscardView = new RummyActionItem(ID_DISCARD, "DISCARD");
                        mDiscardView.setTag(viewTag);
                        mQuickAction.addActionItem(mDiscardView);
                        mQuickAction.show(view);
                        setDiscardCard(playerCard);
                        enableView(mShowBtn);
                        mShowBtn.setClickable(true);
                    }
                    setItemClick();
                }

                private void setItemClick() {
                    mQuickAction
                            .setOnActionItemClickListener(new RummyQuickAction.OnActionItemClickListener() {
                                @Override
                                public void onItemClick(
                                        RummyQuickAction source, int pos,
                                        int actionId) {
                                    // Action id 1 is DISCARD, 2 is GROUP, and any other id melds.
                                    // Before a discard, the groups are refreshed from the view so
                                    // the tag lookup sees the current arrangement.
                                    if (actionId == ID_DISCARD) {
                                        mGroupList = mRummyView
                                                .getUpdatedCardsGroup();

                                        // This removes the card this listener was created for, not
                                        // necessarily the last card selected.
                                        mSelectedCards.remove(playerCard);
                                        removeCardAndArrangeCards(mDiscardView);
                                        mQuickAction.dismiss();
                                    } else if (actionId == ID_GROUP) {
                                        groupCards();
                                    } else {
                                        meldCards();
                                    }

                                }
                            });
                }

            });

            playerCards.add(cardLayout);
            mRummyView.addCard(cardLayout);
        } catch (Exception e) {
            RummyTLog.e(TAG, "Exception :: addCardToRummyView "
                    + e.getMessage());
        }
    }

    /**
     * getDiscardedCard must return a card here, since its fields are read without a null check.
     * The selection is cleared before the new group's cards leave the hand.
     */
    private void meldCards() {
        ArrayList<RummyPlayingCard> meldedCardGroup = new ArrayList<RummyPlayingCard>();
        RummyPlayingCard playerCard = getDiscardedCard();
        String meldedCard = String.format("%s%s%s", playerCard.getSuit(),
                playerCard.getFace(), playerCard.getIndex());
        for (RummyPlayingCard cardObj : mSelectedCards) {
            String cardId = String
                    .format("%s%s%s", cardObj.getSuit(),
                            cardObj.getFace(),
                            cardObj.getIndex());
            if (!cardId.equalsIgnoreCase(meldedCard)) {
                meldedCardGroup.add(cardObj);
            }
        }

        mMeldGroupList.add(meldedCardGroup);
        mSelectedCards.clear();
        removeCardsOnMeld(meldedCardGroup);
    }

    private void setDiscardCard(RummyPlayingCard card) {
        mDiscardedCard = card;
    }

    /**
     * Counts the cards across all groups. An empty list gives 0.
     */
    private int getTotalCards() {
        int totalCards = 0;
        for (ArrayList<RummyPlayingCard> cardGroup : mGroupList) {
            for (RummyPlayingCard cardObj : cardGroup) {
                totalCards = totalCards + 1;
            }
        }
        return totalCards;
    }

    /**
     * Both loops run backwards so that remove(j) does not shift elements that are still to be
     * visited. The selected cards are then appended as one new group, and mGroupList is replaced
     * by the view's groups after setGroupView.
     */
    private void groupCards() {
        for (int i = mGroupList.size() - 1; i >= 0; i--) {
            ArrayList<RummyPlayingCard> cardGroup = mGroupList.get(i);
            for (int j = cardGroup.size() - 1; j >= 0; j--) {
                RummyPlayingCard cardObj = cardGroup.get(j);
                String cardId = String.format("%s%s-%s", cardObj.getSuit(),
                        cardObj.getFace(), cardObj.getIndex());
                for (int k = mSelectedCards.size() - 1; k >= 0; k--) {
                    RummyPlayingCard selectedCard = mSelectedCards.get(k);
                    String selectedCardId = String.format("%s%s-%s",
                            selectedCard.getSuit(), selectedCard.getFace(),
                            selectedCard.getIndex());
                    if (selectedCardId.equalsIgnoreCase(cardId)) {
                        cardGroup.remove(j);
                    }
                }
            }
        }

        ArrayList<RummyPlayingCard> discardedGroup = new ArrayList<RummyPlayingCard>();
        discardedGroup.addAll(mSelectedCards);
        mGroupList.add(discardedGroup);
        /** Sets View visibility **/
        setGroupView(true);
        mGroupList = mRummyView.getUpdatedCardsGroup();
        updateCardsView();
        clearSelectedCards();
    }

    private void clearSelectedCards() {
        dismissQuickMenu();
        mSelectedCards.clear();
        mSelectedImgList.clear();
        mSelectedLayoutList.clear();
    }

    /**
     * The user's turn ends and the schedule text is hidden before the lookup. The break exits only
     * the inner loop, right after the remove, so the for-each does not continue over the changed
     * group.
     */
    private void removeCardAndArrangeCards(RummyActionItem actionItem) {
        isYourTurn = false;
        mGameShecduleTv.setVisibility(View.INVISIBLE);
        String cardTag = actionItem.getTag();
        String suit = null;
        String face = null;
        for (ArrayList<RummyPlayingCard> cardGroup : mGroupList) {
            for (RummyPlayingCard cardObj : cardGroup) {
                String cardId = String.format("%s%s-%s", cardObj.getSuit(),
                        cardObj.getFace(), cardObj.getIndex());

                if (cardTag.equalsIgnoreCase(cardId)) {
                    suit = cardObj.getSuit();
                    face = cardObj.getFace();
                    cardGroup.remove(cardObj);
                    break;
                }
            }
        }

        // The server is told of a discard only when the tag matched a card. The selection and
        // group view are reset either way.
        if (suit != null && face != null) {
            discardCard(suit, face);
        }
        clearSelectedCards();
        setGroupView(false);
    }

    /**
     * Nothing is sent while tableId is null. If the engine is not running, only a toast is shown.
     */
    private void getTableDetails() {
        if (tableId != null) {
            RummyTableDetailsRequest tableDetailsRequest = new RummyTableDetailsRequest();
            tableDetailsRequest.setCommand("get_table_details");
            tableDetailsRequest.setTableId(tableId);
            tableDetailsRequest.setUuid(RummyUtils.generateUuid());
            try {
                RummyGameEngine.getInstance().sendRequestToEngine(
                        mActivity.getApplicationContext(),
                        RummyUtils.getObjXMl(tableDetailsRequest),
                        tableDetailsListner);
            } catch (RummyGameEngineNotRunning e) {
                Toast.makeText(mActivity, R.string.rummy_error_restart,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * This sends the same request with the same listener as getTableDetails.
     */
    private void getTableDetailsFromAutoPlayResult() {
        if (tableId != null) {
            RummyTableDetailsRequest tableDetailsRequest = new RummyTableDetailsRequest();
            tableDetailsRequest.setCommand("get_table_details");
            tableDetailsRequest.setTableId(tableId);
            tableDetailsRequest.setUuid(RummyUtils.generateUuid());
            try {
                RummyGameEngine.getInstance().sendRequestToEngine(
                        mActivity.getApplicationContext(),
                        RummyUtils.getObjXMl(tableDetailsRequest),
                        tableDetailsListner);
            } catch (RummyGameEngineNotRunning e) {
                Toast.makeText(mActivity, R.string.rummy_error_restart,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Even with null details, the broadcast, extra-table fetch and rank update below still run.
     * getMaxPlayer is parsed with Integer.parseInt, so a non-numeric value throws
     * NumberFormatException.
     */
    private void handleGetTableDetailsEvent(RummyTableDetails tableDetails, String serverTime) {
        if (tableDetails != null) {
            mTableDetails = tableDetails;
            ((RummyTableActivity) mActivity).clearDiscards(tableId);
            int tableMaxPlayers = Integer.parseInt(mTableDetails.getMaxPlayer());
            ((RummyTableActivity) mActivity).setTableDetailsList(tableDetails);
            setTableData(tableDetails);
            setTableData(tableDetails);
            setDealerId(tableDetails.getDealer_id());
            // Note: Timer starts here.
            String startTime = tableDetails.getStarttime();
            // The timer runs only for a start time that has a digit and is not "0.0". It is
            // skipped entirely while opponentValidShow is set.
            if (startTime != null && startTime.matches(".*\\d.*") && !startTime.equalsIgnoreCase("0.0")) {
                // This is the gap between the start time and the server time, truncated toward
                // zero by the int cast. For example, 1012.8 - 1000.5 gives 12.
                int scheduledTime = (int) (Double.valueOf(startTime) - Double.valueOf(serverTime));
                if (!opponentValidShow) {
                    startGameScheduleTimer(scheduledTime, false);
                }
            }
            List<RummyGamePlayer> players = tableDetails.getPlayers();
            int playersSize = players.size();
            // A lone player gets the wait message, and both the table button icons and the lobby
            // row for this table are reset.
            if (playersSize == 1) {
                // Show wait for the player message
                showView(mGameShecduleTv);
                mGameShecduleTv
                        .setText(mActivity
                                .getString(R.string.rummy_wait_for_next_player_msg));
                ((RummyTableActivity) mActivity).resetPlayerIconsOnTableBtn(tableId);
                RummyInstance.getInstance().reSetLobbyTableUi(tableId);
            }

            /**for a 2 player table show only the user's seat and the opposite seat**/
            if(Integer.parseInt(tableDetails.getMaxPlayer()) ==2){
                hidePlayerView();
                showView(mUserPlayerLayout);
                showView(mFourthPlayerLayout);

            }else {
                showPlayerView();
            }

            String middleJoin = tableDetails.getMiddlejoin();
            if (middleJoin != null && middleJoin.equalsIgnoreCase("True")) {
                setMiddleJoinPlayers(tableDetails, players);
            }


            // The count is stored only when the user's entry carries one. Otherwise
            // mUserAutoPlayCount keeps its previous value, which starts at -1.
            for (RummyGamePlayer player : players) {
                if (player.getUser_id().equalsIgnoreCase(userData.getUserId())) {
                    String autoPlayCount = player.getAutoplay_count();
                    if (autoPlayCount != null) {
                        mUserAutoPlayCount = Integer.parseInt(autoPlayCount);
                        break;
                    }
                }
            }
            /**
             * Sort the players based on place
             */
            Collections.sort(players, new RummyPlayerComparator());

            if (Boolean.valueOf(tableDetails.getGameStart())) {
                RummyGameDetails gameDetails = tableDetails.getGameDetails();
                if (gameDetails != null) {
                    ((RummyTableActivity) mActivity).updateGameId(tableDetails.getTableId(), gameDetails.getGameId());
                    game_id_tb.setText("#" + gameDetails.getGameId());
                    //Important:load prize money only for non-PR tables
                    if(mTableDetails != null && !mTableDetails.getTableType().contains("PR")){
                        mPrizeMoney.setText(
                                gameDetails.getPrizeMoney());
                    }

                }
                List<RummyGamePlayer> sortedPlayers = new ArrayList<RummyGamePlayer>();
                int playerSeatingIndex = 0;
                // With two players, the user always takes seat "1" and the other player seat "4".
                // This matches the two-player layout, which shows only the user's layout and the
                // fourth layout.
                if (tableMaxPlayers == 2
                        || players.size() == 2) {
                    for (int playerIndex = 0; playerIndex < players
                            .size(); playerIndex++) {
                        RummyGamePlayer obj = players
                                .get(playerIndex);
                        if (obj.getUser_id().equalsIgnoreCase(
                                userData.getUserId())) {
                            obj.setSeat("1");
                        } else {
                            obj.setSeat("4");
                        }
                        mJoinedPlayersList.add(obj);
                        mGamePlayerMap.put(obj.getUser_id(), obj);
                        RummyTLog.d(TAG, "SEATING VIA: player Size 2");
                        setUpPlayerUI(obj, false);
                        if (mTableDetails != null) {
                            setPlayerPositionsOnTableBtn(mTableDetails, obj, false);
                        }
                    }
                } else {
                    // Set the loggedin player index to the place match index
                    for (RummyGamePlayer obj : players) {
                        if (obj.getUser_id().equalsIgnoreCase(
                                userData.getUserId())) {
                            break;
                        }
                        playerSeatingIndex = playerSeatingIndex + 1;
                    }
                    // Start from the first player when the loggedin player is not at the table
                    if (playerSeatingIndex >= players.size()) {
                        playerSeatingIndex = 0;
                    }
                    // Re arrange the place according to loggedin player
                    for (int i = 0; i < players.size(); i++) {
                        // Rotates the sorted list so the logged-in user comes first and the others
                        // keep their cyclic order. For example, with four players and the user at
                        // index 2, the order becomes 2, 3, 0, 1, and seats "1" to "4" are then
                        // handed out in that order.
                        sortedPlayers.add(i, players.get(playerSeatingIndex));
                        playerSeatingIndex = (playerSeatingIndex + 1)
                                % players.size();
                    }
                    players.clear();
                    players.addAll(sortedPlayers);
                    playerSeatingIndex = 0;

                    while (playerSeatingIndex < players.size()) {
                        RummyGamePlayer obj = players
                                .get(playerSeatingIndex);
                        obj.setSeat(String
                                .valueOf(playerSeatingIndex + 1));
                        mJoinedPlayersList.add(obj);
                        mGamePlayerMap.put(obj.getUser_id(), obj);
                        RummyTLog.d(TAG, "SEATING VIA: player size not 2");
                        setUpPlayerUIForRunningGame(obj, false);
                        setPlayerPositionsOnTableBtn(tableDetails, obj, false);
                        playerSeatingIndex = playerSeatingIndex + 1;
                    }
                }
            } else {
                // GAME NOT STARTED
                for (int i = 0; i < playersSize; i++) {
                    RummyGamePlayer obj = players.get(i);
                    obj.setSeat(String.valueOf(obj.getPlace()));
                    mJoinedPlayersList.add(obj);
                    mGamePlayerMap.put(obj.getUser_id(), obj);
                    RummyTLog.d(TAG,
                            "SEATING VIA: getGameStart is false");
                    setUpPlayerUI(obj, false);
                    setPlayerPositionsOnTableBtn(tableDetails, obj, false);
                }
            }

            // Drop entries are flagged only for seated players who did not join mid-game. Only
            // flagged entries are handled, and each user id is parsed as an int.
            List<RummyGamePlayer> droppedList = tableDetails.getDropList();
            if (droppedList != null && droppedList.size() > 0) {
                setDroppedPlayers(players, droppedList);
                for (RummyGamePlayer player : droppedList) {
                    if (player.isDropped()) {
                        handlePlayerDrop(Integer.parseInt(player.getUser_id()));
                    }
                }
            }

            // Runs after seating, so every joined player, including ones added on earlier calls,
            // gets its autoplay state redrawn.
            for (int i = 0; i < mJoinedPlayersList.size(); i++) {
                RummyGamePlayer player = mJoinedPlayersList.get(i);
                setAutoPlayUIonReconnect(player);
            }

            // The bet is shown only when strIsTourneyTable is "yes", ignoring case. It starts as
            // "", so the bet stays hidden unless set.
            if (strIsTourneyTable.equalsIgnoreCase("yes")) {
                bet_tourney_tv.setText(tableDetails.getBet());
            }
        }

        broadCastEvents();
        getTableExtra();
        updatePlayersRank();
    }

    /**
     * set the flag for the dropped players
     **/
    private void setDroppedPlayers(List<RummyGamePlayer> players, List<RummyGamePlayer> droppedList) {
        if (droppedList != null && droppedList.size() > 0) {
            for (RummyGamePlayer player : players) {
                for (RummyGamePlayer droppedPlayer : droppedList) {
                    if (player.getUser_id().equalsIgnoreCase(droppedPlayer.getUser_id())) {
                        if (!player.isMiddleJoin())
                            droppedPlayer.setDropped(true);
                    }
                }
            }
        }
    }

    /**
     * Only players whose autoplay is "true", ignoring case, are touched. Their total count is set
     * to "5" before setAutoPlayUI runs.
     */
    private void setAutoPlayUIonReconnect(RummyGamePlayer player) {
        String auto_play = player.getAutoplay();
        if (auto_play != null && auto_play.equalsIgnoreCase("true")) {

            player.setAutoplay(player.getAutoplay());
            player.setTotalCount("5");

            String autoPlayCount = player.getAutoplay_count();
            if (autoPlayCount != null) {
                player.setAutoplay_count(autoPlayCount);

            }
            setAutoPlayUI(player);
        }
    }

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
            ((RummyTableActivity) mActivity).setGameTableBtnUI(tableDetails.getTableId(), player, Integer.parseInt(tableDetails.getMaxPlayer()), isAdd);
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
                    showRejoinTablePopUp("Sorry, you are eliminated from this table.Do you want to rejoin ?", request.getMsg_uuid());
                    startRejoinTimer(Integer.parseInt(RummyUtils.formatString(request.getTimeout())));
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
                public void onTick(long millisUntilFinished) {
                    TextView tv = (TextView) searchGameView.findViewById(R.id.dialog_msg_tv);
                    tv.setText("Sorry, you are eliminated from this table.Do you want to rejoin ? time left [ " + (millisUntilFinished / 1000) + " ] seconds");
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
                public void onTick(long millisUntilFinished) {
                    TextView tv = (TextView) searchGameView.findViewById(R.id.dialog_msg_tv);
                    tv.setText(msg + " Please respond in " + ((millisUntilFinished / 1000)) + " seconds");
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

        RummySmartCorrectionRequest correctionReply = new RummySmartCorrectionRequest();
        correctionReply.setType("+OK");
        correctionReply.setText("200");
        correctionReply.setGameId(gameId);
        correctionReply.setAgree(isAccept ? "1" : "0");
        correctionReply.setUuid(msgUuid);
        correctionReply.setTableId(tableId);
        correctionReply.setUserId(userData.getUserId());
        correctionReply.setNickName(userData.getNickName());
        correctionReply.setTimeStamp(String.valueOf(System.currentTimeMillis()));

        try {
            RummyGameEngine.getInstance();
            RummyGameEngine.sendRequestToEngine(mActivity, RummyUtils.getObjXMl(correctionReply), null);
        } catch (RummyGameEngineNotRunning e) {
            RummyTLog.d(TAG, "doMelds" + e.getLocalizedMessage());
        }
    }


    /**
     * Here the choice is carried by the type itself: +OK agrees and -ERR refuses.
     */
    private void sendSplitAcceptRequest(String msgUuid, boolean isAccept) {

        RummyRejoinRequest splitReply = new RummyRejoinRequest();
        splitReply.setType(isAccept ? "+OK" : "-ERR");
        splitReply.setUuid(msgUuid);
        splitReply.setTableId(tableId);
        splitReply.setUserId(userData.getUserId());
        splitReply.setNickName(userData.getNickName());
        splitReply.setTimeStamp(String.valueOf(System.currentTimeMillis()));

        try {
            RummyGameEngine.getInstance();
            RummyGameEngine.sendRequestToEngine(mActivity, RummyUtils.getObjXMl(splitReply), null);
        } catch (RummyGameEngineNotRunning e) {
            RummyTLog.d(TAG, "doMelds" + e.getLocalizedMessage());
        }
    }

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
            RummyGameEngine.getInstance().sendRequestToEngine(mActivity, RummyUtils.getObjXMl(rejoinRequest), rejoinListner);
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

                    // The default locale and time zone apply.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String formattedDate = df.format(c);
                    RummyPrefManagerTracker.saveString(getContext(), "playerquit", formattedDate + "");
                    alTrackList.add("playerquit");

                    RummyTLog.e("gameend", formattedDate + "");
                    getTrackSharedPrefs();
                } else if (eventName.equalsIgnoreCase("GAME_SCHEDULE")) {
                    // PR_JOKER tables reschedule only when checkRebuyIn() passes, else they offer
                    // a rebuy (not on tournament tables, which have their own rebuy-in); every
                    // other type always reschedules. With no table details nothing happens. Both
                    // rescheduling branches run the same steps, so edit them together.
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
                    } else if (mTableDetails != null && !strIsTourneyTable.equalsIgnoreCase("yes")) {
                        showRebuyDialog(event);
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

                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String formattedDate = df.format(c);
                    RummyPrefManagerTracker.saveString(getContext(), "startgame", formattedDate + "");

                    alTrackList.add("startgame");

                    RummyTLog.e("startgame", formattedDate + "");


                    RummyPrefManagerTracker.saveString(getContext(), "userid", userData.getUserId() + "");
                    RummyTLog.e("userid", userData.getUserId() + "");

                    // The table id comes from the displayed text with every '#' removed, not from
                    // the tableId field.
                    String shownTableId = (mTableId.getText() + "").replace("#", "");
                    RummyPrefManagerTracker.saveString(getContext(), "tableid", shownTableId + "");
                    RummyTLog.e("tableId", shownTableId + "");

                    // The game id is stored split at '-'. "1234-2" saves gameid "1234" and
                    // subgameid "2". An id without '-' saves the whole id and subgameid "0".
                    String[] gameIdParts = mGameId.split("-");
                    RummyPrefManagerTracker.saveString(getContext(), "gameid", gameIdParts[0] + "");
                    RummyTLog.e("gameid", mGameId + "");

                    String[] subGameIdParts = mGameId.split("-");

                    if (subGameIdParts.length > 1) {

                        RummyPrefManagerTracker.saveString(getContext(), "subgameid", subGameIdParts[1] + "");
                        RummyTLog.e("subGameId", subGameIdParts[1] + "");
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

                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String format = df.format(d);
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

                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String format = df.format(d);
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
                    }
                    isWinnerEventExecuted = false;
                    handleTableCloseEvent();
                    setTableButtonsUI();
                } else if (eventName.equalsIgnoreCase("PLAYER_ELIMINATE")) {
                    if (strIsTourneyTable.equalsIgnoreCase("yes")) {
                        if (event.getNickName().equalsIgnoreCase(userData.getNickName())) {

                            Date d = Calendar.getInstance().getTime();

                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String format = df.format(d);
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

                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String format = df.format(d);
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
                        showSplitRequestPopUp(getString(R.string.rummy_split_request_pop_up_msg));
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
                    List<RummyGamePlayer> players = event.getSplitter().getPlayer();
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

                        ImageView popUpCloseBtn = (ImageView) splitView.findViewById(R.id.popUpCloseBtn);
                        popUpCloseBtn.setOnClickListener(new View.OnClickListener() {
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

	private boolean checkRebuyIn() {

		if (mTableDetails.getTableCost().equalsIgnoreCase(
				"FUNCHIPS_FUNCHIPS")) {

			RummyTLog.e("TwoTables", mTableDetails.getMinimumbuyin() + "@1");
			RummyTLog.e("TwoTables", userData.getFunInPlay() + "@2");
			RummyTLog.e("TwoTables", RummyUtils.PR_JOKER_POINTS + "@3");

			// Rebuy is refused only when the table's minimum buy-in is larger than the matching
			// in-play balance. For example, a minimum of "100" against "80" in play returns false.
			// Table costs other than these two always return true.
			if (Float.parseFloat(mTableDetails.getMinimumbuyin()) > Float.parseFloat(userData.getFunInPlay())) {

				return false;
			}

		} else if (mTableDetails.getTableCost().equalsIgnoreCase(
				"CASH_CASH")) {

			if (Float.parseFloat(mTableDetails.getMinimumbuyin()) > Float.parseFloat(userData.getRealInPlay())) {

				return false;
			}
		}

		return true;
	}

	/**
	 * Offers the table's minimum buy-in again when the chips in play fell below it (checkRebuyIn):
	 * YES charges it through REST, then sends rebuyin (sendJoinTableDataToServer, type 3).
	 */
	private void showRebuyDialog(final RummyEvent event) {
		final String amount = mTableDetails.getMinimumbuyin();
		final Dialog dialog = getYesNoDialog(mActivity, getString(R.string.rummy_rebuy_msg, amount));
		dialog.findViewById(R.id.yes_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				sendJoinTableDataToServer(null, amount, tableId, 3, event, "", mTableDetails);
			}
		});
		dialog.findViewById(R.id.no_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void hideTable() {
		// Only one layer is closed per call, with the dialog layer first. The game tables layout
		// is shown again only when the I-am-back screen is not already showing.
		if (mDialogLayout.getVisibility() == View.VISIBLE) {
			hideView(mDialogLayout);
		} else if (mSubFragment.getVisibility() == View.VISIBLE) {
			if (!((RummyTableActivity) mActivity).isIamBackShowing()) {
				((RummyTableActivity) mActivity).showGameTablesLayout(tableId);
			}
			hideView(mSubFragment);
		}
	}

	private void rebuyChips(String rebuyAmount) {

		RummyRebuyRequest request = new RummyRebuyRequest();
		request.setCommand("rebuyin");
		request.setUuid(RummyUtils.generateUuid());
		request.setTable_id(tableId);
		request.setUser_id(userData.getUserId());
		request.setRebuyinamt(rebuyAmount);

		// The request is sent as XML. If the engine is not running, the rebuy is only logged and
		// not retried.
		try {
			RummyGameEngine.getInstance().sendRequestToEngine(mActivity.getApplicationContext(), RummyUtils.getObjXMl(request),
					rebuyResponseListener);
		} catch (RummyGameEngineNotRunning rummyGameEngineNotRunning) {
			RummyTLog.d(TAG, "rebuyChips" + rummyGameEngineNotRunning.getLocalizedMessage());
		}
	}

	private void updateOpenDeckOnMeldFail(RummyEvent event) {
		{

			String suit = event.getSuit();
			String face = event.getFace();
			RummyPlayingCard card = new RummyPlayingCard();
			card.setFace(face);
			card.setSuit(suit);

			// A card returned by a failed meld goes back on top of the open deck, which keeps
			// faceUpCardList in step with the shown open card.
			setOpenCard(card);
			faceUpCardList.add(card);

		}
	}

	private RummyLoginResponse getUserData() {

		// User data is loaded lazily from the application and cached. It stays null if there is no
		// application instance.
		if (userData == null) {
			RummyApplication app = RummyApplication.getInstance();
			if (app != null) {
				userData = app.getUserData();
			}
		}

		return userData;
	}

	private void resetIamBackScreen() {
		final RummyIamBackFragment iAmBackFragment = (RummyIamBackFragment) ((RummyTableActivity) mActivity).getFragmentByTag(RummyIamBackFragment.class.getName());
		if (iAmBackFragment != null) {
			iAmBackFragment.clearDiscardedCards();
		}
	}

	/**
	 * All seats are cleared first, then only the current user is seated again, so only the other
	 * players disappear from the table.
	 */
	public void clearOtherPlayersData() {
		resetAllPlayers();
		((RummyTableActivity) mActivity).resetPlayerIconsOnTableBtn(tableId);
		RummyInstance.getInstance().reSetLobbyTableUi(tableId);

		for (RummyGamePlayer player : mJoinedPlayersList) {
			if (player.getUser_id().equalsIgnoreCase(userData.getUserId())) {
				RummyTLog.d(TAG, "SEATING VIA: clearOtherPlayersData");
				setUpPlayerUI(player, false);
				setPlayerPositionsOnTableBtn(mTableDetails, player, false);
				break;
			}
		}
	}

	private void handleCardDisCardEvent(RummyEvent event) {

		RummyGamePlayer rummyGamePlayer = null;

		for (RummyGamePlayer player : mJoinedPlayersList) {
			if (player.getUser_id().equalsIgnoreCase(String.valueOf(event.getUserId()))) {
				rummyGamePlayer = player;
				break;
			}
		}

		// Seats 2 to 6 map to the opponent layouts. Any other seat number animates nothing, but
		// the open card below is still updated.
		if (rummyGamePlayer != null && rummyGamePlayer.getSeat() != null) {
			final int seatNo = Integer.parseInt(rummyGamePlayer.getSeat());
			switch (seatNo) {
				case 2:

					animateDiscardCard(0, mSecondPlayerLayout);

					break;

				case 3:

					animateDiscardCard(0, mThirdPlayerLayout);

					break;

				case 4:
					animateDiscardCard(0, mFourthPlayerLayout);
					break;
				case 5:
					animateDiscardCard(0, mFifthPlayerLayout);
					break;
				case 6:
					animateDiscardCard(0, mSixthPlayerLayout);
					break;
			}
		}

		RummyPlayingCard card = new RummyPlayingCard();
		card.setFace(event.getFace());
		card.setSuit(event.getSuit());

		// The shown open card and the end of faceUpCardList are both set to the discarded card, so
		// the two stay in step.
		setOpenCard(card);
		faceUpCardList.add(card);

		((RummyTableActivity) mActivity).addDiscardToPlayer(event);

		// The card is taken out of the local hand only when the server auto-played this user's own
		// turn. Other players' auto discards only change the open deck.
		if ("true".equalsIgnoreCase(event.getAutoPlay()) && event.getUserId() == Integer.parseInt(userData.getUserId())) {
			discardCardOnAutoPlay(card);
			showAutoDiscardedCards(event, card);
		}
	}

	private void showAutoDiscardedCards(RummyEvent event, RummyPlayingCard card) {
		RummyIamBackFragment iAmBackFragment = (RummyIamBackFragment) ((RummyTableActivity) mActivity).getFragmentByTag(RummyIamBackFragment.class.getName());
		if (iAmBackFragment != null) {
			iAmBackFragment.showAutoPlayCards(card, event);
		}
	}

	private void discardCardOnAutoPlay(RummyPlayingCard card) {
		String cardName = String.format("%s%s", card.getSuit(), card.getFace());
		String suit = null, face = null;
		boolean found = false;
		// Groups and the cards in each are scanned from the end, and only the first
		// case-insensitive suit+face match is removed. If the hand holds two identical cards, only
		// the later copy goes. The break right after the remove keeps the indices valid.
		for (int i = mGroupList.size() - 1; i >= 0; i--) {
			ArrayList<RummyPlayingCard> groupCards = mGroupList.get(i);
			for (int j = groupCards.size() - 1; j >= 0; j--) {
				RummyPlayingCard rummyPlayingCard = groupCards.get(j);
				String groupCardName = String.format("%s%s", rummyPlayingCard.getSuit(), rummyPlayingCard.getFace());
				if (cardName.equalsIgnoreCase(groupCardName)) {
					suit = rummyPlayingCard.getSuit();
					face = rummyPlayingCard.getFace();
					groupCards.remove(rummyPlayingCard);
					found = true;
					break;
				}
			}

			if (found)
				break;
		}

		// The deck is updated only when a match was found, but the group view is redrawn either
		// way.
		if (suit != null && face != null) {
			updateDeckCardsOnDiscard(suit, face);
		}
		setGroupView(false);
	}

	private void updateUserOnTurn(RummyEvent event) {

		RummyGamePlayer rummyGamePlayer = null;

		for (RummyGamePlayer player : mJoinedPlayersList) {
			if (player.getUser_id().equalsIgnoreCase(String.valueOf(event.getUserId()))) {
				String currentPlayerAutoCount = event.getAutoPlayCount();
				String currentPlayerAutoPlay = event.getAutoPlay();
				String currentPlayerTotalPlayCount = event.getTotalCounr();

				// The server's autoplay count is stored minus one, so "3" becomes "2". A null
				// count leaves the player's previous value in place.
				if (currentPlayerAutoCount != null)
					player.setAutoplay_count(String.valueOf(Integer.parseInt(currentPlayerAutoCount) - 1));

				player.setAutoplay(currentPlayerAutoPlay != null ? currentPlayerAutoPlay : "");
				player.setTotalCount(currentPlayerTotalPlayCount != null ? currentPlayerTotalPlayCount : "");

				if (player != null) {
					setAutoPlayUI(player);
				}
				rummyGamePlayer = player;
			}
		}
		if (rummyGamePlayer != null) {
			setAutoPlayUI(rummyGamePlayer);
		}
	}

	/**
	 * Autoplay indicators are hidden for every seated player, and players with a null seat are
	 * skipped.
	 */
	private void updateAutoPlayOnGameEnd() {

		for (RummyGamePlayer player : mJoinedPlayersList) {
			String seat = player.getSeat();
			if (seat != null)
				hideAutoPlayUI(Integer.parseInt(seat));
		}
	}

	private void updateUserOnAutoPlay(RummyEvent event) {

		RummyGamePlayer rummyGamePlayer = null;

		for (RummyGamePlayer player : mJoinedPlayersList) {
			if (player.getUser_id().equalsIgnoreCase(String.valueOf(event.getUserId()))) {

				player.setAutoplay(event.getStatus());
				player.setAutoplay_count("0");
				// Turning autoplay on or off resets the used count to "0" and the total to "5".
				player.setTotalCount("5");
				rummyGamePlayer = player;
				break;
			}
		}

		if (rummyGamePlayer != null) {
			setAutoPlayUI(rummyGamePlayer);
		}
	}

	private void showSplitRequestPopUp(String msgStr) {

		showView(searchGameView);

		TextView msgTv = (TextView) searchGameView.findViewById(R.id.dialog_msg_tv);
		msgTv.setText(msgStr);
		// The size is in scaled pixels, the TextView default unit.
		msgTv.setTextSize(14);

		Button yesBtn = (Button) searchGameView.findViewById(R.id.yes_btn);
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				hideView(searchGameView);
				hideView(mDialogLayout);

				requestSplit();
			}
		});

		Button noBtn = (Button) searchGameView.findViewById(R.id.no_btn);
		noBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				hideView(searchGameView);
			}
		});
	}

	private void showRejoinTablePopUp(String msgStr, final String megUuid) {

		showView(searchGameView);

		TextView msgTv = (TextView) searchGameView.findViewById(R.id.dialog_msg_tv);
		msgTv.setText(msgStr);
		msgTv.setTextSize(14);

		ImageView popUpCloseBtn = (ImageView) searchGameView.findViewById(R.id.popUpCloseBtn);
		// Closing the rejoin popup counts as declining: the timer stops and the user leaves the
		// table.
		popUpCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				cancelTimer(mRejoinTimer);
				hideView(searchGameView);
				leaveTable();
			}
		});

		Button yesBtn = (Button) searchGameView.findViewById(R.id.yes_btn);
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				cancelTimer(mRejoinTimer);

				hideView(searchGameView);
				hideView(mDialogLayout);

				sendRejoinRequest(megUuid);
			}
		});

		Button noBtn = (Button) searchGameView.findViewById(R.id.no_btn);
		noBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancelTimer(mRejoinTimer);
				hideView(searchGameView);
				leaveTable();
			}
		});

	}

	private void showSplitPopUp(String msgStr, final String megUuid) {

		showView(searchGameView);

		TextView msgTv = (TextView) searchGameView.findViewById(R.id.dialog_msg_tv);
		msgTv.setText(msgStr);
		msgTv.setTextSize(14);


		Button yesBtn = (Button) searchGameView.findViewById(R.id.yes_btn);
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				cancelTimer(mRejoinTimer);

				hideView(searchGameView);
				hideView(mDialogLayout);
				// The results screen is removed before the acceptance is sent.
				removeGameResultFragment();
				sendSplitAcceptRequest(megUuid, true);
			}
		});

		Button noBtn = (Button) searchGameView.findViewById(R.id.no_btn);
		noBtn.setOnClickListener(new View.OnClickListener() {
			// Declining a split still sends a reply, carrying false, before the results screen is
			// removed.
			@Override
			public void onClick(View view) {

				sendSplitAcceptRequest(megUuid, false);
				removeGameResultFragment();

				cancelTimer(mRejoinTimer);
				hideView(searchGameView);


			}
		});

	}

	private void joinAnotherGame(final RummyEvent event, String result) {
		showView(searchGameView);

		TextView headerTextView = (TextView) searchGameView.findViewById(R.id.tv_header_title);
		TextView descTextView = (TextView) searchGameView.findViewById(R.id.tv_desc);
		TextView tableDetailsTv = (TextView) searchGameView.findViewById(R.id.tv_table_details);
		TextView entryFeeTv = (TextView) searchGameView.findViewById(R.id.tv_entry_fee);

		String type = RummyUtils.getVariantWithType(mTableDetails.getTableType());
		String tableTemp = mActivity.getResources().getString(R.string.rummy_rupee_symbol) + mTableDetails.getBet()+ " - "
				+type+ " - " + mTableDetails.getMaxPlayer();
		String entryFeeTemp = "Entry Fee Rs"+mTableDetails.getBet();
		tableDetailsTv.setText(tableTemp);
		entryFeeTv.setText(entryFeeTemp);

		// The popup text and colour depend on whether this user is the last recorded winner.
		if(winnerId!=null && winnerId.equalsIgnoreCase(userData.getUserId())){
			headerTextView.setText(mActivity.getResources().getString(R.string.winnner_rejoin_popup_header_text));
			descTextView.setText(mActivity.getResources().getString(R.string.winnner_rejoin_popup_desc_text));
			headerTextView.setTextColor(mActivity.getResources().getColor(R.color.rummy_winner_rejoin_popup_header_text_color));

		} else {
			headerTextView.setText(mActivity.getResources().getString(R.string.looser_user_popup_header_text));
			descTextView.setText(mActivity.getResources().getString(R.string.looser_user_popup_desc_text));
			headerTextView.setTextColor(mActivity.getResources().getColor(R.color.rummy_eliminated_rejoin_popup_header_text_color));

		}

		LinearLayout playNow = (LinearLayout) searchGameView.findViewById(R.id.ll_play_now_btn);
		playNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				RummyTableActivity tableActivity = ((RummyTableActivity) mActivity);
				final RummyTable rummyTable = tableActivity.getTableWithFilter(mTableDetails.getBet(), mTableDetails.getMaxPlayer(),
						mTableDetails.getTableCost(), mTableDetails.getTableType());

				String cash_chips;

				if (rummyTable.getTable_cost() != null && rummyTable.getBet() != null) {

					RummyApplication app = RummyApplication.getInstance();
					DecimalFormat df = new DecimalFormat("0.#");

					if (rummyTable.getTable_cost().equalsIgnoreCase("CASH_CASH")) {
						cash_chips = app.getUserData().getRealChips();
					} else {
						cash_chips = app.getUserData().getFunChips();
					}

					// Both amounts are rounded to whole numbers before comparing. For example,
					// 49.6 chips rounds to 50 and can join a 50 bet, while 49.4 rounds to 49 and
					// cannot.
					int userChips = Math.round(Float.parseFloat(cash_chips));
					int minTableChips = Math.round(Float.parseFloat(rummyTable.getBet()));

					if (userChips >= minTableChips) {
						try {
							sendJoinTableDataToServer(rummyTable, rummyTable.getBet(), rummyTable.getTable_id(), 2, event, "", mTableDetails);
						}catch(Exception e){
							RummyTLog.e(""+TAG,""+e);
						}
					} else {
						// On low balance, cash tables offer a chip purchase showing the amount
						// still needed, while fun-chip tables only show a message.
						if (rummyTable.getTable_cost().contains("CASH_CASH")) {
							String cashTip = mActivity.getResources().getString(R.string.rummy_low_balance_first)+" "+mActivity.getResources().getString(R.string.rummy_rupee_symbol) + getRestAmounttoAdd("" + rummyTable.getMinimumbuyin()) + " " + mActivity.getResources().getString(R.string.rummy_low_balance_second);
							showErrorBalanceBuyChips(mActivity, cashTip, rummyTable.getBet());
						} else if (mTableDetails.getTableCost().contains("FUNCHIPS_FUNCHIPS")) {
							showGenericDialog(mActivity, "You don't have enough chips to join this table. Please contact customer support");
						}
					}
				}
			}
		});

		LinearLayout closeGameBtn = (LinearLayout) searchGameView.findViewById(R.id.ll_cancel_btn);
		closeGameBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// While the winner view is on screen, the popup is made invisible but keeps its
				// space, and the dialog layer stays. Otherwise both are hidden.
				if (winnerView.getVisibility() == View.VISIBLE) {

					invisibleView(searchGameView);

				} else {
					hideView(searchGameView);
					hideView(mDialogLayout);
				}

			}
		});
	}

	private void handleTableCloseEvent() {

		resetTimerInfo(mGameResultsView);
		hidePlayerView();

		disableView(mDropPlayer);
		disableView(mShowBtn);
		mShowBtn.setClickable(false);
		disableView(mDeclareBtn);
		disableView(sortCards);

		clearData();

		// The games-played counter starts from zero again once the table closes.
		mNoOfGamesPlayed = 0;

		showView(mGameShecduleTv);

		mGameShecduleTv.setText(mActivity.getString(R.string.rummy_table_close_msg));

	}

	private void dropUser() {

		// After a drop the user may leave the table, and the deck cards no longer respond to
		// clicks.
		canLeaveTable = true;
		dismissQuickMenu();
		invisibleView(mUserAutoTimerRootLayout);
		invisibleView(mUserAutoChunksLayout);

		hideView(mDeclareBtn);
		showView(sortCards);
		disableView(sortCards);
		hideView(mAutoDropPlayer);

		disableUserOptions();
		disbaleDeckCards();
		showHideView(false, mUserTimerRootLayout, false);

		showView((ImageView) mUserPlayerLayout.findViewById(R.id.iv_user_icon));

		disbaleDeckCards();
		showDropViewForUser();
		setPlayerUiOnDrop(mUserPlayerLayout);
	}

	private void disbaleDeckCards() {
		disableClick(mOpenCard);
		disableClick(mFaceDownCards);
	}

	private void showDropViewForUser() {
		mRummyView.removeViews();
	}

	private void enableDeckCards() {
		enableView(mOpenCard);
		enableView(mFaceDownCards);
	}

	private void setAutoPlayCountOnTurn(RummyEvent event) {
		int userId = event.getUserId();
		String nextPlayerAutoplay = event.getAutoPlay();
		if (nextPlayerAutoplay != null) {
			String nextPlayerAutoplayCount = event.getAutoPlayCount();
			for (RummyGamePlayer player : mJoinedPlayersList) {
				if (Integer.parseInt(player.getUser_id()) == userId) {
					player.setAutoplay(nextPlayerAutoplay);
					if (nextPlayerAutoplayCount != null)
						player.setAutoplay_count(String.valueOf(Integer.parseInt(nextPlayerAutoplayCount) - 1));
					break;
				}
			}
		} else {
			for (RummyGamePlayer player : mJoinedPlayersList) {
				if (Integer.parseInt(player.getUser_id()) == userId) {
					player.setAutoplay("false");
					player.setAutoplay_count(null);
					break;
				}
			}
		}
	}

	private void handleTurnUpdateEvent(RummyEvent event) {

		int userId = event.getUserId();
		String gameTime = event.getTimeOut();

		updateUserOnTurn(event);

		// The event is kept so the extra-time state can be applied later. Only a non-null value
		// sets the flag here.
		if (event.getAutoExtraTime() != null) {

			autoExtraTime = true;
			mAutoExtraTimeEvent = event;
		}

		// A timeout of "0" skips starting the turn timer. The autoplay counters have already been
		// updated by this point.
		if (!gameTime.equalsIgnoreCase("0")) {
			handleTurnUpdateEvent(userId, gameTime);
		}
	}


    private void removeWinnerDialog() {
        List<Fragment> fragments = ((FragmentActivity) mActivity).getSupportFragmentManager().getFragments();
        if (fragments != null) {
            // Only the first winner dialog found is dismissed. The loop stops after it.
            for (Fragment fragment : fragments) {
                if (fragment instanceof RummyWinnerDialogFragment) {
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
        mGameShecduleTv.setText(String.format("%s%s%s", "Player ", event.getNickName(), " chosen extra time"));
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
        hideView(getGameResultsMessageView());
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
            startMeldTimer(meldTime, mActivity.getString(R.string.rummy_send_your_cards_msg), mGameShecduleTv);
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
        for (RummyGamePlayer joinedPlayer : mJoinedPlayersList) {
            if (joinedPlayer.getUser_id().equalsIgnoreCase(String.valueOf(userId))) {
                player.setSeat(joinedPlayer.getSeat());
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

    private void setTossCards(Map.Entry userCard) {
        String userId = userCard.getKey().toString();
        RummyGamePlayer currentPlayer = null;
        for (RummyGamePlayer joinedPlayer : mJoinedPlayersList) {
            if (joinedPlayer.getUser_id().equalsIgnoreCase(String.valueOf(userId))) {
                currentPlayer = joinedPlayer;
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
        for (RummyGamePlayer joinedPlayer : mJoinedPlayersList) {
            if (joinedPlayer.getUser_id().equalsIgnoreCase(String.valueOf(quitUserId))) {
                // The player is flagged as left before any seat check. A player without a seat
                // stays in mJoinedPlayersList with the flag set.
                joinedPlayer.setLeft(true);
                playerToQuit = joinedPlayer;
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

    /**
     * Counts down the smart-correction message once per second. When it ends, the correction view
     * and the wrong-meld text are hidden and isSmartCorrectionShowing is cleared.
     */
    private void startWrongMeldTimer(int timeLimit, String text) {
        try {
            hideView(mGameShecduleTv);
            TextView timerTv = (TextView) mSmartCorrectionView
                    .findViewById(R.id.sc_game_timer);
            // The previous countdown is cancelled first, so only one timer writes to sc_game_timer
            // and hides the views when it finishes.
            cancelTimer(mWrongMeldTimer);
            // The duration is an int product. For example, 30 gives 30000 ms, with ticks about one
            // second apart. timeLimit must stay below about 2,147,483 so the product does not
            // overflow.
            mWrongMeldTimer = new CountDownTimer(timeLimit * 1000, 1000L) {
                @Override
                public void onFinish() {
                    isSmartCorrectionShowing = false;
                    hideView(mSmartCorrectionView);
                    hideView(mWrongMeldTv);
                }

                @Override
                public void onTick(long millis) {
                    hideView(mGameShecduleTv);
                    showView(mWrongMeldTv);


                    // Seconds are truncated. For example, 29400 ms shows as 29, so the display
                    // never rounds up.
                    long seconds = millis / 1000L;
                    // Produces text + seconds + " seconds.". For example, text followed by "29
                    // seconds.".
                    timerTv.setText(String.format("%s%s%s", text, seconds, " seconds."));
                }
            }.start();
        } catch (Exception e) {
            // Only failures while setting up the timer are logged here. Exceptions thrown later
            // inside onTick or onFinish run outside this try block.
            RummyTLog.e(TAG, "Exception in startWrongMeldTimer :: " + e.getMessage());
        }
    }

    public boolean isGameResultsShowing() {
        return isGameResultsShowing;
    }

    public boolean isMeldScreenIsShowing() {
        return isMeldFragmentShowing;
    }

    /**
     * The results flag is cleared before setTableButtonsUI runs. mMeldGroupList must be non-null
     * here, because it is cleared unconditionally.
     */
    private void removeGameResultFragment() {
        hideView(searchGameView);
        hideView(mSubFragment);
        isGameResultsShowing = false;
        mMeldGroupList.clear();
        setTableButtonsUI();
    }


    /**
     * Same order as removeGameResultFragment: hide, clear the flag, empty the meld groups, then
     * refresh the buttons.
     */
    private void removeMeldCardsFragment() {
        hideView(mSubFragment);
        isMeldFragmentShowing = false;
        mMeldGroupList.clear();
        setTableButtonsUI();
    }


    /**
     * index selects the seat, from 1 for the user to 6. Any other index starts the timer but
     * updates no seat views, apart from the message counter.
     */
    private void startPlayerTimer(int timeLimit, final int index,
                                  final RummyGamePlayer gamePlayer) {
        // The cast needs mActivity to be a RummyTableActivity. Anything else throws
        // ClassCastException before the timer starts.
        RummyIamBackFragment iamBackFragment = (RummyIamBackFragment) ((RummyTableActivity) mActivity).getFragmentByTag(RummyIamBackFragment.class.getName());
        if (iamBackFragment != null) {
            iamBackFragment.enableIamBackButton();
        }
        Log.e("devlog", "totla card timer =" +getTotalCards());
        Log.e("devlog", "is userdroped timer =" +isUserDropped);
        // Seat 1 is the user's own seat, so auto-drop is hidden on the user's turn or after the
        // user has dropped. On other seats it is shown unless the table type is BEST_OF_2 or
        // BEST_OF_3. A null mTableDetails also shows it.
        if(index==1 || isUserDropped){
            hideView(mAutoDropPlayer);
        }else{
            if(mTableDetails==null || (!mTableDetails.getTableType().equalsIgnoreCase("BEST_OF_2") && !mTableDetails.getTableType().equalsIgnoreCase("BEST_OF_3"))){
                showView(mAutoDropPlayer);
            }
        }

        playerTurnOutTimer = new CountDownTimer(timeLimit * 1000, 1000L) {
            @Override
            public void onFinish() {
                if (isYourTurn) {
                    RummyIamBackFragment iamBackFragment = (RummyIamBackFragment) ((RummyTableActivity) mActivity).getFragmentByTag(RummyIamBackFragment.class.getName());
                    if (iamBackFragment != null) {
                        iamBackFragment.disableIamBackButton();
                    }
                }
                isYourTurn = false;
                cancelTimer(playerTurnOutTimer);
                if (autoExtraTime && mAutoExtraTimeEvent != null) {
                    String autoExtraTimeString = mAutoExtraTimeEvent
                            .getAutoExtraTime();
                    // The check compares strings, so only the exact text "0" skips the extra-time
                    // countdown. Any other value goes to parseInt, which throws on non-numeric
                    // text inside onFinish.
                    if (autoExtraTimeString != null && !autoExtraTimeString.equalsIgnoreCase("0")) {
                        int autoExtraSeconds = Integer
                                .parseInt(autoExtraTimeString);
                        startPlayerAutoTimer(autoExtraSeconds, index, gamePlayer);
                    }
                }

                // The last onTick usually reports a few hundred milliseconds left, which truncates
                // to a nonzero second. Setting "0" here makes the display end at zero.
                switch (index) {
                    case 1:
                        mUserTimerTv.setText("0");
                        break;
                    case 2:
                        mSecondPlayerTimerTv.setText("0");
                        break;
                    case 3:
                        mThirdPlayerTimerTv.setText("0");
                        break;
                    case 4:
                        mFourthPlayerTimerTv.setText("0");
                        break;
                    case 5:
                        mFifthPlayerTimerTv.setText("0");
                        break;
                    case 6:
                        mSixthPlayerTimerTv.setText("0");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTick(long millis) {
                int seconds = (int) (millis / 1000);
                switch (index) {
                    case 1:
                        // Seat 1 can run a timer for a player whose id differs from the logged-in
                        // user. In that case the user's options are turned off rather than treated
                        // as the user's turn.
                        if (userData.getUserId().equalsIgnoreCase(gamePlayer.getUser_id())) {
                            isYourTurn = true;
                            showHideView(true, mDropPlayer, false);
                            int totalCardsLeft = getTotalCards();
                            // Below 14 cards, and with no show placed, the drop button is set up.
                            // At exactly 14 it is disabled. Above 14 it is left as it was.
                            if (totalCardsLeft < 14 && !isPlacedShow) {
                                setDropButton();
                            } else if (totalCardsLeft == 14) {
                                disableView(mDropPlayer);
                            }
                            showHideView(true, mUserTimerRootLayout, false);
                            hideView((ImageView) mUserPlayerLayout
                                    .findViewById(R.id.iv_user_icon));

                            // The flash fires only when exactly two tables are joined. With one
                            // table, or three or more, it does not.
                            if(mApplication.getJoinedTableIds().size() == 2) {
                                ((RummyTableActivity) mActivity).flashButton(getTag());
                            }

                            if (mAutoExtraTimeEvent != null) {
                                Integer.parseInt(mAutoExtraTimeEvent
                                        .getAutoExtraTime());
                            }

                        } else {
                            setUserOptions(false);
                            showHideView(true, mUserTimerRootLayout, false);
                            hideView((ImageView) mUserPlayerLayout
                                    .findViewById(R.id.iv_user_icon));
                        }
                        if (autoExtraTime) {
                            showView(mUserAutoTimerRootLayout);
                            if (mAutoExtraTimeEvent != null) {
                                if (mAutoExtraTimeEvent.getAutoExtraTime() != null) {
                                    mUserAutoTimerTv
                                            .setText(mAutoExtraTimeEvent
                                                    .getAutoExtraTime());
                                    setAutoExtraTimeChunks(mUserAutoChunksLayout, mAutoExtraTimeEvent.getAutoExtraChunks());
                                }
                            }
                        }
                        setUserTimer(millis, seconds, mUserTimerRootLayout, mUserTimerTv, isYourTurn);
                        break;
                    case 2:
                        // Seats 2 to 6 always clear isYourTurn, so setUserTimer runs with false
                        // for any seat but the user's.
                        isYourTurn = false;
                        showView(mSecondPlayerTimerLayout);
                        hideView((ImageView) mSecondPlayerLayout
                                .findViewById(R.id.iv_user_icon));
                        if (autoExtraTime) {
                            showView(mSecondPlayerAutoTimerLayout);
                            if (mAutoExtraTimeEvent != null) {
                                if (mAutoExtraTimeEvent.getAutoExtraTime() != null) {
                                    mSecondPlayerAutoTimerTv
                                            .setText(mAutoExtraTimeEvent
                                                    .getAutoExtraTime());
                                    setAutoExtraTimeChunks(mSecondPlayerAutoChunksLayout, mAutoExtraTimeEvent.getAutoExtraChunks());
                                }
                            }
                        }
                        setUserTimer(millis, seconds, mSecondPlayerTimerLayout, mSecondPlayerTimerTv, isYourTurn);
                        break;
                    case 3:
                        isYourTurn = false;
                        showView(mThirdPlayerTimerLayout);
                        hideView((ImageView) mThirdPlayerLayout
                                .findViewById(R.id.iv_user_icon));
                        if (autoExtraTime) {
                            showView(mThirdPlayerAutoTimerLayout);
                            if (mAutoExtraTimeEvent != null) {
                                if (mAutoExtraTimeEvent.getAutoExtraTime() != null) {
                                    mThirdPlayerAutoTimerTv
                                            .setText(mAutoExtraTimeEvent
                                                    .getAutoExtraTime());
                                    setAutoExtraTimeChunks(mThirdPlayerAutoChunksLayout, mAutoExtraTimeEvent.getAutoExtraChunks());
                                }
                            }

                        }
                        setUserTimer(millis, seconds, mThirdPlayerTimerLayout, mThirdPlayerTimerTv, isYourTurn);
                        break;
                    case 4:
                        isYourTurn = false;
                        showView(mFourthPlayerTimerLayout);
                        hideView((ImageView) mFourthPlayerLayout
                                .findViewById(R.id.iv_user_icon));
                        if (autoExtraTime) {
                            showView(mFourthPlayerAutoTimerLayout);
                            if (mAutoExtraTimeEvent != null) {
                                if (mAutoExtraTimeEvent.getAutoExtraTime() != null) {
                                    mFourthPlayerAutoTimerTv
                                            .setText(mAutoExtraTimeEvent
                                                    .getAutoExtraTime());
                                    setAutoExtraTimeChunks(mFourthPlayerAutoChunksLayout, mAutoExtraTimeEvent.getAutoExtraChunks());
                                }
                            }

                        }
                        setUserTimer(millis, seconds, mFourthPlayerTimerLayout, mFourthPlayerTimerTv, isYourTurn);
                        break;
                    case 5:
                        isYourTurn = false;
                        showView(mFifthPlayerTimerLayout);
                        hideView((ImageView) mFifthPlayerLayout
                                .findViewById(R.id.iv_user_icon));
                        if (autoExtraTime) {
                            showView(mFifthPlayerAutoTimerLayout);
                            if (mAutoExtraTimeEvent != null) {
                                if (mAutoExtraTimeEvent.getAutoExtraTime() != null) {
                                    mFifthPlayerAutoTimerTv
                                            .setText(mAutoExtraTimeEvent
                                                    .getAutoExtraTime());
                                    setAutoExtraTimeChunks(mFifthPlayerAutoChunksLayout, mAutoExtraTimeEvent.getAutoExtraChunks());
                                }
                            }

                        }
                        setUserTimer(millis, seconds, mFifthPlayerTimerLayout, mFifthPlayerTimerTv, isYourTurn);
                        break;
                    case 6:
                        isYourTurn = false;
                        showView(mSixthPlayerTimerLayout);
                        hideView((ImageView) mSixthPlayerLayout
                                .findViewById(R.id.iv_user_icon));
                        if (autoExtraTime) {
                            showView(mSixthPlayerAutoTimerLayout);
                            if (mAutoExtraTimeEvent != null) {
                                if (mAutoExtraTimeEvent.getAutoExtraTime() != null) {
                                    mSixthPlayerAutoTimerTv
                                            .setText(mAutoExtraTimeEvent
                                                    .getAutoExtraTime());
                                    setAutoExtraTimeChunks(mSixthPlayerAutoChunksLayout, mAutoExtraTimeEvent.getAutoExtraChunks());
                                }
                            }

                        }
                        setUserTimer(millis, seconds, mSixthPlayerTimerLayout, mSixthPlayerTimerTv, isYourTurn);
                        break;
                    default:
                        break;
                }


                // Hides the game message after it has stayed visible for a few ticks
                if (mGameShecduleTv.getVisibility() == View.VISIBLE) {
                    messageVisibleCount = messageVisibleCount + 1;
                    // The counter starts at 1 and goes up once per tick while the message is
                    // visible. The first message is hidden after 4 ticks (1 to 5). The counter
                    // then restarts at 0, so later messages stay visible for 5 ticks.
                    if (messageVisibleCount == 5) {
                        invisibleView(mGameShecduleTv);
                        messageVisibleCount = 0;
                    }
                }

            }
        }.start();
    }

    /**
     * Shows the chunk indicator and lights one clock icon per remaining extra-time chunk, up to
     * three. A null or empty string leaves all three off.
     */
    private void setAutoExtraTimeChunks(View autoTimercChunksLayout, String autoExtraChunks) {
        showView(autoTimercChunksLayout);
        ImageView chunk1 = (ImageView) autoTimercChunksLayout.findViewById(R.id.auto_chunk_1);
        ImageView chunk2 = (ImageView) autoTimercChunksLayout.findViewById(R.id.auto_chunk_2);
        ImageView chunk3 = (ImageView) autoTimercChunksLayout.findViewById(R.id.auto_chunk_3);

        // All three chunks are reset to off before any are lit, because the same views are updated
        // on every tick. Without the reset, a count that drops from 3 to 1 would leave chunks 2
        // and 3 still lit.
        chunk1.setImageResource(R.drawable.rummy_clock_off);
        chunk2.setImageResource(R.drawable.rummy_clock_off);
        chunk3.setImageResource(R.drawable.rummy_clock_off);

        if (autoExtraChunks != null && !autoExtraChunks.isEmpty()) {

            // The chunks string has the form "remaining/total"
            String split[] = autoExtraChunks.split("/");


            // Only the count before the slash is read. For example, "2/3" lights chunk 1 and chunk
            // 2. A count of 0, a negative count or one above 3 leaves every chunk off. A
            // non-numeric count throws NumberFormatException, which nothing in this method
            // catches.
            switch (Integer.parseInt(split[0])) {

                case 3:
                    chunk1.setImageResource(R.drawable.rummy_clock_normal);
                    chunk2.setImageResource(R.drawable.rummy_clock_normal);
                    chunk3.setImageResource(R.drawable.rummy_clock_normal);
                    break;
                case 2:
                    chunk1.setImageResource(R.drawable.rummy_clock_normal);
                    chunk2.setImageResource(R.drawable.rummy_clock_normal);
                    break;
                case 1:
                    chunk1.setImageResource(R.drawable.rummy_clock_normal);
                    break;
                default:
                    break;
            }
        }
    }

	private void cardPick(String suit, String face, String stack) {
		// Any stack value containing "down" takes the first branch; the two calls differ only in
		// their third argument.
		if (stack.contains("down"))
		{
			animatePickCaCard(0,mUserTossCard,true,true);
		}
		else
		{
			animatePickCaCard(0,mUserTossCard,false,true);
		}
		RummyCardDiscard tmpCardDiscard = new RummyCardDiscard();
		tmpCardDiscard.setEventName("CARD_PICK");
		tmpCardDiscard.setStack(stack);
		tmpCardDiscard.setTableId(tableId);
		tmpCardDiscard.setUuid(RummyUtils.generateUuid());
		tmpCardDiscard.setNickName(userData.getNickName());
		tmpCardDiscard.setFace(face);
		tmpCardDiscard.setUserId(String.valueOf(userData.getUserId()));
		tmpCardDiscard.setSuit(suit);
		tmpCardDiscard
				.setTimeStamp(String.valueOf(System.currentTimeMillis()));

		// send request
		try {
			RummyGameEngine.getInstance().sendRequestToEngine(
					mActivity.getApplicationContext(),
					RummyUtils.getObjXMl(tmpCardDiscard), cardPickListner);
			// Set only when the request was handed to the engine; if the engine is not running the
			// exception is logged and the flag keeps its old value.
			RummyTablesFragment.isCardPicked = true;
		} catch (RummyGameEngineNotRunning e) {
			RummyTLog.d(TAG,
					"cardPickListner" + e.getLocalizedMessage());
		}
	}
	/**
	 * Starts the one-second countdown for the seat at playerPosition. Position 1 is the local
	 * user's slot, and it counts as the user's turn only when gamePlayer's id matches the
	 * logged-in user.
	 */
	private void startPlayerAutoTimer(final int timeout,final int playerPosition ,final RummyGamePlayer gamePlayer) {
		RummyIamBackFragment iamBackButtonFragment = (RummyIamBackFragment) ((RummyTableActivity) mActivity)
				.getFragmentByTag(RummyIamBackFragment.class.getName());
		if (iamBackButtonFragment != null) {
			iamBackButtonFragment.enableIamBackButton();
		}

		Log.e("vikas","totla card extra timer ="+getTotalCards());

		Log.e("vikas", "is userdroped extra timer =" + isUserDropped);
		// The auto-drop box is shown only while another seat is on turn, the user has not dropped,
		// and the table is not BEST_OF_2 or BEST_OF_3. Null table details count as not best-of.
		if (playerPosition != 1 && !isUserDropped ) {
			if(mTableDetails==null ||  !( mTableDetails.getTableType().equalsIgnoreCase("BEST_OF_2") || mTableDetails.getTableType().equalsIgnoreCase("BEST_OF_3")))
				showView(mAutoDropPlayer);
		} else {
			hideView(mAutoDropPlayer);
		}
		// timeout is in seconds, so 30 gives 30000 ms with a tick each second.
		playerTurnOutTimer = new CountDownTimer(timeout * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 9999 ms left reads as 9.
				final int timeInSecond = (int) (millisUntilFinished / 1000);
				switch (playerPosition) {
					case 1:
						if (userData.getUserId().equalsIgnoreCase(gamePlayer.getUser_id())) {
							isYourTurn = true;
							showHideView(true, mDropPlayer, false);
							int totalCards = getTotalCards();

							// Fewer than 14 cards and no show placed allows dropping, except on
							// best-of tables. Exactly 14 disables drop, and more than 14 leaves
							// the button unchanged.
							if ((totalCards < 14) && !isPlacedShow) {
								setDropButton();
							} else if (totalCards == 14) {
								disableView(mDropPlayer);
							}

							showHideView(true, mUserTimerRootLayout, false);
							hideView((ImageView) mUserPlayerLayout.findViewById(R.id.iv_user_icon));
							// The button flashes only when exactly two tables are joined.
							if (mApplication.getJoinedTableIds().size() == 2) {
								((RummyTableActivity) mActivity)
										.flashButton(getTag());
							}
						} else {
							setUserOptions(false);
							showHideView(true, mUserTimerRootLayout, false);
							hideView((ImageView) mUserPlayerLayout.findViewById(R.id.iv_user_icon));
						}
						setUserAutoTimer(millisUntilFinished, timeInSecond, mUserAutoTimerRootLayout, isYourTurn);

						break;

					case 2:
						isYourTurn = false;
						showView(mSecondPlayerTimerLayout);
						hideView((ImageView) mSecondPlayerLayout.findViewById(R.id.iv_user_icon));
						showView(mSecondPlayerAutoTimerLayout);
						setUserAutoTimer(millisUntilFinished, timeInSecond, mSecondPlayerAutoTimerLayout, isYourTurn);
						break;

					case 3:
						isYourTurn = false;
						showView(mThirdPlayerTimerLayout);
						hideView((ImageView) mThirdPlayerLayout.findViewById(R.id.iv_user_icon));
						showView(mThirdPlayerAutoTimerLayout);
						setUserAutoTimer(millisUntilFinished, timeInSecond, mThirdPlayerAutoTimerLayout, isYourTurn);
						break;

					case 4:
						isYourTurn = false;
						showView(mFourthPlayerTimerLayout);
						hideView((ImageView) mFourthPlayerLayout.findViewById(R.id.iv_user_icon));
						showView(mFourthPlayerAutoTimerLayout);
						setUserAutoTimer(millisUntilFinished, timeInSecond, mFourthPlayerAutoTimerLayout, isYourTurn);
						break;

					case 5:
						isYourTurn = false;
						showView(mFifthPlayerTimerLayout);
						hideView((ImageView) mFifthPlayerLayout.findViewById(R.id.iv_user_icon));
						showView(mFifthPlayerAutoTimerLayout);
						setUserAutoTimer(millisUntilFinished, timeInSecond, mFifthPlayerAutoTimerLayout, isYourTurn);

						break;

					case 6:

						isYourTurn = false;
						showView(mSixthPlayerTimerLayout);
						hideView((ImageView) mSixthPlayerLayout.findViewById(R.id.iv_user_icon));
						showView(mSixthPlayerAutoTimerLayout);
						setUserAutoTimer(millisUntilFinished, timeInSecond, mSixthPlayerAutoTimerLayout, isYourTurn);
						break;

					default:
						break;
				}
				// hide the schedule message after it stayed visible for a few ticks
				if(	mGameShecduleTv.getVisibility() ==View.VISIBLE) {
					messageVisibleCount++;
					if (messageVisibleCount == 5) {
						invisibleView(mGameShecduleTv);
						messageVisibleCount = 0;
					}
				}
			}

			@Override
			public void onFinish() {
				if(isYourTurn) {
					RummyIamBackFragment iamBackButtonFragment = (RummyIamBackFragment) ((RummyTableActivity) mActivity)
							.getFragmentByTag(RummyIamBackFragment.class.getName());
					if (iamBackButtonFragment != null) {
						iamBackButtonFragment.disableIamBackButton();
					}
				}
				isYourTurn=false;
				cancelTimer(playerTurnOutTimer);
				switch (playerPosition) {
					case 1:
						// The last tick can leave "1" on screen, so the finished timer is forced
						// to show 0.
						mUserAutoTimerTv.setText("0");
						break;

					case 2:
						mSecondPlayerAutoTimerTv.setText("0");
						break;

					case 3:
						mThirdPlayerAutoTimerTv.setText("0");
						break;

					case 4:
						mFourthPlayerAutoTimerTv.setText("0");
						break;

					case 5:
						mFifthPlayerAutoTimerTv.setText("0");
						break;

					case 6:
						mSixthPlayerAutoTimerTv.setText("0");
						break;

					default:
						break;
				}
			}
		}.start();
	}

	private void  setUpExtraTimeUI()
	{
		if(mAutoExtraTimeEvent!=null){
			String autoTimerSteps = mAutoExtraTimeEvent.getAutoExtraChunks();
			// Expects a value like "2/3"; the part before the first slash is parsed, giving 2. A
			// non-numeric part throws NumberFormatException.
			int remainingChunks = Integer.parseInt(autoTimerSteps.split("/")[0]);
		}
	}
	private void setDropButton() {
		// Best-of tables never enable the drop button.
		if(mTableDetails!=null &&  (mTableDetails.getTableType().equalsIgnoreCase("BEST_OF_2") || mTableDetails.getTableType().equalsIgnoreCase("BEST_OF_3")))
		{
			disableView(mDropPlayer);
		}else
		{
		    enableView(mDropPlayer);
		}
	}

	private void setUserTimer(long millisUntilFinished,
							  final int timeInSecond, View timerlayout, TextView timerText,
							  boolean isCurrentUser) {
		timerlayout.setVisibility(View.VISIBLE);

		// At 10 seconds or less on the user's own turn, the leave dialog is closed and leaving is
		// blocked. The clock sound and vibration then repeat on every tick down to 0.
		if (isCurrentUser && timeInSecond <= 10) {
			dismissDialog(mLeaveDialog);
			canLeaveTable = false;
            isTossEventRunning =false;
            isCardsDistributing =false;
            RummySoundPoolManager.getInstance().playSound(R.raw.rummy_clock);
            RummyVibrationManager.getInstance().vibrate(1);

		} else {
			canLeaveTable = true;
		}
		timerText.setText("" + millisUntilFinished / 1000);

		if (timeInSecond < 5) {
			RummyIamBackFragment iamBackButtonFragment = (RummyIamBackFragment) ((RummyTableActivity) mActivity)
					.getFragmentByTag(RummyIamBackFragment.class.getName());
			if (iamBackButtonFragment == null) {
				return;
			}
			if (isCurrentUser) {
				iamBackButtonFragment.disableIamBackButton();
			} else {
				iamBackButtonFragment.enableIamBackButton();
			}
		} else {
			RummyIamBackFragment iamBackButtonFragment = (RummyIamBackFragment) ((RummyTableActivity) mActivity)
					.getFragmentByTag(RummyIamBackFragment.class.getName());
			if (iamBackButtonFragment != null) {
				iamBackButtonFragment.enableIamBackButton();
			}
		}

	}
	private void setUserAutoTimer(long millisUntilFinished,
								  final int timeInSecond, View autoTimerlayout, boolean isCurrentUser) {
		autoTimerlayout.setVisibility(View.VISIBLE);
		TextView timerTv = (TextView) autoTimerlayout
				.findViewById(R.id.player_auto_timer_tv);
		if (isCurrentUser && timeInSecond <= 10) {
			dismissDialog(mLeaveDialog);
			canLeaveTable = false;
            isTossEventRunning =false;
            isCardsDistributing =false;
            RummySoundPoolManager.getInstance().playSound(R.raw.rummy_clock);
            RummyVibrationManager.getInstance().vibrate(1);
		} else {
			canLeaveTable = true;
		}
		// Extra-time setup runs only in the user's own last 4 seconds.
		if(timeInSecond <5 && isCurrentUser)
		{
			setUpExtraTimeUI();
		}

		timerTv.setText("" + millisUntilFinished / 1000);
		RummyIamBackFragment iamBackButtonFragment = (RummyIamBackFragment) ((RummyTableActivity) mActivity)
				.getFragmentByTag(RummyIamBackFragment.class.getName());
		if (iamBackButtonFragment == null) {
			return;
		}
		if (isCurrentUser) {
			iamBackButtonFragment.disableIamBackButton();
		} else {
			iamBackButtonFragment.enableIamBackButton();
		}

	}

	/**
	 * sort player cards
	 */
	private void sortPlayerCards() {
		dismissQuickMenu();
		sortPlayerStack();
	}

	/**
	 * @return last discarded card
	 */
	public RummyPlayingCard getDiscardedCard() {
		return mDiscardedCard;
	}

	public void updateCardsGroup(ArrayList<ArrayList<RummyPlayingCard>> groupList) {
		mGroupList = groupList;
		updateCardsView();
	}

	public void updateCardsView(){
		setGroupView(false);
	}

	public void setSelectedCards() {
        RummyTLog.e(TAG,"Selected cards ::  "+ mSelectedCards.size() );
	}


	private void animateUserDiscardCard() {
		if (!((RummyTableActivity) mActivity).isFromIamBack()) {
			mUserDiscardLaout.removeAllViews();
			mUserDiscardLaout.invalidate();
			clearAnimationData();
			RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);

			ImageView movingCard = new ImageView(getContext());

			movingCard.setLayoutParams(lparams);
			if (mDiscardImage != null) {
				movingCard.setImageDrawable(mDiscardImage);
			} else {
				movingCard.setImageResource(R.drawable.rummy_closedcard);
			}
			movingCard.setVisibility(View.INVISIBLE);
			mUserDiscardLaout.addView(movingCard);
			mDummyVies.add(movingCard);
			// The view at index 0 of mDummyVies is the one animated. It is the view just added
			// only if the list was empty before the add.
			movingCard = mDummyVies.get(0);
			movingCard.setVisibility(View.VISIBLE);

			// auto listener to handle animation states
			RummyTransferAnimation animation = new RummyTransferAnimation(
					movingCard);
			// Duration is 80.
			animation.setDuration(80) ;
			animation.setListener(new RummyAnimationListener() {

				@Override
				public void onAnimationStart(RummyAnimation animation) {
				}

				@Override
				public void onAnimationEnd(RummyAnimation animation) {
					// The moving copy is removed once it reaches the open card, so only mOpenCard
					// shows the discarded card.
					mUserDiscardLaout.removeAllViews();
					mUserDiscardLaout.invalidate();
					clearAnimationData();
				}
			});
			animation
					.setDestinationView(mOpenCard)
					.animate();

		}
	}

	private void discardCard(String suit, String face) {
		RummyCardDiscard tmpCardDiscard = new RummyCardDiscard();
		tmpCardDiscard.setEventName("CARD_DISCARD");
		tmpCardDiscard.setTableId(tableId);
		tmpCardDiscard.setUuid(RummyUtils.generateUuid());
		tmpCardDiscard.setNickName(userData.getNickName());
		tmpCardDiscard.setAutoPlay("False");
		tmpCardDiscard.setFace(face);
		tmpCardDiscard.setUserId(String.valueOf(userData.getUserId()));
		tmpCardDiscard.setSuit(suit);
		tmpCardDiscard.setCardSending("player");
		tmpCardDiscard
				.setTimeStamp(String.valueOf(System.currentTimeMillis()));
		// The local deck and open card are updated before the request is sent. They stay updated
		// even when the engine is not running and the send only logs.
		updateDeckCardsOnDiscard(suit, face);
		// send request
		try {
			RummyGameEngine.getInstance().sendRequestToEngine(
					mActivity.getApplicationContext(),
					RummyUtils.getObjXMl(tmpCardDiscard), disCardListner);
		} catch (RummyGameEngineNotRunning e) {
			RummyTLog.d(TAG, "discardCard" + e.getLocalizedMessage());
		}

	}

	private void updateDeckCardsOnDiscard(final String suit, String face) {

		// The first selected card's drawable is used for the flying copy. With no selection the
		// previous mDiscardImage is kept, or the closed-card image is used when it is null.
		if(mSelectedImgList.size()>0) {
			mDiscardImage = mSelectedImgList.get(0).getDrawable();
		}
		animateUserDiscardCard();

		// update face up card list
		String cardImg = String.format("%s%s", suit, face);
		RummyPlayingCard _curFaceUp = new RummyPlayingCard();
		_curFaceUp.setFace(face);
		_curFaceUp.setSuit(suit);
		setOpenCard(_curFaceUp);
		faceUpCardList.add(_curFaceUp);
		updateDiscardsList(_curFaceUp);

		// set face up card image and visibility
		int cardImgId = getResources().getIdentifier(cardImg, "drawable",
				mActivity.getPackageName());
		mOpenCard.setVisibility(View.VISIBLE);
		mOpenCard.setImageResource(cardImgId);

		RummyEvent discardEvent =new RummyEvent();
		discardEvent.setFace(face);
		discardEvent.setSuit(suit);
		discardEvent.setNickName(userData.getNickName());
		((RummyTableActivity)mActivity).addDiscardToPlayer(discardEvent);
		RummySoundPoolManager.getInstance().playSound(R.raw.rummy_pick_discard);
		RummyVibrationManager.getInstance().vibrate(1);
	}
	/**
	 * Builds a discard event that also carries the user id, the table id and the CARD_DISCARD
	 * event name.
	 */
	private void updateDiscardsList(RummyPlayingCard _curFaceUp) {
		RummyEvent discardEvent = new RummyEvent();
		discardEvent.setFace(_curFaceUp.getFace());
		discardEvent.setSuit(_curFaceUp.getSuit());
		// Throws NumberFormatException if the user id is not numeric.
		discardEvent.setUserId(Integer.parseInt(userData.getUserId()));
		discardEvent.setNickName(userData.getNickName());
		discardEvent.setTableId(tableId);
		discardEvent.setEventName("CARD_DISCARD");
		((RummyTableActivity)mActivity).addDiscardToPlayer(discardEvent);
	}


    /**
     * Faces are compared as integers so that "9" sorts before "10", which plain string order would
     * reverse. A face that is not numeric throws NumberFormatException.
     */
    public class FaceComparator implements Comparator<RummyPlayingCard> {
        @Override
        public int compare(RummyPlayingCard left, RummyPlayingCard right) {

            int leftFace = Integer.valueOf(left.getFace());
            int rightFace = Integer.valueOf(right.getFace());
            return (leftFace == rightFace) ? 0 : ((leftFace > rightFace) ? 1 : -1);
        }
    }

    private void dropPlayer() {
        // User options and auto-drop are turned off before the drop is sent, so no further move
        // can start from this screen.
        setUserOptions(false);
        setAutoDropSetting(false);
        RummyCardDiscard discardObj = new RummyCardDiscard();
        discardObj.setEventName("PLAYER_DROP");
        discardObj.setUuid(RummyUtils.generateUuid());
        discardObj.setTableId(tableId);
        discardObj.setNickName(userData.getNickName());
        // Appending "" turns the numeric id and the millisecond timestamp into the strings the
        // request fields take.
        discardObj.setUserId(userData.getUserId()+"");
        discardObj.setTimeStamp(System.currentTimeMillis()+"");

        try {
            // If the engine is not running, the request is only logged and nothing is retried.
            RummyGameEngine.getInstance().sendRequestToEngine(mActivity.getApplicationContext(),
                    RummyUtils.getObjXMl(discardObj), dropPlayerListner);
        } catch (RummyGameEngineNotRunning rummyGameEngineNotRunning) {
            RummyTLog.d(TAG, "dropPlayer" + rummyGameEngineNotRunning.getLocalizedMessage());
        }
    }

    private void turnExtraTime() {
        RummyLeaveTableRequest request = new RummyLeaveTableRequest();
        request.setEventName("extratime");
        request.setUuid(RummyUtils.generateUuid());
        request.setTableId(tableId);
        request.setNickName(userData.getNickName());
        request.setUserId(userData.getUserId() + "");
        request.setTimeStamp(System.currentTimeMillis()+"");

        try {
            RummyGameEngine.getInstance().sendRequestToEngine(mActivity.getApplicationContext(),
                    RummyUtils.getObjXMl(request), extraTimeListner);
        } catch (RummyGameEngineNotRunning rummyGameEngineNotRunning) {
            RummyTLog.d(TAG, "EXTRA_TIME" + rummyGameEngineNotRunning.getLocalizedMessage());
        }
    }

    private void leaveTable() {

        // When this is the only joined table, the activity is flagged before quitting. mActivity
        // must be a RummyTableActivity here or the cast throws.
        if (RummyApplication.getInstance().getJoinedTableIds().size() == 1)
            ((RummyTableActivity) mActivity).setIsBackPressed(true);
        showLoadingDialog(mActivity);
        RummyLeaveTableRequest request = new RummyLeaveTableRequest();
        request.setEventName("quit_table");
        request.setUuid(RummyUtils.generateUuid());
        request.setTableId(tableId);
        request.setNickName(userData.getNickName());
        request.setUserId(userData.getUserId() + "");
        request.setTimeStamp(System.currentTimeMillis()+"");

        try {
            RummyGameEngine.getInstance().sendRequestToEngine(mActivity.getApplicationContext(),
                    RummyUtils.getObjXMl(request), leaveTableListner);
        } catch (RummyGameEngineNotRunning rummyGameEngineNotRunning) {
            ((RummyTableActivity) mActivity).setIsBackPressed(false);
            dismissLoadingDialog();
            Toast.makeText(mActivity, R.string.rummy_error_restart, Toast.LENGTH_SHORT).show();
            RummyTLog.d(TAG, "LEAVE_TABLE" + rummyGameEngineNotRunning.getLocalizedMessage());
        }
    }

    public void sortPlayerStack() {
        mRummyView.removeViews();
        playerCards.clear();
        clearSelectedCards();

        ArrayList<RummyPlayingCard> hearts = new ArrayList<>();
        ArrayList<RummyPlayingCard> clubs = new ArrayList<>();
        ArrayList<RummyPlayingCard> diamonds = new ArrayList<>();
        ArrayList<RummyPlayingCard> spades = new ArrayList<>();
        ArrayList<RummyPlayingCard> otherCards = new ArrayList<>();

        // Every card from every group is regrouped by suit, ignoring case. Any suit outside the
        // four constants goes to the last group.
        for (ArrayList<RummyPlayingCard> stack : mGroupList) {
            for (RummyPlayingCard card : stack) {

                if (card.getSuit().equalsIgnoreCase(RummyUtils.DIAMOND)) {
                    diamonds.add(card);
                } else if (card.getSuit().equalsIgnoreCase(RummyUtils.CLUB)) {
                    clubs.add(card);
                } else if (card.getSuit().equalsIgnoreCase(RummyUtils.SPADE)) {
                    spades.add(card);
                } else if (card.getSuit().equalsIgnoreCase(RummyUtils.HEART)) {
                    hearts.add(card);
                } else {
                    otherCards.add(card);
                }
            }
        }
        mGroupList.clear();

        // The group order is diamonds, clubs, spades, hearts, then the rest, each sorted by face.
        // A suit with no cards adds no group.
        if (diamonds.size() > 0) {
            Collections.sort(diamonds, new FaceComparator());
            mGroupList.add(diamonds);
        }
        if (clubs.size() > 0) {
            Collections.sort(clubs, new FaceComparator());
            mGroupList.add(clubs);
        }
        if (spades.size() > 0) {
            Collections.sort(spades, new FaceComparator());
            mGroupList.add(spades);
        }
        if (hearts.size() > 0) {
            Collections.sort(hearts, new FaceComparator());
            mGroupList.add(hearts);
        }
        if (otherCards.size() > 0) {
            Collections.sort(otherCards, new FaceComparator());
            mGroupList.add(otherCards);
        }
        setGroupView(false);
    }

    private void addSampleCards() {
        // This builds a fixed hand with five groups, a 10 of spades joker and the 4 of spades as
        // the open card. The open card is also the second card of the last group.
        isYourTurn = true;

        ArrayList<RummyPlayingCard> runList1 = new ArrayList<>();
        ArrayList<RummyPlayingCard> runList2 = new ArrayList<>();
        ArrayList<RummyPlayingCard> pairList1 = new ArrayList<>();
        ArrayList<RummyPlayingCard> pairList2 = new ArrayList<>();
        ArrayList<RummyPlayingCard> pairList3 = new ArrayList<>();

        mCards.clear();
        setUserOptions(true);
        showView(mUserPlayerLayout);
        showView(sortCards);
        enableView(sortCards);

        RummyPlayingCard jokerCard = new RummyPlayingCard();
        jokerCard.setFace("10");
        jokerCard.setSuit("s");
        mJockerCard = jokerCard;

        RummyPlayingCard card1_1 = new RummyPlayingCard();
        card1_1.setFace("10");
        card1_1.setSuit("c");

        RummyPlayingCard card1_2 = new RummyPlayingCard();
        card1_2.setFace("11");
        card1_2.setSuit("c");

        RummyPlayingCard card1_3 = new RummyPlayingCard();
        card1_3.setFace("12");
        card1_3.setSuit("c");

        RummyPlayingCard card1_4 = new RummyPlayingCard();
        card1_4.setFace("13");
        card1_4.setSuit("c");

        runList1.add(card1_1);
        runList1.add(card1_2);
        runList1.add(card1_3);
        runList1.add(card1_4);

        RummyPlayingCard card2_1 = new RummyPlayingCard();
        card2_1.setFace("10");
        card2_1.setSuit("s");

        RummyPlayingCard card2_2 = new RummyPlayingCard();
        card2_2.setFace("12");
        card2_2.setSuit("s");

        RummyPlayingCard card2_3 = new RummyPlayingCard();
        card2_3.setFace("13");
        card2_3.setSuit("s");

        RummyPlayingCard card2_4 = new RummyPlayingCard();
        card2_4.setFace("11");
        card2_4.setSuit("s");

        runList2.add(card2_1);
        runList2.add(card2_2);
        runList2.add(card2_3);
        runList2.add(card2_4);


        RummyPlayingCard card3_1 = new RummyPlayingCard();
        card3_1.setFace("6");
        card3_1.setSuit("d");

        RummyPlayingCard card3_2 = new RummyPlayingCard();
        card3_2.setFace("9");
        card3_2.setSuit("d");

        pairList1.add(card3_1);
        pairList1.add(card3_2);


        RummyPlayingCard card4_1 = new RummyPlayingCard();
        card4_1.setFace("8");
        card4_1.setSuit("c");

        RummyPlayingCard card4_2 = new RummyPlayingCard();
        card4_2.setFace("1");
        card4_2.setSuit("c");

        pairList2.add(card4_1);
        pairList2.add(card4_2);


        RummyPlayingCard card5_1 = new RummyPlayingCard();
        card5_1.setFace("3");
        card5_1.setSuit("s");

        RummyPlayingCard card5_2 = new RummyPlayingCard();
        card5_2.setFace("4");
        card5_2.setSuit("s");

        showView(mOpenCard);
        enableDeckCards();
        faceUpCardList = new ArrayList<>();
        faceUpCardList.add(card5_2);
        setOpenCard(card5_2);
        pairList3.add(card5_1);
        pairList3.add(card5_2);

        mGroupList = new ArrayList<>();
        mGroupList.add(runList1);
        mGroupList.add(runList2);
        mGroupList.add(pairList1);
        mGroupList.add(pairList2);
        mGroupList.add(pairList3);

        setGroupView(false);

    }

    // Rebuilds the card groups from slot numbers; an empty slot separates two groups.
    private void setCardsOnIamBack(List<RummyPlayingCard> cardsList) {

        if (cardsList == null || cardStack == null)
            return;
        // The filtered list is the same list object that was passed in, changed in place.
        List<RummyPlayingCard> removedCardList = checkCardsWithSendDealStack(cardsList);

        if (removedCardList != null && removedCardList.size() > 0)
            cardsList = removedCardList;

        mGroupList = new ArrayList<>();
        ArrayList<ArrayList<RummyPlayingCard>> cardListGroup = mGroupList;
        int index = 0;
        int nullCount = 0;
        int maxSlot = 0;
        final ArrayList<Integer> slotList = new ArrayList<>();

        // Slots must be non-negative integers: a non-numeric slot throws NumberFormatException,
        // and a negative one makes the set call below throw. The list must hold at least one card,
        // because Collections.max throws on an empty list.
        for (int i = 0; i < cardsList.size(); i++) {
            slotList.add(Integer.parseInt(cardsList.get(i).getSlot()));
        }

        maxSlot = Collections.max(slotList);

        ArrayList<RummyPlayingCard> cardList = new ArrayList<>();
        // Pre-filling with nulls sizes the list to maxSlot + 1, so every slot number is a valid
        // index and any slot with no card stays null.
        for (int j = 0; j <= maxSlot; j++) {
            cardList.add(j, null);
        }
        for (int i = 0; i < cardsList.size(); i++) {
            RummyPlayingCard playingCard = cardsList.get(i);
            // If two cards share a slot, the later one overwrites the earlier one.
            cardList.set(Integer.parseInt(playingCard.getSlot()), playingCard);
        }
        for (int i = 0; i < cardList.size(); i++) {
            if (cardList.get(i) == null) {
                nullCount++;
            }
        }
        // With n gaps there are at most n + 1 groups. For example, slots 0,1,2,4,5 give maxSlot 5
        // and a gap at 3, so there are two passes: [0,1,2] and then [4,5].
        for (int k = 0; k < (nullCount + 1); k++) {
            ArrayList<RummyPlayingCard> tempCardList = new ArrayList<>();

            int temp = index;
            for (int l = index; l < cardList.size(); l++) {

                if (cardList.get(l) == null) {
                    temp += 1;
                    index = temp;
                    break;
                }
                tempCardList.add(cardList.get(l));
                temp += 1;
                index = temp;
            }
            // A leading gap or two gaps in a row give an empty run, which is dropped rather than
            // kept as an empty group.
            if (tempCardList.size() > 0)
                cardListGroup.add(tempCardList);
        }
        setGroupView(false);
    }

    private List<RummyPlayingCard> checkCardsWithSendDealStack(List<RummyPlayingCard> cardList) {

        // Cards are filtered only when the count differs from the dealt stack. A card is kept if
        // some stack card has the same face and suit, ignoring case; the card index is not
        // compared.
        if (cardList.size() != cardStack.size()) {

            Iterator<RummyPlayingCard> iterator;
            for (iterator = cardList.iterator(); iterator.hasNext(); ) {
                RummyPlayingCard card = iterator.next();
                String reqSlotFace = card.getFace();
                String reqSlotSuit = card.getSuit();
                boolean removeCard = true;

                for (RummyPlayingCard cardTemp : cardStack) {
                    String tempFace = cardTemp.getFace();
                    String tempSuit = cardTemp.getSuit();

                    if (reqSlotFace.equalsIgnoreCase(tempFace) && reqSlotSuit.equalsIgnoreCase(tempSuit)) {
                        removeCard = false;
                        break;
                    }
                }
                if (removeCard) {
                    // Iterator.remove is used so the list can shrink while it is being iterated
                    // without a ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }
        return cardList;
    }

    private void setGroupView(boolean isSort) {

        RummyTLog.d(TAG, "Inside setGroupView *********************************************************************");
        RummyTLog.d(TAG, "Inside setGroupView: CARDS SIZE: " + playerCards.size());

        mRummyView.removeViews();
        mRummyView.invalidate();
        mRummyView.setVisibility(View.VISIBLE);
        int i = 0;
        if (isSort) {
            setUpCardsOnGroup();
        } else {
            // Each non-empty group is laid out in order, with the view from addEmptyView after it
            // to mark the group boundary. Empty groups add nothing.
            for (ArrayList<RummyPlayingCard> stack : mGroupList) {

                if (stack.size() > 0) {
                    for (RummyPlayingCard card : stack) {

                        addCardToRummyView(card, i);
                        i++;
                    }
                    addEmptyView();
                }
            }
            // Slots are not sent while cards are being distributed, so the layout during the deal
            // is not reported.
            if (!isCardsDistributing)
                sendCardsSlots();
        }
    }

    private void setUpCardsOnGroup() {

        ArrayList<ArrayList<RummyPlayingCard>> newGroupList = new ArrayList<>();
        int cardCount = 0;
        int i = 0;

        // The last group is moved to the front. mGroupList must not be empty, or get(size - 1)
        // throws.
        ArrayList<RummyPlayingCard> lastList = mGroupList.get(mGroupList.size() - 1);
        newGroupList.add(0, lastList);
        mGroupList.remove(lastList);

        for (ArrayList<RummyPlayingCard> existGroup : mGroupList) {
            newGroupList.add(existGroup);
        }
        mGroupList = newGroupList;

        for (ArrayList<RummyPlayingCard> stack : newGroupList) {
            if (stack.size() > 0) {
                for (RummyPlayingCard card : stack) {

                    addCardToRummyView(card, i);
                    i++;
                    cardCount++;
                }
                // cardCount counts cards plus one position per group. For example, groups of 4, 4
                // and 3 bring it to 5, 10 and 14. A separator follows a group only while the count
                // is below 23 and the group holds more than one card.
                cardCount++;
                if (cardCount < 23) {
                    if (stack.size() > 1)
                        addEmptyView();
                }
            }
        }
        sendCardsSlots();
    }

    public void sendCardsSlots() {

        ArrayList<RummyPlayingCard> cardList = mRummyView.getUpdateCardsSlots();
        RummyTableCards tableCards = new RummyTableCards();
        tableCards.setTableId(tableId);
        tableCards.setCards(cardList);
        ((RummyBaseActivity) mActivity).sendCardSlots(tableCards);
    }

    private void addEmptyView() {
        mRummyView.addCard(mRummyView.getCard());
    }

    private void doShow(RummyPlayingCard showCard) {
        // Without a table id or a card there is nothing to send, so the method returns quietly.
        if (tableId == null || showCard == null)
            return;
        RummyCardDiscard discardObj = new RummyCardDiscard();
        discardObj.setEventName("SHOW");
        discardObj.setFace(showCard.getFace());
        discardObj.setSuit(showCard.getSuit());
        discardObj.setUuid(RummyUtils.generateUuid());
        discardObj.setTableId(tableId);
        discardObj.setNickName(userData.getNickName());
        discardObj.setUserId(userData.getUserId() + "");
        discardObj.setTimeStamp(System.currentTimeMillis() + "");

        try {
            RummyGameEngine.getInstance().sendRequestToEngine(mActivity.getApplicationContext(), RummyUtils.getObjXMl(discardObj), showEventListner);
        } catch (RummyGameEngineNotRunning rummyGameEngineNotRunning) {
            RummyTLog.d(TAG, "doShow()" + rummyGameEngineNotRunning.getLocalizedMessage());
        }
    }

    private void launchMeldFragment() {
        hideView(mSmartCorrectionView);
        // The groups are read from the view before setGroupView re-renders from mGroupList. The
        // click listener below sends this captured snapshot.
        final ArrayList<ArrayList<RummyPlayingCard>> updatedCardGroup = getUpdatedCardGroups();
        checkMeld(updatedCardGroup);
        isGameResultsShowing = false;
        clearSelectedCards();
        dismissQuickMenu();
        dismissToolTipView();
        setGroupView(false);
        hideView(mGameResultsView);
        isMeldFragmentShowing = true;
        setTableButtonsUI();

        final RummyMeldCard eventMessage = new RummyMeldCard();
        eventMessage.msgUuid = meldMsgUdid;
        eventMessage.tableId = tableId;
        eventMessage.meldGroup = updatedCardGroup;
        eventMessage.dicardCard = getDiscardedCard();
        eventMessage.isValidShow = opponentValidShow;
        eventMessage.jokerCard = mJockerCard;

        Button meldYesBtn = null, closeBtn = null;
        closeBtn = (Button) mMeldCardsView.findViewById(R.id.meld_cancel_btn);
        meldYesBtn = (Button) mMeldCardsView.findViewById(R.id.meld_yes_btn);

        meldYesBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissToolTipView();
                sendCardsToEngine(updatedCardGroup);
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeMeldCardsFragment();
                showDeclareHelpView();
            }
        });

        TextView tableIdTv = (TextView) mMeldCardsView.findViewById(R.id.table_id_tv);
        tableIdTv.setText(mTableId.getText().toString());
        TextView gameIdTv = (TextView) mMeldCardsView.findViewById(R.id.game_id_tv);
        gameIdTv.setText(mGameId);
        handlePopUpCloseBtn(mMeldCardsView);
        setMeldCardsView(mMeldCardsView, eventMessage);
        showView(mSubFragment);
    }

    public ArrayList<ArrayList<RummyPlayingCard>> getUpdatedCardGroups() {
        return mRummyView.getUpdatedCardsGroup();
    }

    public void sendCardsToEngine(ArrayList<ArrayList<RummyPlayingCard>> updatedCardGroup) {

        // After a valid show by an opponent, the player's cards go out as a declare; otherwise
        // they are sent as a meld.
        if (opponentValidShow)
            sendCardsOnDeclare(updatedCardGroup);
        else
            sendMeldCards(updatedCardGroup);
    }

    private void handlePopUpCloseBtn(View v) {
        ImageView closeBtn = (ImageView) v.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception while closing is logged, so a failure here does not crash the
                // click. The quick action is shown again only when this fragment has a tag.
                try {
                    hideView(mDialogLayout);
                    removeGameResultFragment();
                    removeMeldCardsFragment();

                    if (getTag() != null)
                        showQuickAction(getTag());
                } catch (Exception exc) {
                    RummyTLog.e("handlePopUpCloseBtn", exc + "");
                }
            }
        });
    }

    private void launchGameResultsFragment(RummyEvent eventMessage) {
        hideView(mSmartCorrectionView);
        isGameResultsShowing = true;
        dismissToolTipView();
        setTableButtonsUI();
        hideView(mMeldCardsView);
        setGameResultsView(mGameResultsView, eventMessage);
        handlePopUpCloseBtn(mGameResultsView);
        showView(mSubFragment);
    }

    private void removeCardsOnMeld(ArrayList<RummyPlayingCard> selectedCards) {

        // Both loops run backwards, so remove(k) never shifts an entry that has not yet been
        // visited. Cards match on suit, face and index, ignoring case. A group that becomes empty
        // stays in the list, but setGroupView skips it.
        for (int i = mGroupList.size() - 1; i >= 0; i--) {
            ArrayList<RummyPlayingCard> tempGroup = mGroupList.get(i);
            for (int k = tempGroup.size() - 1; k >= 0; k--) {
                RummyPlayingCard card = tempGroup.get(k);
                String masterSlot = String.format("%s%s%s", card.getSuit(), card.getFace(), card.getIndex());
                for (int m = selectedCards.size() - 1; m >= 0; m--) {
                    RummyPlayingCard meldCard = selectedCards.get(m);
                    String slaveSlot = String.format("%s%s%s", meldCard.getSuit(), meldCard.getFace(), meldCard.getIndex());
                    if (slaveSlot.equalsIgnoreCase(masterSlot)) {
                        tempGroup.remove(k);
                    }
                }
            }
        }

        setGroupView(false);
    }

    public void updateGroupView(ArrayList<ArrayList<RummyPlayingCard>> allCardsGroup) {
        mGroupList.clear();
        mGroupList.addAll(allCardsGroup);
        setGroupView(false);
    }

    private void removeDiscardedCardOnShow(RummyPlayingCard card) {

        // The key joins suit, face and index, with a hyphen before the index.
        String cardKey = String.format("%s%s-%s", card.getSuit(), card.getFace(), card.getIndex());
        for (int i = 0; i < mGroupList.size(); i++) {
            for (int k = 0; k < mGroupList.get(i).size(); k++) {
                RummyPlayingCard eachCard = mGroupList.get(i).get(k);
                String eachCardKey = String.format("%s%s-%s", eachCard.getSuit(), eachCard.getFace(), eachCard.getIndex());

                if (eachCardKey.equalsIgnoreCase(cardKey)) {

                    try {
                        // This removes by object, not by the matched position, and the break
                        // leaves only the inner loop, so later groups are still scanned.
                        mGroupList.get(i).remove(card);
                    } catch (Exception exc) {
                        Log.e("flow", "EXP: TablesFrag : removeDiscardedCardOnShow -->> " + exc.toString());
                    }
                    break;
                }
            }
        }

        tempDiscardedCard = card;
        setGroupView(false);
        // mGroupList is read back from the view after the re-render, so the groups match what is
        // on screen.
        mGroupList = mRummyView.getUpdatedCardsGroup();
        updateCardsView();
    }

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
                RummyPlayingCard discardedCard = getDiscardedCard();
                showDialog.dismiss();
                removeDiscardedCardOnShow(discardedCard);
                clearSelectedCards();
                dismissQuickMenu();
                showHideView(false, mShowBtn, true);
                // After placing a show the player can only declare, so show is hidden and declare
                // is revealed.
                showHideView(true, mDeclareBtn, false);
                disableView(mDropPlayer);
                mClosedCard.setVisibility(View.VISIBLE);
                doShow(discardedCard);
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
    public void searchTable(RummyEvent event, RummyTable table) {
        // Nothing is sent when no table details are loaded. Bet, type, cost and stream settings
        // are copied from the current table, and only the table id comes from the table argument.
        if (mTableDetails != null) {
            RummySearchTableRequest request = new RummySearchTableRequest();
            request.setCommand("search_join_table");
            request.setTableId(table.getTable_id());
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

        RummyGamePlayer storedPlayer = mGamePlayerMap.get(player.getUser_id());
        if (null != storedPlayer) {
            player.setPlayerlevel(storedPlayer.getPlayerlevel());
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
            intent.putExtra("table_id", tableId);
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

    private void checkGameType() {
        try {
            String gameType = getArguments().getString("gameType");
            if (gameType != null && gameType.equalsIgnoreCase("tournament")) {
                levelTimerLayout.setVisibility(View.VISIBLE);
                normal_game_bar.setVisibility(View.GONE);
                tourneyBar.setVisibility(View.VISIBLE);
                // Posting waits until the now-visible layout has been measured, so getHeight
                // returns the full expanded height. That height is stored as the maximum before
                // the panel is collapsed with animateTourneyInfo(false).
                tourney_expanded_layout.post(new Runnable() {
                    @Override
                    public void run() {
                        tourneyInfoMaxHeight = tourney_expanded_layout.getHeight();
                        animateTourneyInfo(false);
                    }
                });
                String tourneyId = getArguments().getString("tourneyId");
                // A missing tourneyId keeps the mTourneyId already held.
                if (tourneyId != null) {
                    mTourneyId = getArguments().getString("tourneyId");
                }

                RummyTLog.d(TAG, "RummyTourney ID: " + mTourneyId);
                tid_tourney_tv.setText(mTourneyId);
            } else {
                levelTimerLayout.setVisibility(View.GONE);
                normal_game_bar.setVisibility(View.VISIBLE);
                tourneyBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            RummyTLog.e(TAG, "EXP: checkGameType-->> " + e.toString());
        }
    }

    /**
     * Same layout switch as checkGameType, but keyed on strIsTourneyTable being "yes"; mTourneyId
     * must already be set.
     */
    private void checkTournament() {
        try {
            if (strIsTourneyTable.equalsIgnoreCase("yes")) {
                levelTimerLayout.setVisibility(View.VISIBLE);
                normal_game_bar.setVisibility(View.GONE);
                tourneyBar.setVisibility(View.VISIBLE);
                tourney_expanded_layout.post(new Runnable() {
                    @Override
                    public void run() {
                        tourneyInfoMaxHeight = tourney_expanded_layout.getHeight();
                        animateTourneyInfo(false);
                    }
                });

                RummyTLog.d(TAG, "RummyTourney ID: " + mTourneyId);
                tid_tourney_tv.setText(mTourneyId);
            } else {
                levelTimerLayout.setVisibility(View.GONE);
                normal_game_bar.setVisibility(View.VISIBLE);
                tourneyBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            RummyTLog.e(TAG, "EXP: checkGameType-->> " + e.toString());
        }
    }

    private void setLevelTimer() {
        try {
            // A refreshed level replaces the running level countdown.
            if (levelTimer != null) {
                levelTimer.cancel();
            }
            // Formatting now and parsing it back drops the date part, so systemTime and levelTime
            // below share the same base date and can be subtracted.
            final SimpleDateFormat sdf = new SimpleDateFormat("kk:mm:ss aa");
            String currentTime = sdf.format(new Date());
            level_number_tv.setText(mLevelsResponse.getLeveldetails());
            // An entry of "0" or "0.0" both mean a free tourney; any other string is shown as the
            // cash entry.
            if (mLevelsResponse.getEntry().equalsIgnoreCase("0")
                    || mLevelsResponse.getEntry().equalsIgnoreCase("0.0")) {
                tourney_type_tv.setText("FREE TOURNEY");
                entry_tourney_tv.setText("Free");
            } else {
                tourney_type_tv.setText("CASH TOURNEY");
                entry_tourney_tv.setText(mLevelsResponse.getEntry());
            }
            // The prize is shown only when the server sends the string "true"; otherwise it reads
            // "TBA".
            if (mLevelsResponse.getFinalprize().equalsIgnoreCase("true")) {
                tourney_prize_tv.setText(mLevelsResponse.getPrize());
            } else {
                tourney_prize_tv.setText("TBA");
            }

            rebuy_tourney_tv.setText(mLevelsResponse.getNextlevelrebuyin());
            game_level_tv.setText(mLevelsResponse.getCurrentlevelminimumchips() + "/"
                    + mLevelsResponse.getNextlevelminchips());

            Date systemTime = sdf.parse(currentTime);
            String levelTimerTime = RummyUtils.convertTimeStampToAnyDateFormat(
                    mLevelsResponse.getLeveltimer(), "kk:mm:ss aa");
            Date levelTime = sdf.parse(levelTimerTime);

            // Both times are reduced to a time of day on the same base date, so the difference
            // covers only the gap within one day. If the level time is already past, diff is zero
            // or negative and the CountDownTimer finishes at once without ticking.
            long diff = levelTime.getTime() - systemTime.getTime();
            levelTimer = new CountDownTimer(diff, 1000) {
                public void onTick(long millisUntilFinished) {
                    long min = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                    if (min >= 1) {
                        // Whole minutes are removed so the seconds below are only the remainder,
                        // e.g. 125000 ms gives min 2, then 5000 ms, shown as "02:05". Under one
                        // minute the value is left as is.
                        millisUntilFinished = millisUntilFinished - 1000 * 60 * min;
                    }
                    long sec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                    String minStr = String.valueOf(min);
                    // Only single digits are padded; 100 or more minutes prints three digits.
                    if (String.valueOf(min).length() == 1) {
                        minStr = "0" + minStr;
                    }
                    String secStr = String.valueOf(sec);
                    if (String.valueOf(sec).length() == 1) {
                        secStr = "0" + secStr;
                    }
                    levelTimerValue.setText(minStr + ":" + secStr);
                }

                public void onFinish() {
                }
            }.start();
        } catch (Exception e) {
            RummyTLog.e(TAG, "EXP: setLevelTimer-->> " + e.toString());
        }
    }

    private void getTournamentDetails() {
        try {
            RummyTLog.d(TAG, "Getting Tournament details");
            RummyTournamentsDetailsRequest request = new RummyTournamentsDetailsRequest();
            request.setCommand("get_tournament_details");
            request.setUuid(RummyUtils.generateUuid());
            request.setTournament_id(mTourneyId);

            try {
                RummyGameEngine.getInstance().sendRequestToEngine(
                        mActivity.getApplicationContext(), RummyUtils.getObjXMl(request),
                        tournamentsDetailsListener);
            } catch (RummyGameEngineNotRunning e) {
                Toast.makeText(mActivity.getApplicationContext(), R.string.rummy_error_restart,
                        Toast.LENGTH_SHORT).show();

                RummyTLog.e(TAG, "getTourneyDetails" + e.getLocalizedMessage());
            }
        } catch (Exception e) {
            RummyTLog.e(TAG, "EXP: getTourneyDetails-->> " + e.toString());
        }
    }

    private void getLevelTimer() {
        try {
            RummyTournamentsDetailsRequest request = new RummyTournamentsDetailsRequest();
            request.setCommand("get_level_timer");
            request.setUuid(RummyUtils.generateUuid());
            request.setTournament_id(mTourneyId);

            try {
                RummyGameEngine.getInstance().sendRequestToEngine(
                        mActivity.getApplicationContext(), RummyUtils.getObjXMl(request),
                        levelsTimerListener);
            } catch (RummyGameEngineNotRunning e) {
                Toast.makeText(mActivity.getApplicationContext(), R.string.rummy_error_restart,
                        Toast.LENGTH_SHORT).show();

                RummyTLog.e(TAG, "get_level_timer" + e.getLocalizedMessage());
            }
        } catch (Exception e) {
            RummyTLog.e(TAG, "EXP: get_level_timer-->> " + e.toString());
        }
    }

    private void updatePlayersRank() {
        try {
            // Every rank label is cleared first, so players no longer in mPlayersList lose a stale
            // rank.
            for (int i = 0; i < mPlayerBoxesAll.size(); i++) {
                ((TextView) mPlayerBoxesAll.get(i).findViewById(R.id.player_rank_tv)).setText("");
                ((TextView) mPlayerBoxesAll.get(i).findViewById(R.id.player_rank_tv))
                        .setVisibility(View.GONE);
            }
            // Ranks are applied only when the rank event belongs to this tournament. A null
            // mPlayersRank or list is caught below, leaving all ranks cleared.
            if (strIsTourneyTable.equalsIgnoreCase("yes")
                    && mPlayersRank.getTournamentId().equalsIgnoreCase(mTourneyId)) {
                for (int i = 0; i < mPlayersList.size(); i++) {
                    if (mPlayerBoxesForRanks.size() > 0) {
                        setUpPlayerRank(mPlayerBoxesForRanks.get(mPlayersList.get(i).getNick_name()),
                                mPlayersList.get(i));
                    }
                    // Own rank is found by a case-insensitive nickname match.
                    if (mPlayersList.get(i).getNick_name().equalsIgnoreCase(userData.getNickName())) {
                        rank_tourney_tv.setText(mPlayersList.get(i).getRank());
                    }
                }
            }
        } catch (Exception e) {
            RummyTLog.e(TAG, "EXP: updatePlayersRank-->> " + e.toString());
        }
    }

    private void checkTourneyBalance() {
        try {
            // Scans the shared event list; if several TOURNEY_BALANCE entries match this
            // tournament, the last one wins.
            for (RummyEvent rEvent : RummyUtils.tableDetailsList) {
                if (rEvent.getEventName().equalsIgnoreCase("TOURNEY_BALANCE")) {
                    for (RummyTourney tourney : rEvent.getTourneys()) {
                        if (tourney.getTournament_id().equalsIgnoreCase(mTourneyId)) {
                            balance_tourney_tv.setText(tourney.getTourney_inplay());
                        }
                    }
                }
            }
        } catch (Exception e) {
            RummyTLog.e(TAG, "EXP: checkTourneyBalance-->> " + e.toString());
        }
    }

    private void showGenericDialogWithMessage(String title, String type) {
        final Dialog dialog = new Dialog(mActivity, R.style.RummyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rummy_dialog_generic);
        dialog.setCanceledOnTouchOutside(false);

        TextView dialog_msg_tv = (TextView) dialog.findViewById(R.id.dialog_msg_tv);
        Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);

        dialog_msg_tv.setText(title);

        // A "disqualified" dialog is kept so the rebuy YES button can close it too.
        if (type.equalsIgnoreCase("disqualified")) {
            disqualifyDialog = dialog;
        }
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void displayTourneyResults(List<RummyGamePlayer> ranks) {
        final Dialog dialog = new Dialog(getContext(), R.style.RummyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rummy_dialog_tournament_results);
        dialog.setCanceledOnTouchOutside(true);
        ListView listView = (ListView) dialog.findViewById(R.id.tournament_results);
        ImageView close = (ImageView) dialog.findViewById(R.id.popUpCloseBtn);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RummyTourneyResultsAdapter tourneyResultAdapter = new RummyTourneyResultsAdapter(
                getContext(), ranks);
        listView.setAdapter(tourneyResultAdapter);
        tourneyResultAdapter.notifyDataSetChanged();

        dialog.show();
    }

    private void removePlayerLevelFromBox(String palyerName) {
        // Matches on the displayed name text and clears only the first matching box.
        for (int i = 0; i < mPlayerBoxesAll.size(); i++) {
            String nickname = ((TextView) mPlayerBoxesAll.get(i).findViewById(R.id.player_name_tv))
                    .getText().toString();
            if (nickname.equalsIgnoreCase(palyerName)) {
                ((TextView) mPlayerBoxesAll.get(i).findViewById(R.id.player_rank_tv)).setText("");
                ((TextView) mPlayerBoxesAll.get(i).findViewById(R.id.player_rank_tv))
                        .setVisibility(View.GONE);
                break;
            }
        }
    }

    private void showRebuyinDialog(final RummyEvent event) {

        final String message = "As you do not have sufficient chips for next game, you have to rebuy. "
                + event.getBuyin_amount() + " cash chips will be deducted. Please click YES to rebuy.";
        final Dialog dialog = new Dialog(mActivity, R.style.RummyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rummy_dialog_leave_table);
        dialog.setCanceledOnTouchOutside(false);

        final TextView dialog_msg_tv = (TextView) dialog.findViewById(R.id.dialog_msg_tv);
        Button yes_btn = (Button) dialog.findViewById(R.id.yes_btn);
        Button no_btn = (Button) dialog.findViewById(R.id.no_btn);

        // The timeout is in seconds, e.g. "30" gives 30000 ms ticking once a second. A non-numeric
        // value throws NumberFormatException out of this method.
        long milli = Integer.parseInt(event.getMeldTimeOut()) * 1000;
        final CountDownTimer rebuyTimer = new CountDownTimer(milli, 1000) {
            public void onTick(long millisUntilFinished) {
                long sec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                dialog_msg_tv.setText(message + "\n" + "You have " + sec + " seconds left.");
            }

            // On expiry the same cleanup as NO runs and the tourney is marked ended.
            public void onFinish() {
                clearData();
                clearSelectedCards();
                clearStacks();
                // Any error while dismissing is ignored so isTourneyEnd is still set.
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {

                }
                isTourneyEnd = true;
            }
        }.start();

        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rebuy is sent before both this dialog and any disqualify dialog are closed.
                rebuyTimer.cancel();
                doRebuyin(event);
                if (disqualifyDialog != null) {
                    disqualifyDialog.dismiss();
                }
                dialog.dismiss();
            }
        });

        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rebuyTimer.cancel();
                clearData();
                clearSelectedCards();
                clearStacks();
                dialog.dismiss();
                isTourneyEnd = true;
            }
        });
        dialog.show();
    }

    private void doRebuyin(RummyEvent event) {

        try {
            RummyTournamentsDetailsRequest request = new RummyTournamentsDetailsRequest();
            request.setCommand("tournament_rebuyin");
            request.setUuid(RummyUtils.generateUuid());
            // The rebuy amount comes from value_rake and the level from to_level of the event.
            request.setAmount(event.getValue_rake());
            request.setLevel(event.getTo_level());
            request.setTournament_id(mTourneyId);

            try {
                RummyGameEngine.getInstance().sendRequestToEngine(
                        mActivity.getApplicationContext(), RummyUtils.getObjXMl(request),
                        rebuyinListener);
            } catch (RummyGameEngineNotRunning e) {
                Toast.makeText(mActivity.getApplicationContext(), R.string.rummy_error_restart,
                        Toast.LENGTH_SHORT).show();
                RummyTLog.e(TAG, "doRebuyin" + e.getLocalizedMessage());
            }
        } catch (Exception e) {
            RummyTLog.e(TAG, "EXP: doRebuyin-->> " + e.toString());
        }
    }

    private void leaveTournament() {
        // The back-pressed flag is set only when this is the last joined table.
        if (RummyApplication.getInstance().getJoinedTableIds().size() == 1) {
            ((RummyTableActivity) mActivity).setIsBackPressed(true);
        }
        showLoadingDialog(mActivity);
        RummyLeaveTableRequest leaveTableRequest = new RummyLeaveTableRequest();
        leaveTableRequest.setEventName("leave_tournament");
        leaveTableRequest.setUuid(RummyUtils.generateUuid());
        leaveTableRequest.setTournament_id(mTourneyId);
        try {
            RummyGameEngine.getInstance().sendRequestToEngine(mActivity.getApplicationContext(),
                    RummyUtils.getObjXMl(leaveTableRequest), leaveTableListner);
        } catch (RummyGameEngineNotRunning e) {
            ((RummyTableActivity) mActivity).setIsBackPressed(false);
            dismissLoadingDialog();
            Toast.makeText(mActivity, R.string.rummy_error_restart, Toast.LENGTH_SHORT).show();
            RummyTLog.d(TAG, "leave_tournament" + e.getLocalizedMessage());
        }
    }

    private void doMeldTemp(RummyEngineRequest showRequest) {
        RummyTLog.e("devlog", "event calling domeld temp");

        showView(mDropPlayer);
        ((RummyTableActivity) mActivity).closeSettingsMenu();
        String succesUserId = showRequest.getSucessUserId();
        String successUserName = showRequest.getSucessUserName();

        // Nothing changes unless both the user id and name of the successful show are present;
        // MELD_REQUEST is then cleared at the end.
        if (succesUserId != null && successUserName != null) {
            // When the valid show is our own, only the post-show options are set and MELD_REQUEST
            // is left as is.
            if (succesUserId.equalsIgnoreCase(userData.getUserId())) {
                showView(mClosedCard);
                setUserOptionsOnValidShow();
                return;
            } else {
                showView(mClosedCard);
                meldTimeOut = showRequest.getTimeout();
                opponentValidShow = true;

                RummySoundPoolManager.getInstance().playSound(R.raw.rummy_meld);

                ((RummyTableActivity) mActivity).dismissScoreBoard();
                removeGameResultFragment();
                // An opponent's valid show stops table leaving and ends any toss or dealing state
                // before the meld timer starts.
                canLeaveTable = false;
                isPlacedShow = true;
                isTossEventRunning = false;
                isCardsDistributing = false;
                meldMsgUdid = showRequest.getMsg_uuid();

                startMeldTimer(
                        Integer.parseInt(RummyUtils.formatString(showRequest.getTimeout())),
                        String.format("%s placed valid show , %s", successUserName,
                                mActivity.getString(R.string.rummy_meld_success_msg)),
                        mGameShecduleTv);
                // With cards in hand, Declare is the only action left, and the early return keeps
                // MELD_REQUEST. With no cards, Show and Declare stay visible but Show is disabled.
                if (getTotalCards() > 0) {
                    invisibleView(mShowBtn);
                    disableView(mShowBtn);
                    disableView(sortCards);
                    invisibleView(mAutoDropPlayer);
                    invisibleView(mDropPlayer);

                    mShowBtn.setClickable(false);
                    showView(mDeclareBtn);
                    enableView(mDeclareBtn);
                    if (!((RummyTableActivity) mActivity).isIamBackShowing()) showDeclareHelpView();
                    return;
                } else {
                    showView(mDeclareBtn);
                    showView(mShowBtn);
                    disableView(mShowBtn);
                    mShowBtn.setClickable(false);

                    disableView(mDropPlayer);
                    disableView(sortCards);
                    invisibleView(mAutoDropPlayer);
                    invisibleView(mDropPlayer);
                }
            }
        }
        RummyUtils.MELD_REQUEST = null;
    }

    private void doShowTemp(RummyEvent showEvent) {
        showView(mDropPlayer);
        showView(sortCards);
        showView(mShowBtn);
        RummyTLog.d(TAG, "Inside SHOW************************************");
        hideView(mReshuffleView);

        sendTurnUpdateMessage(false);
        ((RummyTableActivity) mActivity).closeSettingsMenu();
        // On a tourney table with no cards in hand, the show only clears data instead of being
        // handled.
        if (strIsTourneyTable.equalsIgnoreCase("yes")) {
            if (playerCards.size() == 0) {
                clearData();
            } else {
                handleShowEvent(showEvent);
            }
        } else {
            handleShowEvent(showEvent);
        }
        // Cleared after handling so the same show event is not processed again.
        RummyUtils.SHOW_EVENT = null;
    }

    private void showInitialButtons() {
        RummyTLog.e(TAG, "SHOWING INITIAL BUTTONS ++++++++++++++++++++++");
        showView(sortCards);
        showView(mDropPlayer);
        showView(mShowBtn);
        hideView(mDeclareBtn);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity is static, so every instance shares the Activity from the latest attach;
        // detaching does not clear it.
        mActivity = (Activity) context;
        RummyTLog.e("devlog", "onattach call lobby bragment");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        RummyTLog.e("devlog", "on detach call lobby bragment");
    }

    public void showWinnerFragment(final RelativeLayout dialogLayout, final View winnerView,
            View searchGameView, View splitRejectedView, final RummyEvent meldEvent,
            RummyTableDetails tableDetails) {
        RummyTLog.e("devlog", "show winner view call");
        showView(dialogLayout);
        showView(winnerView);
        invisibleView(splitRejectedView);
        ListView lv = (ListView) winnerView.findViewById(R.id.split_winner_lv);
        boolean isFunChips = false;
        // The winner list uses fun-chip display only when the table cost contains
        // "FUNCHIPS_FUNCHIPS"; a null tableDetails means real chips.
        if (tableDetails != null && tableDetails.getTableCost().contains("FUNCHIPS_FUNCHIPS")) {
            isFunChips = true;
        }
        RummySplitWinnerAdapter adapter = new RummySplitWinnerAdapter(getContext(),
                meldEvent.getPlayer(), isFunChips);
        lv.setAdapter(adapter);
        ImageView popUpCloseBtn = (ImageView) winnerView.findViewById(R.id.popUpCloseBtn);
        popUpCloseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing the winner view also starts joining another game with an empty second
                // argument.
                hideView(winnerView);
                joinAnotherGame(meldEvent, "");
            }
        });
    }

    public void sendJoinTableDataToServer(final RummyTable table, final String amount, final String tableId, final int req_type
            , final RummyEvent event, final String rejoinrequestUdId, final RummyTableDetails rummyTableDetails) {

        // The loading dialog opened here is dismissed on every exit path: the success listener,
        // the error listener and the outer catch. Any new path must dismiss it too.
        RummyUtils.showLoadingDialog(mActivity);
        try{
            String accessToken = RummyPrefManager.getString(mActivity, "accessTokenREST","");
            String url = RummyUtils.getApiSeverAddress() + RummyUtils.gameJoinPR;
            RequestQueue queue  = RummyVolleySingleton.getInstance(mActivity).getRequestQueue();
            Map<String, Object> params = new HashMap<>();
            params.clear();

            final RummyApplication rummyApplication = RummyApplication.getInstance();
            // Types 1 and 3 take their values from rummyTableDetails and every other type from
            // table, so the object that type does not use may be null. The stored table id always
            // comes from the tableId argument, even in the else branch.
            if (req_type == 1 || req_type == 3){
                params.put("tableid", tableId);
                params.put("bet",rummyTableDetails.getBet());
                params.put("amount", amount);
                params.put("game_type",rummyTableDetails.getTableType());
                params.put("id", rummyTableDetails.getGamesettingid());
                params.put("amount_type",rummyTableDetails.getTableCost());
                params.put("user_id",RummyApplication.getInstance().getUserData().getUserId());

                // In this branch the stored amount is the bet, not the amount argument.
                rummyApplication.setCurrentTableAmount(rummyTableDetails.getBet());
                rummyApplication.setCurrentTableBet(rummyTableDetails.getBet());
                rummyApplication.setCurrentTableGameType(rummyTableDetails.getTableType());
                rummyApplication.setCurrentTableSeqId(rummyTableDetails.getGamesettingid());
                rummyApplication.setCurrentTableUserId(RummyApplication.getInstance().getUserData().getUserId());
                rummyApplication.setCurrentTableId(tableId);
                rummyApplication.setCurrentTableCostType(rummyTableDetails.getTableCost());

            }else {
                params.put("tableid", table.getTable_id());
                params.put("bet",table.getBet());
                params.put("amount", amount);
                params.put("game_type",table.getTable_type());
                params.put("id", table.getId());
                params.put("amount_type",table.getTable_cost());
                params.put("user_id",RummyApplication.getInstance().getUserData().getUserId());

                rummyApplication.setCurrentTableAmount(amount);
                rummyApplication.setCurrentTableBet(table.getBet());
                rummyApplication.setCurrentTableGameType(table.getTable_type());
                rummyApplication.setCurrentTableSeqId(table.getId());
                rummyApplication.setCurrentTableUserId(RummyApplication.getInstance().getUserData().getUserId());
                rummyApplication.setCurrentTableId(tableId);
                rummyApplication.setCurrentTableCostType(table.getTable_cost());
            }


            JsonObjectRequest json_obj = new JsonObjectRequest(Request.Method.POST, url,
                    new JSONObject(params),  new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jsonObject) {

                    RummyUtils.dismissLoadingDialog();
                    RummyTLog.e(TAG+"joining response" , jsonObject.toString());
                    try{
                        String res_status = jsonObject.getString("status");
                        // This line only checks that "message" exists. If it is missing, the
                        // JSONException sends the flow to the catch and the generic dialog, even
                        // for a successful status.
                        jsonObject.getString("message");

                        String order_id = "";
                        if (jsonObject.has("order_id")){
                            order_id = jsonObject.getString("order_id");
                        }

                        // The order id is stored before the status is checked, so it is
                        // overwritten on failure too. It is an empty string when the response has
                        // no "order_id".
                        rummyApplication.setCurrentTableOrderId(order_id);

                        if (res_status.equalsIgnoreCase("Success")) {

                            // Type 1 rejoins, type 2 searches for a table, and any other
                            // successful type is treated as a chip rebuy with amount.
                            if (req_type == 1) {

                                cancelTimer(mRejoinTimer);

                                hideView(searchGameView);
                                hideView(mDialogLayout);
                                sendRejoinRequest(rejoinrequestUdId);
                            } else if (req_type == 2) {

                                removeGameResultFragment();
                                hideView(searchGameView);
                                hideView(mDialogLayout);
                                invisibleView(mGameShecduleTv);

                                // This uses the fragment's own tableId field, not the tableId
                                // argument.
                                mApplication.refreshTableIds(RummyTablesFragment.this.tableId);
                                showView(mUserPlayerLayout);

                                searchTable(event, table);
                            } else {
                                rebuyChips(amount);
                            }

                        } else {
                            // Any status other than "Success" is reported as low balance. The
                            // amount shown to the user comes from getRestAmounttoAdd on the bet,
                            // or on the rebuy amount for a rebuy (type 3).
                            if (req_type == 1 || req_type == 3){
                                String needed = req_type == 3 ? amount : rummyTableDetails.getBet();
                                String message = mActivity.getResources().getString(R.string.rummy_low_balance_first) +
                                        " " + mActivity.getResources().getString(R.string.rummy_rupee_symbol) +
                                        getRestAmounttoAdd(needed + "") +
                                        " " + mActivity.getResources().getString(R.string.rummy_low_balance_second);
                                RummyTablesFragment.this.showErrorBalanceBuyChips(mActivity, message, needed);
                            }else {
                                String message = mActivity.getResources().getString(R.string.rummy_low_balance_first) +
                                        " " + mActivity.getResources().getString(R.string.rummy_rupee_symbol) +
                                        getRestAmounttoAdd(table.getBet() + "") +
                                        " " + mActivity.getResources().getString(R.string.rummy_low_balance_second);
                                RummyTablesFragment.this.showErrorBalanceBuyChips(mActivity, message, table.getBet());
                            }

                        }

                    }catch (Exception e){
                        RummyTLog.e(TAG, "JsonException" + e.toString());
                        RummyUtils.showGenericMsgDialog(mActivity, "Something went wrong");
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    RummyUtils.dismissLoadingDialog();
                    RummyTLog.e("jordan", "calling error response");
                    RummyTLog.e(TAG, "Error: " + error.getMessage());
                    // NoConnectionError extends Volley's NetworkError, so it has to be tested
                    // before the NetworkError branch. Otherwise it would be logged as a network
                    // error.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                        RummyTLog.e(TAG, "Error: Volley Time out error");
                    } else if (error instanceof AuthFailureError) {

                        RummyTLog.e(TAG, "Error: Volley Authentication error");
                    } else if (error instanceof ServerError) {

                        RummyTLog.e(TAG, "Error: Volley server error");
                    } else if (error instanceof NetworkError) {

                        RummyTLog.e(TAG, "Error: Volley Network error");
                    } else if (error instanceof ParseError) {

                        RummyTLog.e(TAG, "Error: Volley parse error");
                    }

                    RummyUtils.showGenericMsgDialog(mActivity, "Something went wrong, Please try again");
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Token " + accessToken);
                    headers.put("Content-Type","application/json; charset=utf-8");
                    return headers;
                }
            };

            // 10000 ms timeout and no retry: a resent POST would charge again.
            json_obj.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    1.0f));

            // Adding request to queue
            RummyTLog.e(TAG ,  "URl = " + json_obj.toString() + " params = " + params.toString());
            queue.add(json_obj);

        }catch (Exception e){
            RummyUtils.dismissLoadingDialog();
            RummyUtils.showGenericMsgDialog(mActivity, "Something went wrong, Please try again after some time");
            e.printStackTrace();
        }

    }

    /**
     * Nothing is written to the bundle, and the superclass method is not called.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    class DrawerStateListener implements DrawerLayout.DrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            dismissQuickMenu();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            try{
                // The quick action comes back only when neither the slide menu nor the game
                // results are showing. A mActivity that is not a RummyTableActivity throws here,
                // and the exception is logged.
                if (!((RummyTableActivity) mActivity).isSlideMenuVisible() && mGameResultsView.getVisibility() != View.VISIBLE) {
                    if(getTag() != null){
                        showQuickAction(getTag());
                    }
                }
            }catch (Exception ex){
                RummyTLog.e("onDrawerClosed",""+ex);
            }
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    }

    /**
     * Waits 1 s on a background thread, then runs animateDispatchCards on the UI thread through
     * onPostExecute.
     */
    class DispatchCardsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            animateDispatchCards();
        }
    }
}
