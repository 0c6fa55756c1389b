package in.glg.rummy.models;

import java.util.ArrayList;

/** What the meld screen shows: the user's groups, the discarded card and the joker. */
public class RummyMeldCard {
    public String msgUuid;
    public String tableId;
    /**
     * One inner list per group of the user's hand.
     */
    public ArrayList<ArrayList<RummyPlayingCard>> meldGroup;
    public RummyPlayingCard dicardCard;
    public boolean isValidShow;
    public RummyPlayingCard jokerCard;
}
