package in.glg.rummy.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.R;
import in.glg.rummy.actionmenu.RummyActionItem;
import in.glg.rummy.actionmenu.RummyQuickAction;
import in.glg.rummy.api.RummyOnResponseListener;
import in.glg.rummy.api.response.RummyLoginResponse;
import in.glg.rummy.api.response.RummyTableExtraResponce;
import in.glg.rummy.api.response.RummyTournamentDetailsResponse;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyGame;
import in.glg.rummy.models.RummyGamePlayer;
import in.glg.rummy.models.RummyLevels;
import in.glg.rummy.models.RummyPickDiscard;
import in.glg.rummy.models.RummyPlayingCard;
import in.glg.rummy.models.RummyScoreBoard;
import in.glg.rummy.models.RummyTableDetails;
import in.glg.rummy.models.RummyUser;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.utils.RummyUtils;
import in.glg.rummy.view.RummyView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RummyTablesFragment extends RummyBaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Log lines from this fragment carry the engine's class name as their tag, not this class's.
	 */
	private static final String TAG = RummyGameEngine.class.getName();
	/**
	 * This field is static, so every instance of this fragment shares the last activity assigned
	 * here.
	 */
	public static Activity mActivity;
	private ArrayList<RummyPlayingCard> mSelectedCards;

	private boolean isGameResultsShowing = false;
	private boolean isMeldFragmentShowing = false;
	private boolean isSmartCorrectionShowing = false;
	private RelativeLayout mDummyLayout;
	private ArrayList<LinearLayout> mSelectedLayoutList;
	private ArrayList<ImageView> mSelectedImgList;
	private ImageView iv_table;
	private ArrayList<ImageView> mDummyVies = new ArrayList<ImageView>();


	private Button mShowBtn;
	private View mMeldCardsView;
	private View mGameResultsView;

	private boolean mIsMelding = false;



	/**
	 * Starts at -1. The listener decrements it whenever it is not 0, so from -1 it only goes
	 * further negative and never shows queued auto discards.
	 */
	private int mUserAutoPlayCount = -1;
	private boolean userNotDeclaredCards;

	private RummyEvent mPlayersRank;
	private List<RummyGamePlayer> mPlayersList;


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
								final RummyEvent event1 = new RummyEvent();
								event1.setFace(discard.getFace());
								event1.setSuit(discard.getSuit());
								event1.setAutoPlay(discard.getAutoPlay());
								// The discard's user id must be numeric text, or parseInt throws
								// inside the listener.
								event1.setUserId(Integer.parseInt(discard
										.getUserId()));
								event1.setNickName(discard.getNickName());
								event1.setTableId(tableExtraResponce
										.getTableId());
								RummyPlayingCard card = new RummyPlayingCard();
								card.setFace(event1.getFace());
								card.setSuit(event1.getSuit());
								showAutoDiscardedCards(event1, card);
							}
						}
					}
				}

			}
		}

	};

	private RummyLoginResponse userData;
	private RummyQuickAction mQuickAction;
	private View mUserPlayerLayout;
	private View mSecondPlayerLayout;
	private View mThirdPlayerLayout;
	private View mFourthPlayerLayout;
	private View mFifthPlayerLayout;
	private View mSixthPlayerLayout;
	private ArrayList<RummyPlayingCard> slotCards;
	private ArrayList<RummyPlayingCard> cardStack;
	private RummyView mRummyView;
	private RummyActionItem mDiscardView;
	private RummyActionItem mGroupView;
	private static boolean isCardPicked = false;
	private int turnCount = 0;
	private String winnerId = "";
	private String discardedCardChildTag = "";

	private String mGameId = "";

	private String strIsTourneyTable = "";

	private TextView gameid_tourney_tv;

	private HashMap<String,View> mPlayerBoxesForRanks = new HashMap<>();
	private ArrayList<View> mPlayerBoxesAll = new ArrayList<>();
	private RummyTournamentDetailsResponse mTourneyDetailsResponse;
	private String tableId;
	private String mTourneyId;
	private boolean isTourneyBarVisible=false;

	private List<RummyLevels> mLevels;
	private RummyTournamentDetailsResponse mLevelsResponse;


	private RummyOnResponseListener tournamentsDetailsListener = new RummyOnResponseListener(RummyTournamentDetailsResponse.class) {

		@Override
		public void onResponse(Object object) {
			if(object!=null){
				mTourneyDetailsResponse = (RummyTournamentDetailsResponse) object;

				// The response code is compared as text. The data field must name the request, or
				// the response is ignored.
				if (mTourneyDetailsResponse.getCode().equalsIgnoreCase("200")){

					if(mTourneyDetailsResponse.getData().equalsIgnoreCase("get_tournament_details")){
						mLevels = ((RummyTournamentDetailsResponse) object).getLevels();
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
						if(tableDetails.getTournament_table()!=null
								&&tableDetails.getTournament_table().equalsIgnoreCase("yes")){
							// Any cached table-details entry marked as a tournament sets this,
							// even when its table id differs from this fragment's.
							strIsTourneyTable = "yes";
						}
						if(tableDetails!=null&&tableDetails.getTableId()!=null&&tableDetails.getTableId().equalsIgnoreCase(tableId)){
							tableDetailsEvent = rummyEvent;
							isObjectFound = true;
						}
						if(tableDetails.getGameDetails()!=null){
							// Each table-details entry overwrites the game id, so the last cached
							// entry wins.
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
		} catch (Exception e2) {
			e2.printStackTrace();
			RummyTLog.e(TAG, ""+e2);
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

		RummyTableActivity mTableActivity = (RummyTableActivity) mActivity;

		boolean isIamBackShowing = mTableActivity.isIamBackShowing();

		if(isGameResultsShowing||isIamBackShowing||isMeldFragmentShowing||isSmartCorrectionShowing){

			mTableActivity.hideGameTablesLayout(tableId);
		}else {
			mTableActivity.showGameTablesLayout(tableId);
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
							mQuickAction = new RummyQuickAction(getContext(), 1);
							if (mSelectedCards.size() > 1) {
								mGroupView = new RummyActionItem(2,"GROUP");
								mQuickAction.addActionItem(mGroupView);
								LinearLayout mLayout = getLastSelectedView(imgView);
								mQuickAction.show(mLayout);


								if(mIsMelding){
									enableView(mShowBtn);
									mShowBtn.setClickable(true);
								}else {
									disableView(mShowBtn);
									mShowBtn.setClickable(false);
								}

							} else if (totalCardsinslots > 13) {
								mDiscardView = new RummyActionItem(1, "DISCARD");
								mDiscardView.setTag(selectedTag);

								mQuickAction.addActionItem(mDiscardView);
								LinearLayout mLayout = getLastSelectedView(imgView);
								animateCard(mLayout);
								mQuickAction.show(mLayout);

								enableView(mShowBtn);
								mShowBtn.setClickable(true);


							}
							mQuickAction.setOnActionItemClickListener(new RummyQuickAction.OnActionItemClickListener() {
								@Override
								public void onItemClick(RummyQuickAction source, int pos, int actionId) {
									if (actionId == 1) {
										// With exactly one selected card, this removes that card
										// before the discard is arranged.
										mSelectedCards.remove(mSelectedCards.get(0));
										removeCardAndArrangeCards(mDiscardView);
										mQuickAction.dismiss();

									} else if (actionId == 2) {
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
		LinearLayout mLayout = null;
		for (LinearLayout layout : mSelectedLayoutList) {
			String tag = view.getTag().toString();
			String tag2 = layout.getTag().toString();
			if (tag.equalsIgnoreCase(tag2)) {
				mLayout = layout;
				break;
			}
		}
		return mLayout;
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
}
