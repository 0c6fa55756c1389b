package in.glg.rummy.fragments;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.api.response.RummyLoginResponse;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyGamePlayer;
import in.glg.rummy.models.RummyPlayingCard;
import in.glg.rummy.models.RummyTableDetails;
import in.glg.rummy.utils.RummyTLog;
import java.util.ArrayList;

public class RummyTablesFragment extends RummyBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private CountDownTimer playerTurnOutTimer;
    /**
     * This field is static, so every instance of this fragment shares the last activity stored
     * here.
     */
    public static Activity mActivity;
    private TextView mGameShecduleTv;
    private FrameLayout mSubFragment;
    /**
     * The tag is taken from RummyGameEngine, so this fragment's log lines appear under the
     * engine's tag.
     */
    private static final String TAG = RummyGameEngine.class.getName();
    private boolean autoExtraTime = false;

    private boolean isGameResultsShowing = false;
    private boolean isMeldFragmentShowing = false;
    private boolean isPlacedShow = false;
    private Button mDropPlayer;

    private boolean isSmartCorrectionShowing = false;

    private boolean isUserDropped = false;
    private boolean isYourTurn = false;
    private CountDownTimer mWrongMeldTimer;
    private TextView mWrongMeldTv;
    private RummyApplication mApplication;
    private View mFifthPlayerAutoChunksLayout;
    private View mFifthPlayerAutoTimerLayout;
    private TextView mFifthPlayerAutoTimerTv;
    private View mFifthPlayerLayout, mFifthPlayerTimerLayout;
    private TextView mFifthPlayerTimerTv;
    private View mFourthPlayerAutoChunksLayout;
    private View mFourthPlayerAutoTimerLayout;
    private TextView mFourthPlayerAutoTimerTv;
    private View mFourthPlayerLayout, mFourthPlayerTimerLayout;
    private TextView mFourthPlayerTimerTv;
    private ArrayList<ArrayList<RummyPlayingCard>> mMeldGroupList;
    private View mSecondPlayerAutoChunksLayout;
    private View mSecondPlayerAutoTimerLayout;
    private TextView mSecondPlayerAutoTimerTv;
    private View mSecondPlayerLayout, mSecondPlayerTimerLayout;
    private TextView mSecondPlayerTimerTv;
    private View mSixthPlayerAutoChunksLayout;
    private View mSixthPlayerAutoTimerLayout;
    private TextView mSixthPlayerAutoTimerTv;
    private View mSixthPlayerLayout, mSixthPlayerTimerLayout;
    private TextView mSixthPlayerTimerTv;
    private View mSmartCorrectionView;
    private View mThirdPlayerAutoChunksLayout;
    private View mThirdPlayerAutoTimerLayout;
    private TextView mThirdPlayerAutoTimerTv;
    private View mThirdPlayerLayout, mThirdPlayerTimerLayout;
    private TextView mThirdPlayerTimerTv;
    private View mUserAutoChunksLayout;
    private View mUserAutoTimerRootLayout;
    private TextView mUserAutoTimerTv;
    private View mUserPlayerLayout, mUserTimerRootLayout;
    private TextView mUserTimerTv;
    private RummyTableDetails mTableDetails;
    private RummyEvent mAutoExtraTimeEvent = null;
    private RummyLoginResponse userData;
    private CheckBox mAutoDropPlayer;
    private int messageVisibleCount = 1;
    private View searchGameView;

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
                        int autoExtraTime = Integer
                                .parseInt(autoExtraTimeString);
                        startPlayerAutoTimer(autoExtraTime, index, gamePlayer);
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
}
