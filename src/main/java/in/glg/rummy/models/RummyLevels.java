package in.glg.rummy.models;

import org.simpleframework.xml.Root;

/** One level of a tournament; the screens only keep the list, they read no field of it. */
@Root(name = "level", strict = false)
public class RummyLevels {
}
