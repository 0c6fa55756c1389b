package in.glg.rummy.fragments;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.activities.RummyBaseActivity;
import in.glg.rummy.api.RummyOnResponseListener;
import in.glg.rummy.api.requests.RummyCardDiscard;
import in.glg.rummy.api.requests.RummyLeaveTableRequest;
import in.glg.rummy.api.response.RummyJoinTableResponse;
import in.glg.rummy.api.response.RummyLoginResponse;
import in.glg.rummy.api.response.RummyShowEventResponse;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.exceptions.RummyGameEngineNotRunning;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyMeldCard;
import in.glg.rummy.models.RummyPlayingCard;
import in.glg.rummy.models.RummyTableCards;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.utils.RummyUtils;
import in.glg.rummy.view.RummyView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RummyTablesFragment extends RummyBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Logs from this fragment appear under the engine's class name.
     */
    private static final String TAG = RummyGameEngine.class.getName();
    private ImageView mOpenCard;
    private List<LinearLayout> playerCards;
    private RummyView mRummyView;
    public static Activity mActivity;
    private RummyLoginResponse userData;
    private String tableId;
    private Button sortCards;
    private RelativeLayout mDialogLayout;
    private FrameLayout mSubFragment;
    private View mMeldCardsView;
    private View mGameResultsView;
    private RummyPlayingCard tempDiscardedCard;
    private String meldMsgUdid;
    private RummyPlayingCard mJockerCard;
    private boolean opponentValidShow = false;
    private boolean isYourTurn = false;
    private View mSmartCorrectionView;
    private TextView mTableId;
    private View mUserPlayerLayout;
    private ArrayList<RummyPlayingCard> cardStack;
    private ArrayList<RummyPlayingCard> faceUpCardList;
    private ArrayList<RummyPlayingCard> mCards;
    private boolean isCardsDistributing = false;
    private boolean isMeldFragmentShowing = false;
    private boolean isGameResultsShowing = false;
    private String mGameId = "";
    private ArrayList<ArrayList<RummyPlayingCard>> mGroupList = new ArrayList<>();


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

    private RummyOnResponseListener dropPlayerListner = new RummyOnResponseListener(RummyJoinTableResponse.class) {
        @Override
        public void onResponse(Object response) {
            // A null response clears every card view on the table.
            if (response == null) {
                mRummyView.removeAllViews();
            }
        }
    };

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
        ArrayList<RummyPlayingCard> ture = new ArrayList<>();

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
                    ture.add(card);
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
        if (ture.size() > 0) {
            Collections.sort(ture, new FaceComparator());
            mGroupList.add(ture);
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

        List<RummyPlayingCard> mCardsList = cardsList;
        mGroupList = new ArrayList<>();
        ArrayList<ArrayList<RummyPlayingCard>> cardListGroup = mGroupList;
        int index = 0;
        int nullCount = 0;
        int maxSlot = 0;
        final ArrayList<Integer> slotList = new ArrayList<>();

        // Slots must be non-negative integers: a non-numeric slot throws NumberFormatException,
        // and a negative one makes the set call below throw. The list must hold at least one card,
        // because Collections.max throws on an empty list.
        for (int i = 0; i < mCardsList.size(); i++) {
            slotList.add(Integer.parseInt(mCardsList.get(i).getSlot()));
        }

        maxSlot = Collections.max(slotList);

        ArrayList<RummyPlayingCard> cardList = new ArrayList<>();
        // Pre-filling with nulls sizes the list to maxSlot + 1, so every slot number is a valid
        // index and any slot with no card stays null.
        for (int j = 0; j <= maxSlot; j++) {
            cardList.add(j, null);
        }
        for (int i = 0; i < mCardsList.size(); i++) {
            RummyPlayingCard playingCard = mCardsList.get(i);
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
                RummyPlayingCard card = (RummyPlayingCard) iterator.next();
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
        RummyTableCards mRummyTable = new RummyTableCards();
        mRummyTable.setTableId(tableId);
        mRummyTable.setCards(cardList);
        ((RummyBaseActivity) mActivity).sendCardSlots(mRummyTable);
    }

    private void addEmptyView() {
        RummyPlayingCard card = mRummyView.getCard();
        mRummyView.addCard(card);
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

    private RummyOnResponseListener showEventListner = new RummyOnResponseListener(RummyShowEventResponse.class) {
        @Override
        public void onResponse(Object response) {

        }
    };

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

        TextView mTableIdTv = (TextView) mMeldCardsView.findViewById(R.id.table_id_tv);
        mTableIdTv.setText(mTableId.getText().toString());
        TextView mGameId_tv = (TextView) mMeldCardsView.findViewById(R.id.game_id_tv);
        mGameId_tv.setText(mGameId);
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

    public void updateGroupView(ArrayList<ArrayList<RummyPlayingCard>> mAllCardsGroup) {
        mGroupList.clear();
        mGroupList.addAll(mAllCardsGroup);
        setGroupView(false);
    }

    private void removeDiscardedCardOnShow(RummyPlayingCard card) {

        // The key joins suit, face and index, with a hyphen before the index.
        String mCardFaceSplitMeldCard = String.format("%s%s-%s", card.getSuit(), card.getFace(), card.getIndex());
        for (int i = 0; i < mGroupList.size(); i++) {
            for (int k = 0; k < mGroupList.get(i).size(); k++) {
                RummyPlayingCard eachCard = mGroupList.get(i).get(k);
                String mCardsFaceSplitGame = String.format("%s%s-%s", eachCard.getSuit(), eachCard.getFace(), eachCard.getIndex());

                if (mCardsFaceSplitGame.equalsIgnoreCase(mCardFaceSplitMeldCard)) {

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
}
