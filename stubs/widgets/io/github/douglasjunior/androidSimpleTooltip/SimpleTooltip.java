// A stand-in for the SimpleTooltip library (io.github.douglasjunior.androidSimpleTooltip), written
// from its callers in RummyTablesFragment; the library is not served by any registry here.
package io.github.douglasjunior.androidSimpleTooltip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A text bubble with an arrow, shown in a PopupWindow next to an anchor view: above it for
 * Gravity.TOP, below it otherwise. A tap on it or anywhere outside dismisses it. Unless the
 * overlay is transparent, the screen around the anchor is dimmed while it shows.
 */
public class SimpleTooltip {

    private static final int OVERLAY_COLOR = 0x99000000;
    private static final int PADDING_DP = 8;
    private static final int ARROW_WIDTH_DP = 14;
    private static final int ARROW_HEIGHT_DP = 8;
    private static final int ANIMATION_DP = 4;
    private static final long ANIMATION_MS = 800;

    public static class Builder {
        private final Context context;
        private View anchorView;
        private String text;
        private int gravity = Gravity.BOTTOM;
        private boolean animated;
        private int arrowColor = Color.BLACK;
        private int backgroundColor = Color.BLACK;
        private boolean transparentOverlay = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        /**
         * Nothing is checked here, so a missing anchor view fails only later, in show(); the
         * library's build() throws IllegalArgumentException when the context or the anchor view is
         * not set.
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }

    private final Builder builder;
    private final boolean above;
    private PopupWindow tooltipWindow;
    private PopupWindow overlayWindow;
    private ObjectAnimator animator;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
        // Only Gravity.TOP is told apart: every other gravity puts the tooltip below the anchor in
        // this stub, whereas the library also places it at the start, end or centre of the anchor
        // for those gravities.
        this.above = builder.gravity == Gravity.TOP;
    }

    public void show() {
        Context context = builder.context;
        View anchor = builder.anchorView;

        TextView textView = new TextView(context);
        textView.setText(builder.text);
        textView.setBackgroundColor(builder.backgroundColor);
        textView.setTextColor(isLight(builder.backgroundColor) ? Color.BLACK : Color.WHITE);
        int padding = dp(context, PADDING_DP);
        textView.setPadding(padding, padding, padding, padding);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        ArrowView arrow = new ArrowView(context, builder.arrowColor, above);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                dp(context, ARROW_WIDTH_DP), dp(context, ARROW_HEIGHT_DP));
        if (above) {
            content.addView(textView);
            content.addView(arrow, arrowParams);
        } else {
            content.addView(arrow, arrowParams);
            content.addView(textView);
        }
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        if (!builder.transparentOverlay) {
            overlayWindow = new PopupWindow(new OverlayView(context, anchor),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // the dim layer lets every touch through to the screen below
            overlayWindow.setTouchable(false);
            overlayWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        }

        tooltipWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tooltipWindow.setOutsideTouchable(true);
        tooltipWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clearOverlayAndAnimation();
            }
        });
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + anchor.getWidth() / 2 - content.getMeasuredWidth() / 2;
        int y = above ? location[1] - content.getMeasuredHeight() : location[1] + anchor.getHeight();
        tooltipWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), y);

        if (builder.animated) {
            // bobs towards and away from the anchor
            float distance = dp(context, ANIMATION_DP);
            animator = ObjectAnimator.ofFloat(content, "translationY", 0f, above ? distance : -distance);
            animator.setDuration(ANIMATION_MS);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
        }
    }

    public void dismiss() {
        if (tooltipWindow != null) {
            tooltipWindow.dismiss();
            tooltipWindow = null;
        }
        clearOverlayAndAnimation();
    }

    private void clearOverlayAndAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (overlayWindow != null) {
            overlayWindow.dismiss();
            overlayWindow = null;
        }
    }

    private static boolean isLight(int color) {
        return Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 128000;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** A triangle pointing down (towards an anchor below) or up. */
    private static class ArrowView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final boolean pointsDown;
        private final Path path = new Path();

        ArrowView(Context context, int color, boolean pointsDown) {
            super(context);
            this.pointsDown = pointsDown;
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            path.reset();
            if (pointsDown) {
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(w / 2f, h);
            } else {
                path.moveTo(0, h);
                path.lineTo(w, h);
                path.lineTo(w / 2f, 0);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    /** Dims everything except the anchor's rectangle. */
    private static class OverlayView extends View {
        private final Paint paint = new Paint();
        private final View anchor;

        OverlayView(Context context, View anchor) {
            super(context);
            this.anchor = anchor;
            paint.setColor(OVERLAY_COLOR);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int[] own = new int[2];
            int[] target = new int[2];
            getLocationOnScreen(own);
            anchor.getLocationOnScreen(target);
            float left = target[0] - own[0];
            float top = target[1] - own[1];
            float right = left + anchor.getWidth();
            float bottom = top + anchor.getHeight();
            int w = getWidth();
            int h = getHeight();
            canvas.drawRect(0, 0, w, top, paint);
            canvas.drawRect(0, bottom, w, h, paint);
            canvas.drawRect(0, top, left, bottom, paint);
            canvas.drawRect(right, top, w, bottom, paint);
        }
    }
}
