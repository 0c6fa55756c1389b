package in.glg.rummy.interfaces;

/** Called when the rummy screens are closed, so the home screen can finish. */
public interface RummyHomeActivityCloseListener {
    /**
     * Takes no arguments; the home screen only needs to know it should finish.
     */
    void onClose();
}
