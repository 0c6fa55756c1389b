/*
 * An outgoing join_table request that Simple XML writes as a <request> element with one attribute
 * per field. The class has only setters, because it is only written and never read back. The
 * string attributes are optional, so any left null are not written. seat is an int, so it is
 * always written, as 0 if setSeat was never called.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** Asks the game server to seat the user at a table (command join_table). */
@Root(name = "request", strict = false)
public class RummyJoinRequest {
    @Attribute(name = "command", required = false)
    private String command;
    /**
     * The Java field is named uuid, but it is written as msg_uuid, because the annotation string
     * sets the name used on the wire.
     */
    @Attribute(name = "msg_uuid", required = false)
    private String uuid;
    @Attribute(name = "table_id", required = false)
    private String tableId;
    @Attribute(name = "table_join_as", required = false)
    private String tableJoinAs;
    @Attribute(name = "table_type", required = false)
    private String tableType;
    @Attribute(name = "table_cost", required = false)
    private String tableCost;
    @Attribute(name = "buyinamount", required = false)
    private String buyinamount;
    /**
     * Being a primitive, seat has no "unset" state, so a join without a chosen seat sends
     * seat="0".
     */
    @Attribute(name = "seat", required = false)
    private int seat;
    @Attribute(name = "char_no", required = false)
    private String charNo;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setTableJoinAs(String tableJoinAs) {
        this.tableJoinAs = tableJoinAs;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    public void setTableCost(String tableCost) {
        this.tableCost = tableCost;
    }

    public void setBuyinamount(String buyinamount) {
        this.buyinamount = buyinamount;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }

    public void setCharNo(String charNo) {
        this.charNo = charNo;
    }
}
