/*
 * Builds one Volley RequestQueue on the first getInstance call and returns that same queue
 * afterwards; the Context passed on later calls is ignored.
 */
package in.glg.rummy.NetworkProvider;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** One Volley request queue for the app, on the application context. */
public class RummyVolleySingleton {

    private static RummyVolleySingleton instance;

    private final RequestQueue requestQueue;

    private RummyVolleySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two queues.
     */
    public static synchronized RummyVolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new RummyVolleySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
