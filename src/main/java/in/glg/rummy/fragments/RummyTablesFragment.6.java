package in.glg.rummy.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.R;
import in.glg.rummy.actionmenu.RummyActionItem;
import in.glg.rummy.actionmenu.RummyQuickAction;
import in.glg.rummy.activities.RummyInstance;
import in.glg.rummy.api.requests.RummyCardDiscard;
import in.glg.rummy.api.requests.RummyTableDetailsRequest;
import in.glg.rummy.api.response.RummyLoginResponse;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.exceptions.RummyGameEngineNotRunning;
import in.glg.rummy.models.RummyGameDetails;
import in.glg.rummy.models.RummyGamePlayer;
import in.glg.rummy.models.RummyPlayingCard;
import in.glg.rummy.models.RummyTableDetails;
import in.glg.rummy.utils.RummyPlayerComparator;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.utils.RummyUtils;
import in.glg.rummy.view.RummyView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RummyTablesFragment extends RummyBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = RummyGameEngine.class.getName();
    private boolean isYourTurn = false;
    private TextView mGameShecduleTv;
    private RummyView mRummyView;
    private ArrayList<RummyPlayingCard> mSelectedCards;
    private ArrayList<ArrayList<RummyPlayingCard>> mGroupList = new ArrayList<ArrayList<RummyPlayingCard>>();
    private ArrayList<ArrayList<RummyPlayingCard>> mMeldGroupList;
    private ArrayList<ImageView> mSelectedImgList;
    private ArrayList<LinearLayout> mSelectedLayoutList;
    public static Activity mActivity;
    private Button mShowBtn;
    private ArrayList<RummyGamePlayer> mJoinedPlayersList;
    private TextView game_id_tb;
    private TextView mPrizeMoney;
    private RummyActionItem mDiscardView;
    private RummyActionItem mGroupView;
    private RummyQuickAction mQuickAction;
    private RummyPlayingCard mDiscardedCard;
    private List<LinearLayout> playerCards;
    private boolean mIsMelding = false;
    private String tableId;
    private RummyTableDetails mTableDetails;
    private HashMap<String, RummyGamePlayer> mGamePlayerMap;
    /**
     * -1 means no autoplay count has been read from the server for the user yet.
     */
    private int mUserAutoPlayCount = -1;
    private RummyLoginResponse userData;
    private RummyPlayingCard mJockerCard;
    private boolean opponentValidShow = false;

    private TextView bet_tourney_tv;

    private String strIsTourneyTable = "";
    private View mUserPlayerLayout;
    private View mFourthPlayerLayout;


    /**
     * Builds one card view, wires its selection menu and appends it to the hand. Any exception is
     * logged and the card is not added, because the add calls run last.
     */
    private void addCardToRummyView(RummyPlayingCard obj, int position) {
        try {
            final RummyPlayingCard playerCard = obj;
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
                            disableView(mShowBtn);
                            mShowBtn.setClickable(false);

                            if (mSelectedCards.size() > 0) {
                                RummyPlayingCard cardObj1 = mSelectedCards
                                        .get(mSelectedCards.size() - 1);

                                for (ImageView imageView : mSelectedImgList) {
                                    String selectedImageTag = String
                                            .format("%s", imageView.getTag()
                                                    .toString());
                                    String viewTag = String.format(
                                            "%s%s-%s", cardObj1.getSuit(),
                                            cardObj1.getFace(),
                                            cardObj1.getIndex());
                                    if (selectedImageTag
                                            .equalsIgnoreCase(viewTag)) {
                                        mQuickAction = new RummyQuickAction(view
                                                .getContext(),
                                                1);

                                        // GROUP is offered whenever two or more cards are
                                        // selected. DISCARD is offered only for a single selected
                                        // card while the groups hold more than 13 cards in total.
                                        if (mSelectedCards.size() > 1) {
                                            mGroupView = new RummyActionItem(
                                                    2, "GROUP");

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
                                                    1,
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
                            1);
                    if (mSelectedCards.size() > 1) {
                        mGroupView = new RummyActionItem(2, "GROUP");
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
                        mDiscardView = new RummyActionItem(1, "DISCARD");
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
                                    if (actionId == 1) {
                                        mGroupList = mRummyView
                                                .getUpdatedCardsGroup();

                                        // This removes the card this listener was created for, not
                                        // necessarily the last card selected.
                                        mSelectedCards.remove(playerCard);
                                        removeCardAndArrangeCards(mDiscardView);
                                        mQuickAction.dismiss();
                                    } else if (actionId == 2) {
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
        RummyCardDiscard cardDiscard = new RummyCardDiscard();
        for (RummyPlayingCard cardObj : mSelectedCards) {
            String cardId = String
                    .format("%s%s%s", cardDiscard.getSuit(),
                            cardDiscard.getFace(),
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
                    RummyPlayingCard cardObj1 = mSelectedCards.get(k);
                    String cardId1 = String.format("%s%s-%s",
                            cardObj1.getSuit(), cardObj1.getFace(),
                            cardObj1.getIndex());
                    if (cardId1.equalsIgnoreCase(cardId)) {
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
                RummyGamePlayer playerObj1 = mJoinedPlayersList.get(i);
                setAutoPlayUIonReconnect(playerObj1);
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
    private void setAutoPlayUIonReconnect(RummyGamePlayer playerObj1) {
        String auto_play = playerObj1.getAutoplay();
        if (auto_play != null && auto_play.equalsIgnoreCase("true")) {

            playerObj1.setAutoplay(playerObj1.getAutoplay());
            playerObj1.setTotalCount("5");

            String autoPlayCount = playerObj1.getAutoplay_count();
            if (autoPlayCount != null) {
                playerObj1.setAutoplay_count(autoPlayCount);

            }
            setAutoPlayUI(playerObj1);
        }
    }
}
