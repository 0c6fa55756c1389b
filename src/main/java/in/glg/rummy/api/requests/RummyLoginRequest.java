package in.glg.rummy.api.requests;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** Logs the user in to the game server (command login) with the saved access token. */
@Root(name = "request", strict = false)
public class RummyLoginRequest {
    // "1" when the host app opened the rummy screens straight from a flash offer; read by the home tabs.
    public static String flash = "0";

    @Attribute(name = "command", required = false)
    private String command;
    /**
     * This is the key for the login reply's listener. Without it the reply is dropped.
     */
    @Attribute(name = "msg_uuid", required = false)
    private String uuid;
    /**
     * The token is written into the request XML as it is.
     */
    @Attribute(name = "token", required = false)
    private String token;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
