package in.glg.rummy.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import in.glg.rummy.R;
import in.glg.rummy.models.RummyEngineRequest;
import in.glg.rummy.models.RummyEvent;

/** Shared state of the screens, the REST paths, and helpers for requests, names and dialogs. */
public final class RummyUtils {

    private static final String TAG = RummyUtils.class.getSimpleName();

    private static final String PREF_API_SERVER_ADDRESS = "apiServerAddress";
    /**
     * Used whenever no server address has been stored in the preferences.
     */
    private static final String DEFAULT_API_SERVER_ADDRESS = "http://localhost:8080/";

    // REST paths, appended to getApiSeverAddress()
    public static final String getBalanceUrl = "api/v1/balance/";
    public static final String gameJoinPR = "api/v1/game-join-pr/";
    public static final String refundApiUrl = "api/v1/refund/";
    public static final String eventTrackUrl = "api/v1/events/";

    // Pay types (RummyTable.getTable_cost()) and variants (RummyTable.getTable_type())
    private static final String CASH = "CASH_CASH";
    private static final String FUN_CHIPS = "FUNCHIPS_FUNCHIPS";
    public static final String PR_JOKER_POINTS = "PR_JOKER";
    private static final String POOL = "POOL";
    private static final String BEST_OF = "BEST_OF";

    // Card suits as the server sends them; card drawables are named suit + face (e.g. "c10")
    public static final String DIAMOND = "d";
    public static final String CLUB = "c";
    public static final String SPADE = "s";
    public static final String HEART = "h";

    /** One tick of the table timers, in milliseconds. */
    public static final int TIMER_INTERVAL = 1000;

    public static boolean isFromSocketDisconnection;
    public static boolean HOME_BACK_PRESSED;
    public static boolean SHOW_LOBBY;
    public static boolean FLAG_OPPOSITE_USER;
    public static String fragment_id_selected_from_lobby;
    /** The lobby tab: "points", "pools" or "deals". */
    public static String game_type_selected = "points";
    /** The lobby's chips: "cash" or "free". */
    public static String game_amount_pay_type = "cash";

    /** A show event kept until the table extras arrive. */
    public static RummyEvent SHOW_EVENT;
    /** A meld request kept until the table extras arrive. */
    public static RummyEngineRequest MELD_REQUEST;
    /** Events kept for the table screen (tournament balance and ranks), filled by the engine's reader. */
    public static final List<RummyEvent> tableDetailsList = new CopyOnWriteArrayList<>();

    private static Dialog loadingDialog;

    private RummyUtils() {
    }

    /**
     * The REST paths have no leading slash, so a stored address must end with "/", as the default
     * does.
     */
    public static String getApiSeverAddress() {
        return RummyPrefManager.getString(PREF_API_SERVER_ADDRESS, DEFAULT_API_SERVER_ADDRESS);
    }

    public static String getEventUrl() {
        return getApiSeverAddress() + eventTrackUrl;
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /** The request as one line of XML (Simple XML). */
    public static String getObjXMl(Object request) {
        StringWriter writer = new StringWriter();
        try {
            // Format(0) sets no indentation, which writes the whole document on one line. Any
            // write failure becomes an unchecked IllegalArgumentException naming the class.
            new Persister(new Format(0)).write(request, writer);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot write " + request.getClass().getSimpleName() + " as XML", e);
        }
        return writer.toString();
    }

    /** "cash" gives CASH_CASH, "free" gives FUNCHIPS_FUNCHIPS. */
    public static String getGamepayType(String payType) {
        // Any other value, null included, gives fun chips. The match ignores case.
        return "cash".equalsIgnoreCase(payType) ? CASH : FUN_CHIPS;
    }

    /**
     * The table type for a lobby variant. "PR" is the points table type itself; "points",
     * "pools" and "deals" without a sub type give the part every table of that variant contains;
     * with one ("101", "201"; "2", "3") the full type, e.g. "101_POOL", "BEST_OF_2".
     */
    public static String getCombineVariantType(String variant, String subType) {
        boolean noSub = subType == null || subType.isEmpty();
        // Locale.ROOT keeps the case mapping the same whatever the device language. A null variant
        // throws.
        switch (variant.toLowerCase(Locale.ROOT)) {
            case "pr":
                return PR_JOKER_POINTS;
            case "points":
                // This is only a prefix: formatTableName and getVariantWithType treat every type
                // starting with "PR" as points.
                return "PR";
            case "pools":
                return noSub ? POOL : subType + "_" + POOL;
            case "deals":
                return noSub ? BEST_OF : BEST_OF + "_" + subType;
            default:
                // An unknown variant passes through in upper case.
                return variant.toUpperCase(Locale.ROOT);
        }
    }

    /** One word for the chips of a table cost: "Cash" or "Chips". */
    public static String getTableType(String tableCost) {
        // Null or any other cost gives "Chips".
        return CASH.equalsIgnoreCase(tableCost) ? "Cash" : "Chips";
    }

    /** The table type as a game name, e.g. "Points Rummy", "101 Pool Rummy", "Best of 2 Deals". */
    public static String formatTableName(String tableType) {
        String type = tableType.toUpperCase(Locale.ROOT);
        // This is checked first, so "PR_JOKER" also reads "Points Rummy". For example, "201_POOL"
        // drops its last 5 characters ("_POOL") to give "201 Pool Rummy", and "BEST_OF_2" skips
        // its first 8 ("BEST_OF_") to give "Best of 2 Deals".
        if (type.startsWith("PR")) {
            return "Points Rummy";
        } else if (type.endsWith("_" + POOL)) {
            return type.substring(0, type.length() - POOL.length() - 1) + " Pool Rummy";
        } else if (type.startsWith(BEST_OF + "_")) {
            return "Best of " + type.substring(BEST_OF.length() + 1) + " Deals";
        }
        // Types with no sub type, such as plain "POOL" or "BEST_OF", land here and keep their own
        // case, with underscores turned to spaces ("BEST OF").
        return tableType.replace('_', ' ');
    }

    /** The variant followed by its type, e.g. "Points", "Pools 101", "Deals 2". */
    public static String getVariantWithType(String tableType) {
        String type = tableType.toUpperCase(Locale.ROOT);
        if (type.startsWith("PR")) {
            return "Points";
        } else if (type.endsWith("_" + POOL)) {
            return "Pools " + type.substring(0, type.length() - POOL.length() - 1);
        } else if (type.startsWith(BEST_OF + "_")) {
            return "Deals " + type.substring(BEST_OF.length() + 1);
        }
        return tableType.replace('_', ' ');
    }

    /** The whole-number part of a number text ("30.0" gives "30"), ready for Integer.parseInt. */
    public static String formatString(String number) {
        // The text is cut, never rounded: "30.9" gives "30" and "-1.5" gives "-1". ".5" gives an
        // empty text, which Integer.parseInt rejects. Null throws.
        String text = number.trim();
        int dot = text.indexOf('.');
        if (dot >= 0) {
            text = text.substring(0, dot);
        }
        return text;
    }

    /** A Unix time in seconds, formatted with the pattern in the device's time zone. */
    public static String convertTimeStampToAnyDateFormat(String timestampSeconds, String pattern) {
        // For example, "90.7" gives 90 seconds, which is 90000 ms. Locale.US keeps digits and
        // month names the same on every device.
        long millis = Long.parseLong(formatString(timestampSeconds)) * 1000L;
        // A new formatter is made each call, since SimpleDateFormat is not thread-safe to share.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        return info != null && info.isConnected();
    }

    /** The app's version name from the manifest. */
    public static String getVersionNumber(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            RummyTLog.e(TAG, "version name: " + e.getMessage());
            // The result is an empty text when the package cannot be found.
            return "";
        }
    }

    /** A message with an OK button (rummy_dialog_generic). */
    public static void showGenericMsgDialog(Context context, String message) {
        // A dialog cannot be shown on the window of a finishing activity, so the message is
        // dropped.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rummy_dialog_generic);
        ((TextView) dialog.findViewById(R.id.dialog_msg_tv)).setText(message);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** A spinner that blocks the screen until dismissLoadingDialog(); one at a time. */
    public static void showLoadingDialog(Context context) {
        // Dismissing first means a second call never leaves an earlier spinner on screen with
        // nothing pointing at it.
        dismissLoadingDialog();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // Back does not close it; only dismissLoadingDialog() does.
        dialog.setCancelable(false);
        dialog.show();
        loadingDialog = dialog;
    }

    public static void dismissLoadingDialog() {
        Dialog dialog = loadingDialog;
        // The reference is cleared before dismissing, so repeated calls do nothing. A dialog that
        // is already gone is not dismissed again.
        loadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
