package in.glg.rummy.actionmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A small popup above a view with one button per action item. A tap on a button reports the
 * item's position and id to the listener; the caller decides when to dismiss. The orientation is
 * a LinearLayout orientation (0 a row of buttons, 1 a column).
 */
public class RummyQuickAction {

    public interface OnActionItemClickListener {
        void onItemClick(RummyQuickAction source, int pos, int actionId);
    }

    private final Context context;
    private final int orientation;
    /**
     * Items added after show() appear only at the next show().
     */
    private final List<RummyActionItem> actionItems = new ArrayList<>();
    private OnActionItemClickListener listener;
    private PopupWindow popupWindow;

    public RummyQuickAction(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
    }

    public void addActionItem(RummyActionItem item) {
        actionItems.add(item);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the buttons just above the anchor, left-aligned with it. */
    public void show(View anchor) {
        // A second show() first closes the earlier popup, which would otherwise stay on screen
        // with no reference left to dismiss it.
        dismiss();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(orientation);
        for (int i = 0; i < actionItems.size(); i++) {
            // pos is the index in actionItems at show time, captured for each button.
            final int pos = i;
            final RummyActionItem item = actionItems.get(i);
            Button button = new Button(context);
            button.setText(item.getTitle());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time: the fragment sets it after show().
                    if (listener != null) {
                        listener.onItemClick(RummyQuickAction.this, pos, item.getActionId());
                    }
                }
            });
            content.addView(button);
        }
        // The height must be known before showing, because the popup is placed above the anchor.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // For example, an anchor top at y=800 and content 120 tall gives y=680, so the popup's
        // bottom meets the anchor's top.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0],
                location[1] - content.getMeasuredHeight());
    }

    /**
     * With nothing shown this does nothing, so it may be called more than once.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
