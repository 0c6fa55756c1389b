package in.glg.rummy.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.anim.RummyAnimation;
import in.glg.rummy.anim.RummyAnimationListener;
import in.glg.rummy.anim.RummyTransferAnimation;
import in.glg.rummy.api.response.RummyLoginResponse;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.models.RummyGamePlayer;
import in.glg.rummy.models.RummyPlayingCard;
import in.glg.rummy.models.RummyTableDetails;
import in.glg.rummy.timer.RummyCountDownTimer;
import in.glg.rummy.utils.RummyPrefManagerTracker;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.utils.RummyUtils;
import in.glg.rummy.view.RummyView;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RummyTablesFragment extends RummyBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    RequestQueue VollyQueue;
    JSONObject jsonObject;
    //Static Values
    private static final String TAG = RummyGameEngine.class.getName();
    /**
     * Static, so the flag is shared by every table fragment; clearData() in any instance resets it
     * for all.
     */
    private static boolean isCardPicked = false;
    public static Activity mActivity;
    public static String myTableId = "";
    /**
     * Static list of tracked event names, shared across fragments and kept until a successful
     * upload.
     */
    public static ArrayList<String> alTrackList = new ArrayList<>();

    private boolean canLeaveTable = true;
    private boolean canShowCardDistributeAnimation = true;
    private TextView game_id_tb;





    private RummyApplication mApplication;



    private ImageView mOpenCard;
    private RummyView mRummyView;

    private CheckBox mAutoDropPlayer;

    private ImageView mPlayer2Cards;
    private ImageView mUserTossCard;
    private ImageView mPlayer2TossCard;
    private ImageView mPlayer3TossCard;
    private ImageView mPlayer4TossCard;
    private ImageView mPlayer5TossCard;
    private ImageView mPlayer6TossCard;
    private ImageView mOpenJokerCard;
    private ArrayList<RummyPlayingCard> mCards;
    private ImageView mPlayer3Cards;
    private ImageView mPlayer4Cards;
    private ImageView mPlayer5Cards;
    private ImageView mPlayer6Cards;

    private RummyTableDetails mTableDetails;


    private CountDownTimer mGameScheduleTimer;
    private RummyLoginResponse userData;
    private RummyCountDownTimer meldTimer;
    private CountDownTimer playerTurnOutTimer;

    private Button mShowBtn;
    private Button mDropPlayer;
    private Button mDeclareBtn;
    private Button sortCards;
    private String tableId;

    private boolean userNotDeclaredCards;

    private HashMap<String, RummyGamePlayer> mGamePlayerMap;
    int count = 0;
    private int turnCount = 0;
    private ArrayList<RummyPlayingCard> mSelectedCards;
    private List<LinearLayout> playerCards;
    private ArrayList<ImageView> mSelectedImgList;
    private ArrayList<LinearLayout> mSelectedLayoutList;

    private SimpleTooltip simpleTooltip;
    private boolean isCardsDistributing = false;

    private ArrayList<RummyPlayingCard> faceDownCardList;

    private ArrayList<RummyPlayingCard> faceUpCardList;
    private boolean isGameStarted = false;
    private TextView mTableId;
    private TextView mGameType;
    private TextView mBet;
    private TextView mGameShecduleTv;
    private ArrayList<RummyGamePlayer> mJoinedPlayersList;



    private ImageView mFaceDownCards;
    private boolean isMeldFragmentShowing = false;
    private boolean isPlacedShow = false;
    private boolean isTossEventRunning = false;
    private boolean isUserDropped = false;
    private boolean isUserPlacedValidShow  = false;
    private boolean isYourTurn = false;
    private boolean opponentValidShow = false;
    private ArrayList<ImageView> mDummyVies = new ArrayList<>();
    private ArrayList<ArrayList<RummyPlayingCard>> mGroupList = new ArrayList<>();
    private ImageView mClosedCard;
    private RelativeLayout mDummyOpenDeckLayout;



    private RelativeLayout mDummyLayout;



    private View mSecondPlayerLayout;
    private View mThirdPlayerLayout;
    private View mSixthPlayerLayout;
    private View mFifthPlayerLayout;
    private View mFourthPlayerLayout;
    private View mUserPlayerLayout;
    private TextView mWrongMeldTv;
    private ImageView mJokerCard;
    private ArrayList<ArrayList<RummyPlayingCard>> mMeldGroupList;
    private boolean mIamBack = false;
    private  boolean mIsMelding= false;
    private View  mReshuffleView;
    private View mUserTimerRootLayout;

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

    String strJson = "";
    String comma = ",";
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
        // The queue is created lazily once per fragment and reused for later uploads.
        if (VollyQueue == null) {
            VollyQueue =  Volley.newRequestQueue(mActivity);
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
            int posi = i;
            final RelativeLayout playerDisCardView = fromView.findViewById(R.id.player_discard_dummy_layout);
            playerDisCardView.removeAllViews();
            playerDisCardView.invalidate();


            clearAnimationData();
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(-1, -1);
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(param);
            imageView.setImageResource(R.drawable.rummy_closedcard);
            imageView.setVisibility(View.INVISIBLE);
            playerDisCardView.addView(imageView);

            mDummyVies.add(imageView);
            // clearAnimationData() has just emptied mDummyVies and one view was added, so the list
            // holds exactly one entry here. Any i other than 0 throws IndexOutOfBoundsException.
            ImageView targetView = mDummyVies.get(posi);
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
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(-1, -1);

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
        String mGameTypeValue = RummyUtils.formatTableName(tableData.getTableType());
        // Static, so the table whose data was set last wins.
        myTableId = "" + tableData.getTableId();
        mTableId.setText(String.format("%s%s", mActivity.getString(R.string.rummy_hash), tableData.getTableId()));
        mGameType.setText(mGameTypeValue);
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

}
