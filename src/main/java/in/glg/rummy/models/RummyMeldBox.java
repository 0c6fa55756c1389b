package in.glg.rummy.models;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/** One group of the hand in a meld request or reply. */
@Root(name = "box", strict = false)
public class RummyMeldBox {
    /**
     * Inline <card> elements directly under <box>; this class has only a setter for them.
     */
    @ElementList(entry = "card", inline = true, required = false)
    private List<RummyPlayingCard> meldBoxes;

    public void setMeldBoxes(List<RummyPlayingCard> meldBoxes) {
        this.meldBoxes = meldBoxes;
    }
}
