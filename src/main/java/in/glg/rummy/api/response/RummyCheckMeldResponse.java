package in.glg.rummy.api.response;

import org.simpleframework.xml.Root;

/** The server's answer to a check-meld request; the table screen only needs it to arrive. */
@Root(name = "reply", strict = false)
public class RummyCheckMeldResponse {
}
