/*
 * Maps one card element to and from XML through Simple XML. The parser fills it from a card
 * element, and the setters let callers build cards to send, as in the card list of
 * RummyTableCards. Every attribute is a String, so index and slot must be parsed before any
 * arithmetic, and a missing attribute stays null.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** One card: suit and face, its position in the hand (index) and its saved slot. */
@Root(name = "card", strict = false)
public class RummyPlayingCard {
    @Attribute(name = "suit", required = false)
    private String suit;
    @Attribute(name = "face", required = false)
    private String face;
    @Attribute(name = "index", required = false)
    private String index;
    @Attribute(name = "slot", required = false)
    private String slot;

    public String getSuit() {
        return suit;
    }

    public void setSuit(String suit) {
        this.suit = suit;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getSlot() {
        return slot;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }
}
