/*
 * Simple XML reads the login reply's attributes into these fields. Only the chip, in-play, loyalty
 * and middle-join values have setters, so the kept copy can be updated after login while the code,
 * user id and nick name stay as the server sent them. The balances stay text, so any arithmetic on
 * them needs parsing first.
 */
package in.glg.rummy.api.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** The answer to login: the user and the user's chips; kept as the application's user data. */
@Root(name = "reply", strict = false)
public class RummyLoginResponse {
    /**
     * The result code arrives as text, like every other value here.
     */
    @Attribute(name = "code", required = false)
    private String code;
    @Attribute(name = "user_id", required = false)
    private String userId;
    @Attribute(name = "nick_name", required = false)
    private String nickName;
    @Attribute(name = "real_chips", required = false)
    private String realChips;
    @Attribute(name = "fun_chips", required = false)
    private String funChips;
    @Attribute(name = "real_in_play", required = false)
    private String realInPlay;
    @Attribute(name = "fun_in_play", required = false)
    private String funInPlay;
    /**
     * The attribute name is spelled "loyality", and the field matches it.
     */
    @Attribute(name = "loyality_chips", required = false)
    private String loyalityChips;
    /**
     * This is the one value parsed as a boolean. When the attribute is absent it stays false.
     */
    @Attribute(name = "middle_join", required = false)
    private boolean middleJoin;

    public String getCode() {
        return code;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRealChips() {
        return realChips;
    }

    /**
     * A later balance update overwrites the value from login in place.
     */
    public void setRealChips(String realChips) {
        this.realChips = realChips;
    }

    public String getFunChips() {
        return funChips;
    }

    public void setFunChips(String funChips) {
        this.funChips = funChips;
    }

    public String getRealInPlay() {
        return realInPlay;
    }

    public void setRealInPlay(String realInPlay) {
        this.realInPlay = realInPlay;
    }

    public String getFunInPlay() {
        return funInPlay;
    }

    public void setFunInPlay(String funInPlay) {
        this.funInPlay = funInPlay;
    }

    public void setLoyalityChips(String loyalityChips) {
        this.loyalityChips = loyalityChips;
    }

    public boolean isMiddleJoin() {
        return middleJoin;
    }

    public void setMiddleJoin(boolean middleJoin) {
        this.middleJoin = middleJoin;
    }
}
