/*
 * Simple XML writes this as a request element whose command picks tournament details, the level
 * timer or a rebuy-in. Amount and level are optional attributes, so queries that need neither
 * leave them unset and they are omitted.
 */
package in.glg.rummy.api.requests;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** Tournament details, level timer and tournament rebuy-in requests; the kind is the command. */
@Root(name = "request", strict = false)
public class RummyTournamentsDetailsRequest {
    @Attribute(name = "command", required = false)
    private String command;
    @Attribute(name = "msg_uuid", required = false)
    private String uuid;
    @Attribute(name = "tournament_id", required = false)
    private String tournament_id;
    /**
     * The amount and level are plain text; the server reads them as given.
     */
    @Attribute(name = "amount", required = false)
    private String amount;
    @Attribute(name = "level", required = false)
    private String level;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTournament_id(String tournament_id) {
        this.tournament_id = tournament_id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
