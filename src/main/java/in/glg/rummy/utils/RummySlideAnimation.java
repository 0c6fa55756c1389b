package in.glg.rummy.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Slides a view's height from one value to another (pixels), e.g. to open or close a panel. */
public class RummySlideAnimation extends Animation {

    private final View view;
    private final int fromHeight;
    private final int toHeight;

    public RummySlideAnimation(View view, int fromHeight, int toHeight) {
        this.view = view;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Moves linearly with interpolated time: from 0 to 200 at 0.25 gives 50. The changed
        // height takes effect only after requestLayout.
        view.getLayoutParams().height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the framework that the view's bounds change during the animation.
        return true;
    }
}
