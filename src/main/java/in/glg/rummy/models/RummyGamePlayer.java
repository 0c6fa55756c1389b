/*
 * A player as it appears in server events, table details and score rows. It is also built in code
 * with only a few fields set, as the winner dialog does with the nick name and amount. Most values
 * are strings that callers parse. The three flags are booleans that stay false when their
 * attribute is absent. The root is not strict, so a player element with extra attributes still
 * parses.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/** A player at a table, as the server lists it in events and table details. */
@Root(name = "player", strict = false)
public class RummyGamePlayer {
    /**
     * user_id is a string here, while RummyEvent keeps user_id as an int. Comparing the two needs
     * a conversion.
     */
    @Attribute(name = "user_id", required = false)
    private String user_id;
    @Attribute(name = "nick_name", required = false)
    private String nick_name;
    @Attribute(name = "seat", required = false)
    private String seat;
    @Attribute(name = "place", required = false)
    private String place;
    @Attribute(name = "playerlevel", required = false)
    private String playerlevel;
    @Attribute(name = "rank", required = false)
    private String rank;
    @Attribute(name = "face", required = false)
    private String face;
    @Attribute(name = "suit", required = false)
    private String suit;
    @Attribute(name = "autoplay", required = false)
    private String autoplay;
    @Attribute(name = "autoplay_count", required = false)
    private String autoplay_count;
    /**
     * totalCount, totalScore, score and points are separate attributes. Each setter changes only
     * its own field.
     */
    @Attribute(name = "total_count", required = false)
    private String totalCount;
    @Attribute(name = "total_score", required = false)
    private String totalScore;
    @Attribute(name = "score", required = false)
    private String score;
    @Attribute(name = "points", required = false)
    private String points;
    @Attribute(name = "result", required = false)
    private String result;
    /**
     * The amount is kept as the server's string. The winner dialog copies it unchanged into the
     * players it rebuilds.
     */
    @Attribute(name = "amount", required = false)
    private String amount;
    /**
     * minimum_buyin can only be read from parsed XML, because it has no setter.
     */
    @Attribute(name = "minimum_buyin", required = false)
    private String minimumBuyin;
    /**
     * The attribute is spelled "buyinammount", unlike RummyEvent's buyinamount. The annotation
     * string must match the server's spelling exactly.
     */
    @Attribute(name = "buyinammount", required = false)
    private String buyinammount;
    @Attribute(name = "device_id", required = false)
    private String deviceId;
    /**
     * The three flags are false when their attribute is absent. This also applies to a player
     * built in code without calling their setters.
     */
    @Attribute(name = "dropped", required = false)
    private boolean dropped;
    @Attribute(name = "left", required = false)
    private boolean left;
    @Attribute(name = "middle_join", required = false)
    private boolean middleJoin;
    /**
     * The player's melded groups from <meld_list><box>. The field has no initializer, so it is
     * null when the element is missing.
     */
    @ElementList(name = "meld_list", entry = "box", required = false)
    private List<RummyMeldBox> meldList;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getPlace() {
        return place;
    }

    public String getPlayerlevel() {
        return playerlevel;
    }

    public void setPlayerlevel(String playerlevel) {
        this.playerlevel = playerlevel;
    }

    public String getRank() {
        return rank;
    }

    public String getFace() {
        return face;
    }

    public String getSuit() {
        return suit;
    }

    public String getAutoplay() {
        return autoplay;
    }

    public void setAutoplay(String autoplay) {
        this.autoplay = autoplay;
    }

    public String getAutoplay_count() {
        return autoplay_count;
    }

    public void setAutoplay_count(String autoplay_count) {
        this.autoplay_count = autoplay_count;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMinimumBuyin() {
        return minimumBuyin;
    }

    public String getBuyinammount() {
        return buyinammount;
    }

    public void setBuyinammount(String buyinammount) {
        this.buyinammount = buyinammount;
    }

    public void setDEVICE_ID(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isDropped() {
        return dropped;
    }

    public void setDropped(boolean dropped) {
        this.dropped = dropped;
    }

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    public boolean isMiddleJoin() {
        return middleJoin;
    }

    public void setMiddleJoin(boolean middleJoin) {
        this.middleJoin = middleJoin;
    }

    public List<RummyMeldBox> getMeldList() {
        return meldList;
    }
}
