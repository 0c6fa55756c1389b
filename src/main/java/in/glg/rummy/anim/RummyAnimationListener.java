package in.glg.rummy.anim;

/** Told when a {@link RummyAnimation} starts and when it has ended. */
public interface RummyAnimationListener {

    void onAnimationStart(RummyAnimation animation);

    /**
     * It may come right after onAnimationStart when the animation has nowhere to run.
     */
    void onAnimationEnd(RummyAnimation animation);
}
