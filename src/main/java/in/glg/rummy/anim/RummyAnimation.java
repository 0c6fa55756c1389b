package in.glg.rummy.anim;

/** A table animation with a duration and a listener; {@link #animate()} runs it. */
public abstract class RummyAnimation {

    /**
     * Read when the animation runs. It stays 0 until setDuration is called.
     */
    protected int duration;
    protected RummyAnimationListener listener;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setListener(RummyAnimationListener listener) {
        this.listener = listener;
    }

    public abstract void animate();

    /**
     * With no listener set, start and end simply go unreported.
     */
    protected void notifyStart() {
        if (listener != null) {
            listener.onAnimationStart(this);
        }
    }

    protected void notifyEnd() {
        if (listener != null) {
            listener.onAnimationEnd(this);
        }
    }
}
