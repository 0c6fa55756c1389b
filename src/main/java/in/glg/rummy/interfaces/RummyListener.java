package in.glg.rummy.interfaces;

/** Implemented by the app that hosts the rummy screens: asked to take the user to add money. */
public interface RummyListener {
    /**
     * The host receives the amount as given and decides how money is added.
     */
    void lowBalance(double amount);
}
