/*
 * Parsed from a stack element. Each deck is a named wrapper element that holds card children,
 * unlike the inline lists in other models. Both lists start empty, so a missing wrapper gives an
 * empty list rather than null.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/** The closed (face down) and open (face up) decks sent with a turn update. */
@Root(name = "stack", strict = false)
public class RummyStack {
    @ElementList(name = "face_down_stack", entry = "card", required = false)
    private List<RummyPlayingCard> faceDownStack = new ArrayList<>();
    @ElementList(name = "face_up_stack", entry = "card", required = false)
    private List<RummyPlayingCard> faceUpStack = new ArrayList<>();

    public List<RummyPlayingCard> getFaceDownStack() {
        return faceDownStack;
    }

    public List<RummyPlayingCard> getFaceUpStack() {
        return faceUpStack;
    }
}
