/*
 * Passes each received connectivity broadcast to one listener. The value passed is what
 * RummyUtils.isNetworkAvailable returns at that moment; nothing is read from the intent.
 */
package in.glg.rummy.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.glg.rummy.utils.RummyUtils;

/** Tells its listener whether the device is online after each connectivity change. */
public class RummyNetworkChangeReceiver extends BroadcastReceiver {

    public interface OnConnectionChangeListener {
        void onConnectionChange(boolean isConnected);
    }

    /**
     * Must not be null: it is called without a null check, so a null listener throws on the first
     * broadcast.
     */
    private final OnConnectionChangeListener listener;

    public RummyNetworkChangeReceiver(OnConnectionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onConnectionChange(RummyUtils.isNetworkAvailable(context));
    }
}
