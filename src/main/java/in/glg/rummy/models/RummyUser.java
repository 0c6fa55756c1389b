/*
 * Read-only row parsed from a user element of the score board. It holds two separate values, score
 * and table_score, both Strings that are null when their attribute is missing.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** A player's line in one game of the score board. */
@Root(name = "user", strict = false)
public class RummyUser {
    @Attribute(name = "user_id", required = false)
    private String user_id;
    @Attribute(name = "nick_name", required = false)
    private String nick_name;
    @Attribute(name = "score", required = false)
    private String score;
    /**
     * Read from the table_score attribute; it is the only field here with a camel-case name.
     */
    @Attribute(name = "table_score", required = false)
    private String tableScore;

    public String getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getScore() {
        return score;
    }

    public String getTableScore() {
        return tableScore;
    }
}
