/*
 * Simple XML writes this object as one request element, with one attribute per field set through
 * the setters. Every attribute is optional, so a field left null does not appear in the XML. One
 * class serves several table actions, and the event name tells the server which one is meant. Face
 * and suit can be read back, so the object also holds the card the action is about.
 */
package in.glg.rummy.api.requests;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** Card pick, discard, drop and show requests of the table screen; the kind is the event name. */
@Root(name = "request", strict = false)
public class RummyCardDiscard {
    /**
     * This is the only field that tells the actions apart, so it must be set on every request.
     */
    @Attribute(name = "event_name", required = false)
    private String eventName;
    /**
     * The engine keeps the reply listener under this uuid, so each request needs a fresh one.
     */
    @Attribute(name = "msg_uuid", required = false)
    private String uuid;
    @Attribute(name = "table_id", required = false)
    private String tableId;
    @Attribute(name = "user_id", required = false)
    private String userId;
    @Attribute(name = "nick_name", required = false)
    private String nickName;
    @Attribute(name = "stack", required = false)
    private String stack;
    /**
     * Face and suit together name one card; both are plain text.
     */
    @Attribute(name = "face", required = false)
    private String face;
    @Attribute(name = "suit", required = false)
    private String suit;
    @Attribute(name = "auto_play", required = false)
    private String autoPlay;
    @Attribute(name = "card_sending", required = false)
    private String cardSending;
    /**
     * The time stamp is sent as text in whatever form the caller gives it.
     */
    @Attribute(name = "time_stamp", required = false)
    private String timeStamp;

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getSuit() {
        return suit;
    }

    public void setSuit(String suit) {
        this.suit = suit;
    }

    public void setAutoPlay(String autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCardSending(String cardSending) {
        this.cardSending = cardSending;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
