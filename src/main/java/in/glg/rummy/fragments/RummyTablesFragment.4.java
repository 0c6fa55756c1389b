package in.glg.rummy.fragments;

import android.app.Activity;
import android.view.View;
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

import androidx.drawerlayout.widget.DrawerLayout;
import in.glg.rummy.R;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.view.RummyView;

/**
 * Table screen fragment. It binds the widgets for the user's seat and for opponent seats 2 to 6,
 * and it is the click and list-item listener for them.
 */
public class RummyTablesFragment extends RummyBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Static, so every instance shares it. It must be set before setIdsToViews runs, because the
     * settings list and the drawer are looked up in this activity rather than in the fragment's
     * view.
     */
    public static Activity mActivity;
    private DrawerLayout mDrawerLayout;
    private FrameLayout mSubFragment;
    private ImageView mSettingsBtn;
    private ImageView mLeaveTableBtn;
    private ImageView mLobbyBtn;
    private RummyView mRummyView;
    private RelativeLayout mDialogLayout;
    private RelativeLayout mDummyLayout;
    private View mReshuffleView;
    private View winnerView;
    private View searchGameView;
    private View splitRejectedView;
    private Button mDeclareBtn;
    private Button sortCards;

    private ImageView mClosedCard;
    private ImageView mOpenCard;
    private TextView mTableId;
    private TextView mGameType;
    private ImageView mExtraTimeBtn;
    private TextView mGameShecduleTv;
    private TextView mWrongMeldTv;
    private ImageView mFaceDownCards;
    private TextView mPrizeMoney;
    private TextView mBet;
    private View mMeldCardsView;
    private View mSmartCorrectionView;
    private ImageView mOpenJokerCard;
    private ImageView mJokerCard;
    private View mGameResultsView;
    private RelativeLayout mUserDiscardLaout;
    private RelativeLayout mDummyOpenDeckLayout;
    private LinearLayout mGameDeckLayout;
    private ImageView mGameLogoIv;
    private Button mShowBtn;
    private Button mDropPlayer;
    private CheckBox mAutoDropPlayer;

    private LinearLayout ll_discard_card_arrow;

    private ImageView mUserTossCard;
    private ImageView mPlayer2TossCard;
    private ImageView mPlayer3TossCard;
    private ImageView mPlayer4TossCard;
    private ImageView mPlayer5TossCard;
    private ImageView mPlayer6TossCard;

    private ImageView mPlayer2Cards;
    private ImageView mPlayer3Cards;
    private ImageView mPlayer4Cards;
    private ImageView mPlayer5Cards;
    private ImageView mPlayer6Cards;


    private LinearLayout levelTimerLayout;
    private RelativeLayout tourneyBar;
    private RelativeLayout normal_game_bar;

    private TextView levelTimerValue;
    private TextView level_number_tv;
    private Button btn_leave_table_game_result;


    private TextView tourney_type_tv;
    private TextView entry_tourney_tv;
    private TextView bet_tourney_tv;
    private TextView rebuy_tourney_tv;
    private TextView rank_tourney_tv;
    private TextView balance_tourney_tv;
    private TextView tourney_prize_tv;
    private TextView game_level_tv;
    private TextView tid_tourney_tv;
    private TextView gameid_tourney_tv;
    private TextView game_id_tb;

    /**
     * Autoplay boxes and counters exist only for seats 2 to 6. The user's seat has none.
     */
    private TextView autoplay_count_player_2, autoplay_count_player_3, autoplay_count_player_4, autoplay_count_player_5, autoplay_count_player_6;
    private LinearLayout player_2_autoplay_box, player_3_autoplay_box, player_4_autoplay_box, player_5_autoplay_box, player_6_autoplay_box;


    private TextView mUserTimerTv;
    private TextView mUserAutoTimerTv;

    /**
     * Each root layout holds a child with a reused id, so the TextViews below are looked up inside
     * their own root.
     */
    private View mUserTimerRootLayout;
    private View mUserAutoTimerRootLayout;
    private View mUserAutoChunksLayout;


    private TextView mSecondPlayerTimerTv;
    private TextView mThirdPlayerTimerTv;
    private TextView mFourthPlayerTimerTv;
    private TextView mFifthPlayerTimerTv;
    private TextView mSixthPlayerTimerTv;

    private TextView mSecondPlayerAutoTimerTv;
    private TextView mThirdPlayerAutoTimerTv;
    private TextView mFourthPlayerAutoTimerTv;
    private TextView mFifthPlayerAutoTimerTv;
    private TextView mSixthPlayerAutoTimerTv;

    private View mSecondPlayerTimerLayout;
    private View mThirdPlayerTimerLayout;
    private View mFourthPlayerTimerLayout;
    private View mFifthPlayerTimerLayout;
    private View mSixthPlayerTimerLayout;


    private View mSecondPlayerAutoTimerLayout;
    private View mThirdPlayerAutoTimerLayout;
    private View mFourthPlayerAutoTimerLayout;
    private View mFifthPlayerAutoTimerLayout;
    private View mSixthPlayerAutoTimerLayout;

    private View mSecondPlayerAutoChunksLayout;
    private View mThirdPlayerAutoChunksLayout;
    private View mFourthPlayerAutoChunksLayout;
    private View mFifthPlayerAutoChunksLayout;
    private View mSixthPlayerAutoChunksLayout;


    private View mSecondPlayerLayout;
    private View mThirdPlayerLayout;
    private View mFourthPlayerLayout;
    private View mFifthPlayerLayout;
    private View mSixthPlayerLayout;
    private View mUserPlayerLayout;

    private ImageView expandTourneyInfo;
    private ImageView collapseTourneyInfo;
    private LinearLayout tourney_expanded_layout;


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
        // leaves two RummyDrawerListener instances attached.
        mDrawerLayout.addDrawerListener(new RummyDrawerListener());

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

    private ImageView iv_table;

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
}
