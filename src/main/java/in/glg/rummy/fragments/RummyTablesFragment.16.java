package in.glg.rummy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.adapter.RummySplitWinnerAdapter;
import in.glg.rummy.adapter.RummyTourneyResultsAdapter;
import in.glg.rummy.api.requests.RummyLeaveTableRequest;
import in.glg.rummy.api.requests.RummyTournamentsDetailsRequest;
import in.glg.rummy.api.response.RummyLoginResponse;
import in.glg.rummy.api.response.RummyTournamentDetailsResponse;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.exceptions.RummyGameEngineNotRunning;
import in.glg.rummy.models.RummyEngineRequest;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyGamePlayer;
import in.glg.rummy.models.RummyTableDetails;
import in.glg.rummy.models.RummyTourney;
import in.glg.rummy.utils.RummySoundPoolManager;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.utils.RummyUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RummyTablesFragment extends RummyBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Log lines from this fragment appear under the engine's class name as their tag.
     */
    private static final String TAG = RummyGameEngine.class.getName();
    public static Activity mActivity;
    private String meldTimeOut = null;

    /** RummyTourney related */

    private TextView tid_tourney_tv, entry_tourney_tv, tourney_type_tv, level_number_tv,
            tourney_prize_tv, game_level_tv, rank_tourney_tv,
            rebuy_tourney_tv, balance_tourney_tv;
    private RelativeLayout normal_game_bar, tourneyBar;
    private String strIsTourneyTable = "";
    private LinearLayout tourney_expanded_layout;
    private LinearLayout levelTimerLayout;
    private CheckBox mAutoDropPlayer;
    private ImageView mClosedCard;
    private Button mDeclareBtn;
    private Button mDropPlayer;
    private Button mShowBtn;
    private Button sortCards;
    private View mReshuffleView;
    private List<LinearLayout> playerCards;
    private TextView levelTimerValue;
    private TextView mGameShecduleTv;
    private CountDownTimer levelTimer;
    private RummyLoginResponse userData;
    private RummyEvent mPlayersRank;
    private String mTourneyId;
    private RummyTournamentDetailsResponse mLevelsResponse;
    private boolean canLeaveTable = true;
    private List<RummyGamePlayer> mPlayersList;
    private HashMap<String, View> mPlayerBoxesForRanks = new HashMap<>();
    private ArrayList<View> mPlayerBoxesAll = new ArrayList<>();
    private boolean isCardsDistributing = false;
    private boolean isPlacedShow = false;
    private boolean isTourneyEnd;
    private boolean isTossEventRunning = false;
    private Dialog disqualifyDialog;
    private boolean opponentValidShow = false;
    private String meldMsgUdid;
    private int tourneyInfoMaxHeight;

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
            // levelTimer is shared with the rebuy countdown in showRebuyinDialog; this cancels
            // whichever of the two was started last, so two timers never keep writing to the same
            // field.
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
                    mLevelsResponse.getLeveltimer(), "hh:mm:ss aa");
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
            RummyTournamentsDetailsRequest mRequest = new RummyTournamentsDetailsRequest();
            mRequest.setCommand("get_tournament_details");
            mRequest.setUuid(RummyUtils.generateUuid());
            mRequest.setTournament_id(mTourneyId);

            try {
                RummyGameEngine.getInstance().sendRequestToEngine(
                        mActivity.getApplicationContext(), RummyUtils.getObjXMl(mRequest),
                        tournamentsDetailsListener);
            } catch (RummyGameEngineNotRunning e1) {
                Toast.makeText(mActivity.getApplicationContext(), R.string.rummy_error_restart,
                        Toast.LENGTH_SHORT).show();

                RummyTLog.e(TAG, "getTourneyDetails" + e1.getLocalizedMessage());
            }
        } catch (Exception e) {
            RummyTLog.e(TAG, "EXP: getTourneyDetails-->> " + e.toString());
        }
    }

    private void getLevelTimer() {
        try {
            RummyTournamentsDetailsRequest mRequest1 = new RummyTournamentsDetailsRequest();
            mRequest1.setCommand("get_level_timer");
            mRequest1.setUuid(RummyUtils.generateUuid());
            mRequest1.setTournament_id(mTourneyId);

            try {
                RummyGameEngine.getInstance().sendRequestToEngine(
                        mActivity.getApplicationContext(), RummyUtils.getObjXMl(mRequest1),
                        levelsTimerListener);
            } catch (RummyGameEngineNotRunning e1) {
                Toast.makeText(mActivity.getApplicationContext(), R.string.rummy_error_restart,
                        Toast.LENGTH_SHORT).show();

                RummyTLog.e(TAG, "get_level_timer" + e1.getLocalizedMessage());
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
                    for (RummyTourney mtour : rEvent.getTourneys()) {
                        if (mtour.getTournament_id().equalsIgnoreCase(mTourneyId)) {
                            balance_tourney_tv.setText(mtour.getTourney_inplay());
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
        levelTimer = new CountDownTimer(milli, 1000) {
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
            RummyTournamentsDetailsRequest mRequest = new RummyTournamentsDetailsRequest();
            mRequest.setCommand("tournament_rebuyin");
            mRequest.setUuid(RummyUtils.generateUuid());
            // The rebuy amount comes from value_rake and the level from to_level of the event.
            mRequest.setAmount(event.getValue_rake());
            mRequest.setLevel(event.getTo_level());
            mRequest.setTournament_id(mTourneyId);

            try {
                RummyGameEngine.getInstance().sendRequestToEngine(
                        mActivity.getApplicationContext(), RummyUtils.getObjXMl(mRequest),
                        rebuyinListener);
            } catch (RummyGameEngineNotRunning e1) {
                Toast.makeText(mActivity.getApplicationContext(), R.string.rummy_error_restart,
                        Toast.LENGTH_SHORT).show();
                RummyTLog.e(TAG, "doRebuyin" + e1.getLocalizedMessage());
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
        // The loading dialog is shown before the request; the engine-not-running branch only logs.
        showLoadingDialog(mActivity);
        RummyLeaveTableRequest leaveTableRequest = new RummyLeaveTableRequest();
        leaveTableRequest.setEventName("leave_tournament");
        leaveTableRequest.setUuid(RummyUtils.generateUuid());
        leaveTableRequest.setTournament_id(mTourneyId);
        try {
            RummyGameEngine.getInstance().sendRequestToEngine(mActivity.getApplicationContext(),
                    RummyUtils.getObjXMl(leaveTableRequest), leaveTableListner);
        } catch (RummyGameEngineNotRunning e1) {
            RummyTLog.d(TAG, "leave_tournament" + e1.getLocalizedMessage());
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

                RummySoundPoolManager soundsPoolManager = RummySoundPoolManager.getInstance();
                soundsPoolManager.playSound(R.raw.rummy_meld);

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

    public void showWinnerFragment(final RelativeLayout mOutWinLayout, final View winnerView,
            View mShowBtn, View mDeclareBtn, final RummyEvent meldEvent,
            RummyTableDetails tableDetails) {
        RummyTLog.e("devlog", "show winner view call");
        showView(mOutWinLayout);
        showView(winnerView);
        invisibleView(mDeclareBtn);
        ListView lv = (ListView) winnerView.findViewById(R.id.split_winner_lv);
        boolean isFunChips = false;
        // The winner list uses fun-chip display only when the table cost contains
        // "FUNCHIPS_FUNCHIPS"; a null tableDetails means real chips.
        if (tableDetails != null && tableDetails.getTableCost().contains("FUNCHIPS_FUNCHIPS")) {
            isFunChips = true;
        }
        RummySplitWinnerAdapter mAdapter = new RummySplitWinnerAdapter(getContext(),
                meldEvent.getPlayer(), isFunChips);
        lv.setAdapter(mAdapter);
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

}
