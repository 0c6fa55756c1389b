package in.glg.rummy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import in.glg.rummy.R;
import in.glg.rummy.models.RummyPlayingCard;

/**
 * The player's hand. Its children are the card views the table fragment builds, left to right in
 * the order added, fanned to fit the width. A card view carries the tag suit + face + "-" + index
 * (e.g. "d5-3"); a child without a tag is a blank slot, and a blank slot ends a group.
 */
public class RummyView extends RelativeLayout {

    private Fragment tableFragment;

    public RummyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The table fragment that owns this hand; its inflater builds the card views. */
    public void setTableFragment(Fragment tableFragment) {
        this.tableFragment = tableFragment;
    }

    /** A new card view with no image: left as it is, it is the blank slot between two groups. */
    public LinearLayout getCard() {
        // setTableFragment() must have run first. The view is inflated unattached, and addCard()
        // adds it.
        LinearLayout card = (LinearLayout) tableFragment.getLayoutInflater()
                .inflate(R.layout.rummy_layout_table_card, this, false);
        ((ImageView) card.findViewById(R.id.cardImageView)).setImageDrawable(null);
        return card;
    }

    public void addCard(LinearLayout card) {
        addView(card);
    }

    public void removeViews() {
        removeAllViews();
    }

    /**
     * The layout that holds the card views (the fragment walks its children). This hides
     * View.getRootView() for calls made on this view only.
     */
    @Override
    public RelativeLayout getRootView() {
        // Callers that hold this as a plain View still get View.getRootView().
        return this;
    }

    /** The groups as they are shown: runs of card views between blank slots. */
    public ArrayList<ArrayList<RummyPlayingCard>> getUpdatedCardsGroup() {
        ArrayList<ArrayList<RummyPlayingCard>> groups = new ArrayList<>();
        ArrayList<RummyPlayingCard> group = new ArrayList<>();
        // Runs of blank slots, and blanks at either end, give no empty group. For example, d5,
        // blank, blank, c3, s4 gives [[d5], [c3, s4]].
        for (int i = 0; i < getChildCount(); i++) {
            RummyPlayingCard card = cardOf(getChildAt(i));
            if (card != null) {
                group.add(card);
            } else if (!group.isEmpty()) {
                groups.add(group);
                group = new ArrayList<>();
            }
        }
        if (!group.isEmpty()) {
            groups.add(group);
        }
        return groups;
    }

    /** Every card with its slot: its position among the children, blank slots counted. */
    public ArrayList<RummyPlayingCard> getUpdateCardsSlots() {
        ArrayList<RummyPlayingCard> cards = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            RummyPlayingCard card = cardOf(getChildAt(i));
            if (card != null) {
                // Blank slots are counted, so in the example above c3 gets slot "3". Only the new
                // card objects built from the tags carry the slot.
                card.setSlot(String.valueOf(i));
                cards.add(card);
            }
        }
        return cards;
    }

    /**
     * The card the player has picked out to discard or show: the last card view whose selection
     * mark shows. With no card selected there is nothing to hide, and a view outside the hand is
     * returned, since the fragment hides the result without a null check.
     */
    public View getPlayerDiscardCard() {
        // Walking backward makes the rightmost selected card win.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            // Every child, blank slots too, must hold the cardImageViewSelected view; the card
            // layout gives each one.
            if (child.findViewById(R.id.cardImageViewSelected).getVisibility() == View.VISIBLE) {
                return child;
            }
        }
        // Each call returns a new, detached view.
        return new View(getContext());
    }

    /** Lays the children out in one row along the bottom, overlapping when they do not fit. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int width = right - left - getPaddingLeft() - getPaddingRight();
        int cardWidth = getChildAt(0).getMeasuredWidth();
        // Every card is taken to be as wide as the first. For example, with width 1000, cards 100
        // wide and 13 cards, the step is (1000 - 100) / 12 = 75, so each card overlaps the next by
        // 25. The step never exceeds a card's width, so there are no gaps when the cards fit. It
        // never goes below 0, so at worst all cards are stacked.
        int step = count == 1 ? cardWidth : Math.max(0, Math.min(cardWidth, (width - cardWidth) / (count - 1)));
        int rowWidth = step * (count - 1) + cardWidth;
        // The row is centred. When it is wider than the space, it starts at the left padding.
        int x = getPaddingLeft() + Math.max(0, (width - rowWidth) / 2);
        int baseline = bottom - top - getPaddingBottom();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(x, baseline - child.getMeasuredHeight(), x + child.getMeasuredWidth(), baseline);
            x += step;
        }
    }

    /** The card a card view stands for, read from its tag; null for a blank slot. */
    private static RummyPlayingCard cardOf(View child) {
        if (child.getTag() == null) {
            return null;
        }
        String id = child.getTag().toString();
        // The tag must contain "-"; without one, substring throws. The suit is every leading
        // non-digit: "jo0-12" gives suit "jo", face "0" and index "12".
        int dash = id.lastIndexOf('-');
        String name = id.substring(0, dash);
        int faceStart = 0;
        while (faceStart < name.length() && !Character.isDigit(name.charAt(faceStart))) {
            faceStart++;
        }
        RummyPlayingCard card = new RummyPlayingCard();
        card.setSuit(name.substring(0, faceStart));
        card.setFace(name.substring(faceStart));
        card.setIndex(id.substring(dash + 1));
        return card;
    }
}
