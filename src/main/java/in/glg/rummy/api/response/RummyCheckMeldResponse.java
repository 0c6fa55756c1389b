package in.glg.rummy.api.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** The server's answer to a check-meld request: the score of the groups the user is about to send. */
@Root(name = "reply", strict = false)
public class RummyCheckMeldResponse {
    /**
     * Text as sent by the server; null when the reply has no score.
     */
    @Attribute(name = "score", required = false)
    private String score;

    public String getScore() {
        return score;
    }
}
