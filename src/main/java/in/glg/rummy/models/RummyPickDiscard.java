/*
 * Read-only record of one pick or discard, filled by the Simple XML parser from the attributes of
 * a pick_discard element. It has no setters, so its values come only from parsing. Every attribute
 * is optional and unknown ones are ignored because strict is false, so a getter returns null when
 * its attribute was not sent.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** One pick or discard of the current game, as listed in the table extras. */
@Root(name = "pick_discard", strict = false)
public class RummyPickDiscard {
    @Attribute(name = "type", required = false)
    private String type;
    @Attribute(name = "deck", required = false)
    private String deck;
    @Attribute(name = "face", required = false)
    private String face;
    @Attribute(name = "suit", required = false)
    private String suit;
    @Attribute(name = "user_id", required = false)
    private String userId;
    @Attribute(name = "nick_name", required = false)
    private String nickName;
    @Attribute(name = "auto_play", required = false)
    private String autoPlay;

    public String getType() {
        return type;
    }

    public String getDeck() {
        return deck;
    }

    public String getFace() {
        return face;
    }

    public String getSuit() {
        return suit;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAutoPlay() {
        return autoPlay;
    }
}
