package in.glg.rummy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.R;
import in.glg.rummy.activities.RummyBaseActivity;
import in.glg.rummy.api.RummyOnResponseListener;
import in.glg.rummy.api.response.RummyLoginResponse;
import in.glg.rummy.api.response.RummyShowEventResponse;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.exceptions.RummyGameEngineNotRunning;
import in.glg.rummy.models.RummyPlayingCard;
import in.glg.rummy.models.RummySplitRequest;
import in.glg.rummy.utils.RummySlideAnimation;
import in.glg.rummy.utils.RummySoundPoolManager;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.utils.RummyUtils;
import in.glg.rummy.utils.RummyVibrationManager;
import in.glg.rummy.view.RummyView;
import java.util.ArrayList;

public class RummyTablesFragment extends RummyBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Log lines from this fragment carry the game engine's class name as their tag.
	 */
	private static final String TAG = RummyGameEngine.class.getName();

	private RummyView mRummyView;
	private RummyPlayingCard mJockerCard;

	private boolean canLeaveTable = true;
	private static boolean isCardPicked = false;
	private boolean isCardsDistributing = false;
	private boolean isSplitRequested = false;
	private boolean isTossEventRunning = false;
	private boolean isUserDropped = false;
	private boolean isUserPlacedValidShow = false;
	private boolean isYourTurn = false;
	private ArrayList<ArrayList<RummyPlayingCard>> mGroupList = new ArrayList<ArrayList<RummyPlayingCard>>();
	private RummyOnResponseListener splitListner = new RummyOnResponseListener(RummyShowEventResponse.class){
		@Override
		public void onResponse(Object obj) {

		}
	};
	private int turnCount = 0;
	private Button btn_leave_table_game_result;
	private String strIsTourneyTable = "";
	private boolean isTourneyBarVisible = false;
	private ImageView expandTourneyInfo;
	private ImageView collapseTourneyInfo;
	private int tourneyInfoMaxHeight;
	private LinearLayout tourney_expanded_layout;
	private LinearLayout ll_discard_card_arrow;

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

	/**
	 * Static, so one activity reference is shared by all instances of this fragment.
	 */
	public static Activity mActivity;
	private DrawerLayout mDrawerLayout;

	private RummyLoginResponse userData;
	private String tableId;
	private Button sortCards;
	private TextView mGameShecduleTv;
	private CountDownTimer mGameScheduleTimer;
	private Button mDropPlayer;
	private Button mShowBtn;
	private Button mDeclareBtn;
	private ArrayList<RummyPlayingCard> faceDownCardList;
	private ArrayList<RummyPlayingCard> faceUpCardList;
	private boolean isTourneyEnd;
	private ImageView mExtraTimeBtn;
	private ImageView mLeaveTableBtn;
	private ImageView mLobbyBtn;
	private ImageView mOpenJokerCard;
	private ImageView mSettingsBtn;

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

			String XML = RummyUtils.getObjXMl(request);

			RummyGameEngine.getInstance().sendRequestToEngine(mActivity, XML, splitListner);

		} catch (RummyGameEngineNotRunning exception) {
			RummyTLog.d(TAG, "doMelds" + exception.getLocalizedMessage());
		}
	}
	private ImageView mFaceDownCards;
	private ImageView mOpenCard;
	private boolean actionPerformed = false;
	public void showLeaveTableDialog(){
		mLeaveDialog = getLeaveTableDialog(mActivity, mActivity.getString(R.string.rummy_leave_table_msg),1);
		// Tapping the close icon or the outer container dismisses the dialog without leaving.
		ImageView catlog = (ImageView) mLeaveDialog.findViewById(R.id.popUpCloseBtn);
		catlog.setOnClickListener(new View.OnClickListener() {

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
	};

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
	private Dialog mLeaveDialog;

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
							if (turnCount > 1 && mJockerCard.getFace().equalsIgnoreCase("0") && card.getFace().equalsIgnoreCase("1")) {
								showJokerInfo();
							} else if (turnCount <= 1 && mJockerCard.getFace().equalsIgnoreCase("0") && card.getFace().equalsIgnoreCase("1") && faceUpCardList.size() >1) {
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
			ArrayList<RummyPlayingCard> temporarylist = mGroupList.get(mGroupList.size() - 1);
			temporarylist.add(card);
			setGroupView(false);
		} else {
			ArrayList<RummyPlayingCard> temLl = new ArrayList<RummyPlayingCard>();
			temLl.add(card);
			mGroupList.add(temLl);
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

}
