package in.glg.rummy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.R;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyPlayingCard;
import in.glg.rummy.utils.RummyTLog;

/**
 * Covers the table while the user is on auto play: it shows the joker and the cards auto play
 * discarded for the user. "I am back" hands the table back to the user (RummyTableActivity.onIamBack).
 * The table fragment drives it through the activity (getFragmentByTag with this class's name),
 * also before its view exists, so the state is kept in fields and drawn when the view is made.
 */
public class RummyIamBackFragment extends Fragment {
    private static final String TAG = RummyIamBackFragment.class.getSimpleName();

    private final List<RummyPlayingCard> discardedCards = new ArrayList<>();
    private RummyPlayingCard jokerCard;
    /**
     * True by default, so the button is enabled if the table never changed it before the view
     * existed.
     */
    private boolean iamBackEnabled = true;

    private Button iamBackButton;
    private LinearLayout discardsLayout;
    private LinearLayout jokerLayout;
    private ImageView jokerImage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rummy_fragment_iam_back, container, false);
        iamBackButton = view.findViewById(R.id.iam_back_btn);
        discardsLayout = view.findViewById(R.id.iam_back_discards_layout);
        jokerLayout = view.findViewById(R.id.iam_back_joker_layout);
        jokerImage = view.findViewById(R.id.iam_back_joker_iv);
        iamBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RummyTableActivity) requireActivity()).onIamBack();
            }
        });
        // Applies an enable state that was set while there was no view.
        iamBackButton.setEnabled(iamBackEnabled);
        showJoker();
        // Draws every card kept so far, so a recreated view shows the full list again.
        for (RummyPlayingCard card : discardedCards) {
            addCardView(card);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are dropped so later calls from the table only update the fields and touch no
        // detached view.
        iamBackButton = null;
        discardsLayout = null;
        jokerLayout = null;
        jokerImage = null;
    }

    public void enableIamBackButton() {
        setIamBackEnabled(true);
    }

    /** The table disables it in the last seconds of the user's own turn. */
    public void disableIamBackButton() {
        setIamBackEnabled(false);
    }

    /** A new game starts: the cards of the last one are no longer shown. */
    public void clearDiscardedCards() {
        discardedCards.clear();
        // The list is always cleared; the layout only if the view exists.
        if (discardsLayout != null) {
            discardsLayout.removeAllViews();
        }
    }

    public void setJokerCard(RummyPlayingCard card) {
        jokerCard = card;
        showJoker();
    }

    /** A card auto play discarded for the user (the CARD_DISCARD event it came with). */
    public void showAutoPlayCards(RummyPlayingCard card, RummyEvent event) {
        // Logs the card's suit and face and the table of its event.
        RummyTLog.d(TAG, "auto play discarded " + card.getSuit() + card.getFace() + " on table " + event.getTableId());
        discardedCards.add(card);
        // The card is always kept. It is drawn here only when the view exists, otherwise
        // onCreateView draws it, so it is never drawn twice.
        if (discardsLayout != null) {
            addCardView(card);
        }
    }

    private void setIamBackEnabled(boolean enabled) {
        iamBackEnabled = enabled;
        if (iamBackButton != null) {
            iamBackButton.setEnabled(enabled);
        }
    }

    private void showJoker() {
        // jokerImage is set together with jokerLayout, so one null check covers both.
        if (jokerLayout == null || jokerCard == null) {
            return;
        }
        jokerImage.setImageResource(cardImage(jokerCard));
        jokerLayout.setVisibility(View.VISIBLE);
    }

    private void addCardView(RummyPlayingCard card) {
        // Reached only while the view exists, so requireContext has an attached context.
        ImageView image = new ImageView(requireContext());
        int width = getResources().getDimensionPixelSize(R.dimen.rummy_table_card_width);
        int height = getResources().getDimensionPixelSize(R.dimen.rummy_table_card_height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.rummy_table_gap));
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(cardImage(card));
        discardsLayout.addView(image);
    }

    /** Card images are drawables named suit + face ("h5", "jo0"); 0 when there is none. */
    private int cardImage(RummyPlayingCard card) {
        return getResources().getIdentifier(card.getSuit() + card.getFace(), "drawable",
                requireContext().getPackageName());
    }
}
