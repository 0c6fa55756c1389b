package in.glg.rummy.api.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** The server's answer to show, meld, declare, slot, rejoin and split requests. */
@Root(name = "reply", strict = false)
public class RummyShowEventResponse {
    @Attribute(name = "code", required = false)
    private String code;
    /**
     * Text, or null when absent; nothing here converts it.
     */
    @Attribute(name = "meldtimer", required = false)
    private String meldtimer;

    public String getCode() {
        return code;
    }

    public String getMeldtimer() {
        return meldtimer;
    }
}
