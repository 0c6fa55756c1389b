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
import in.glg.rummy.api.requests.RummyRebuyRequest;
import in.glg.rummy.api.response.RummyLoginResponse;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.exceptions.RummyGameEngineNotRunning;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyGamePlayer;
import in.glg.rummy.models.RummyPlayingCard;
import in.glg.rummy.models.RummyTable;
import in.glg.rummy.models.RummyTableDetails;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.utils.RummyUtils;
import in.glg.rummy.view.RummyView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class RummyTablesFragment extends RummyBaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Messages from this fragment are logged under the game engine's class name.
	 */
	private static final String TAG = RummyGameEngine.class.getName();

	private RummyTableDetails mTableDetails;
	private FrameLayout mSubFragment;

	private RelativeLayout mDialogLayout;

	private CountDownTimer mRejoinTimer;

	public static Activity mActivity;

	private boolean autoExtraTime = false;

	private View mUserAutoChunksLayout;

	private boolean canLeaveTable = true;

	private ArrayList<ArrayList<RummyPlayingCard>> mGroupList = new ArrayList<ArrayList<RummyPlayingCard>>();

	private CheckBox mAutoDropPlayer;

	private ArrayList<RummyGamePlayer> mJoinedPlayersList;

	private View searchGameView;

	private String autoPlayCount = "0";

	private View mFifthPlayerLayout;

	private View mFourthPlayerLayout;

	private View mSixthPlayerLayout;

	private Button mDropPlayer;

	private Button mDeclareBtn;

	private ArrayList<RummyPlayingCard> faceUpCardList;

	private RummyEvent mAutoExtraTimeEvent = null;

	private Button sortCards;

	private TextView mGameShecduleTv;

	private View winnerView;

	private View mSecondPlayerLayout;

	private String tableId;

	private View mThirdPlayerLayout;

	private ImageView mOpenCard;

	private ImageView mFaceDownCards;

	private Button mShowBtn;

	private RummyView mRummyView;

	private View mGameResultsView;

	private View mUserPlayerLayout;

	private View mUserTimerRootLayout;

	private View mUserAutoTimerRootLayout;

	private RummyLoginResponse userData;

	private int mNoOfGamesPlayed = 0;

	private String winnerId = "";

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
		RummyInstance rummyInstance = RummyInstance.getInstance();
		rummyInstance.reSetLobbyTableUi(tableId);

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

		RummyTableActivity activity = ((RummyTableActivity) mActivity);
		activity.addDiscardToPlayer(event);

		// The card is taken out of the local hand only when the server auto-played this user's own
		// turn. Other players' auto discards only change the open deck.
		if (event.getAutoPlay().equalsIgnoreCase("true") && event.getUserId() == Integer.parseInt(userData.getUserId())) {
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
		boolean flag = false;
		// Groups and the cards in each are scanned from the end, and only the first
		// case-insensitive suit+face match is removed. If the hand holds two identical cards, only
		// the later copy goes. The break right after the remove keeps the indices valid.
		for (int i = mGroupList.size() - 1; i >= 0; i--) {
			ArrayList<RummyPlayingCard> groupCards = mGroupList.get(i);
			for (int j = groupCards.size() - 1; j >= 0; j--) {
				RummyPlayingCard rummyPlayingCard = groupCards.get(j);
				String cardName1 = String.format("%s%s", rummyPlayingCard.getSuit(), rummyPlayingCard.getFace());
				if (cardName.equalsIgnoreCase(cardName1)) {
					suit = rummyPlayingCard.getSuit();
					face = rummyPlayingCard.getFace();
					groupCards.remove(rummyPlayingCard);
					flag = true;
					break;
				}
			}

			if (flag)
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

}
