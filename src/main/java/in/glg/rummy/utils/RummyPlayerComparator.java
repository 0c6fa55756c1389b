package in.glg.rummy.utils;

import java.util.Comparator;

import in.glg.rummy.models.RummyGamePlayer;

/** Orders the players of a table by their place number, lowest first. */
public class RummyPlayerComparator implements Comparator<RummyGamePlayer> {

    @Override
    public int compare(RummyGamePlayer first, RummyGamePlayer second) {
        // place must be decimal text. Null or any other text throws NumberFormatException.
        return Integer.compare(Integer.parseInt(first.getPlace()), Integer.parseInt(second.getPlace()));
    }
}
