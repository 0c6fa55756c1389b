package in.glg.rummy.anim;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Moves a copy of an image view from where it is to where the destination view is. The copy
 * flies on the window's root view, so no parent clips it; the source is hidden meanwhile and
 * gets its visibility back just before the listener's onAnimationEnd.
 */
public class RummyTransferAnimation extends RummyAnimation {

    private final ImageView source;
    private View destination;

    public RummyTransferAnimation(ImageView source) {
        this.source = source;
    }

    /**
     * This must be called before animate(), because transfer() reads the destination's position
     * without a null check. It returns this so calls can be chained.
     */
    public RummyTransferAnimation setDestinationView(View destination) {
        this.destination = destination;
        return this;
    }

    /** Starts at once, or right after the next layout pass when the source has just been added. */
    @Override
    public void animate() {
        // A detached source never gets a layout pass, so waiting for one would never end.
        if (source.isLaidOut() || !source.isAttachedToWindow()) {
            transfer();
            return;
        }
        // Removed from the observer it was added to: a source detached meanwhile has another one.
        final ViewTreeObserver observer = source.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                observer.removeOnGlobalLayoutListener(this);
                transfer();
            }
        });
    }

    private void transfer() {
        View rootView = source.getRootView();
        notifyStart();
        if (!(rootView instanceof ViewGroup)) {
            // Not in a window: there is nowhere to fly, the transfer is simply over.
            notifyEnd();
            return;
        }
        final ViewGroup root = (ViewGroup) rootView;

        int[] rootPos = new int[2];
        int[] from = new int[2];
        int[] to = new int[2];
        // Positions are in window coordinates; minus the root's offset they become translations
        // inside the root. With the source at (120, 300) and the root at (0, 50), the copy starts
        // at (120, 250).
        root.getLocationInWindow(rootPos);
        source.getLocationInWindow(from);
        destination.getLocationInWindow(to);

        final ImageView copy = new ImageView(source.getContext());
        Drawable image = source.getDrawable();
        // A drawable draws for one view at a time, so the copy gets its own instance.
        if (image != null && image.getConstantState() != null) {
            image = image.getConstantState().newDrawable(source.getResources());
        }
        copy.setImageDrawable(image);
        copy.setScaleType(source.getScaleType());
        // The copy takes the source's current size, and only its position moves. It is added last,
        // so it is drawn after the root's other children.
        root.addView(copy, new ViewGroup.LayoutParams(source.getWidth(), source.getHeight()));
        copy.setTranslationX(from[0] - rootPos[0]);
        copy.setTranslationY(from[1] - rootPos[1]);

        // The saved value is restored in the end action, so a source that was GONE stays GONE
        // afterwards.
        final int sourceVisibility = source.getVisibility();
        source.setVisibility(View.INVISIBLE);

        copy.animate()
                .translationX(to[0] - rootPos[0])
                .translationY(to[1] - rootPos[1])
                .setDuration(duration)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The copy is gone and the source is restored before the listener hears of
                        // the end.
                        root.removeView(copy);
                        source.setVisibility(sourceVisibility);
                        notifyEnd();
                    }
                });
    }
}
