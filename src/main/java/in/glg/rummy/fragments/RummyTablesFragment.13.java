package in.glg.rummy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.anim.RummyAnimation;
import in.glg.rummy.anim.RummyAnimationListener;
import in.glg.rummy.anim.RummyTransferAnimation;
import in.glg.rummy.api.RummyOnResponseListener;
import in.glg.rummy.api.requests.RummyCardDiscard;
import in.glg.rummy.api.response.RummyJoinTableResponse;
import in.glg.rummy.api.response.RummyLoginResponse;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.exceptions.RummyGameEngineNotRunning;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyGamePlayer;
import in.glg.rummy.models.RummyPlayingCard;
import in.glg.rummy.models.RummyTableDetails;
import in.glg.rummy.utils.RummySoundPoolManager;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.utils.RummyUtils;
import in.glg.rummy.utils.RummyVibrationManager;
import java.util.ArrayList;

/**
 * Fragment for one rummy table: runs the per-seat turn countdowns for up to six seats and sends
 * the local player's card pick and discard requests to the game engine.
 */
public class RummyTablesFragment extends RummyBaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener{

	// @formatter:off
	public static Activity mActivity;
	/**
	 * The log tag is the engine's class name, so this fragment's log entries appear under that
	 * tag.
	 */
	private static final String TAG = RummyGameEngine.class.getName();

	// currently selected cards in local stack
	private ArrayList<RummyPlayingCard> mSelectedCards;


	private RummyTableDetails mTableDetails;
	private RummyApplication mApplication;

	private RummyLoginResponse userData;

	private String tableId;

	private ImageView mOpenCard;
	/**
	 * Static, so one value is shared by every instance of this fragment, including one per joined
	 * table.
	 */
	private static boolean isCardPicked =false;

	private ArrayList<ImageView> mSelectedImgList;
	private ArrayList<ImageView> mDummyVies = new ArrayList<>();


	private RummyOnResponseListener cardPickListner = new RummyOnResponseListener(
			RummyJoinTableResponse.class) {

		@Override
		public void onResponse(Object response) {

		}


	};

	private RummyOnResponseListener disCardListner = new RummyOnResponseListener(
			RummyJoinTableResponse.class) {

		@Override
		public void onResponse(Object response) {

		}


	};
	private RummyPlayingCard mDiscardedCard;


	// card group list
	private ArrayList<ArrayList<RummyPlayingCard>> mGroupList = new ArrayList<>();

	private CheckBox mAutoDropPlayer;
	private boolean isCardsDistributing = false;
	private boolean isPlacedShow = false;

	private boolean isTossEventRunning =false;
	private boolean isUserDropped = false;
	private boolean isYourTurn = false;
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
	private Dialog mLeaveDialog;
	private RelativeLayout mUserDiscardLaout;
	private CountDownTimer playerTurnOutTimer;
	private boolean canLeaveTable = true;

	private RummyEvent mAutoExtraTimeEvent =null;
	private Drawable mDiscardImage;
	private View mUserTimerRootLayout, mUserAutoTimerRootLayout;
	private View mUserPlayerLayout;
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
			int currentPlayer = Integer.parseInt(autoTimerSteps.split("/")[0]);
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
	private TextView mUserAutoTimerTv;

	private TextView mGameShecduleTv ,mSecondPlayerAutoTimerTv, mThirdPlayerAutoTimerTv, mFourthPlayerAutoTimerTv, mFifthPlayerAutoTimerTv, mSixthPlayerAutoTimerTv;
	private Button mDropPlayer;

	private View mSecondPlayerLayout, mThirdPlayerLayout,
			mFourthPlayerLayout, mFifthPlayerLayout, mSixthPlayerLayout;

	private View mSecondPlayerTimerLayout, mThirdPlayerTimerLayout,
			mFourthPlayerTimerLayout, mFifthPlayerTimerLayout,mSixthPlayerTimerLayout;

	private View mSecondPlayerAutoTimerLayout, mThirdPlayerAutoTimerLayout,
			mFourthPlayerAutoTimerLayout, mFifthPlayerAutoTimerLayout,mSixthPlayerAutoTimerLayout;
	private ImageView mUserTossCard;
	private int messageVisibleCount = 1;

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
		TextView mTimerTV = (TextView) autoTimerlayout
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

		mTimerTV.setText("" + millisUntilFinished / 1000);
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

			ImageView mOpencard = new ImageView(getContext());

			mOpencard.setLayoutParams(lparams);
			if (mDiscardImage != null) {
				mOpencard.setImageDrawable(mDiscardImage);
			} else {
				mOpencard.setImageResource(R.drawable.rummy_closedcard);
			}
			mOpencard.setVisibility(View.INVISIBLE);
			mUserDiscardLaout.addView(mOpencard);
			mDummyVies.add(mOpencard);
			// The view at index 0 of mDummyVies is the one animated. It is the view just added
			// only if the list was empty before the add.
			mOpencard = mDummyVies.get(0);
			mOpencard.setVisibility(View.VISIBLE);

			// auto listener to handle animation states
			RummyTransferAnimation mRummyAnimation = new RummyTransferAnimation(
					mOpencard);
			// Duration is 80.
			mRummyAnimation.setDuration(80) ;
			mRummyAnimation.setListener(new RummyAnimationListener() {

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
			mRummyAnimation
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
	private ArrayList<RummyPlayingCard> faceUpCardList;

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

		RummyEvent mRummyEvent =new RummyEvent();
		mRummyEvent.setFace(face);
		mRummyEvent.setSuit(suit);
		mRummyEvent.setNickName(userData.getNickName());
		((RummyTableActivity)mActivity).addDiscardToPlayer(mRummyEvent);
		RummySoundPoolManager.getInstance().playSound(R.raw.rummy_pick_discard);
		RummyVibrationManager.getInstance().vibrate(1);
	}
	/**
	 * Builds a discard event that also carries the user id, the table id and the CARD_DISCARD
	 * event name.
	 */
	private void updateDiscardsList(RummyPlayingCard _curFaceUp) {
		RummyEvent mEvent = new RummyEvent();
		mEvent.setFace(_curFaceUp.getFace());
		mEvent.setSuit(_curFaceUp.getSuit());
		// Throws NumberFormatException if the user id is not numeric.
		mEvent.setUserId(Integer.parseInt(userData.getUserId()));
		mEvent.setNickName(userData.getNickName());
		mEvent.setTableId(tableId);
		mEvent.setEventName("CARD_DISCARD");
		((RummyTableActivity)mActivity).addDiscardToPlayer(mEvent);
	}


}
