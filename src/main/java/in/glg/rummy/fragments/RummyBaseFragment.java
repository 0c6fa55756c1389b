package in.glg.rummy.fragments;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.activities.RummyInstance;
import in.glg.rummy.interfaces.RummyListener;
import in.glg.rummy.utils.RummyUtils;

/** Base of the rummy fragments: the loading spinner and the message, table-limit and low-balance dialogs. */
public class RummyBaseFragment extends Fragment {
    /** Set by the table screen while the user's own show is in progress. */
    protected boolean userPlacedShow;

    public void showLoadingDialog(Context context) {
        RummyUtils.showLoadingDialog(context);
    }

    public void dismissLoadingDialog() {
        RummyUtils.dismissLoadingDialog();
    }

    public void showGenericDialog(Context context, String message) {
        RummyUtils.showGenericMsgDialog(context, message);
    }

    public void showMaximumTableDialog(Context context, String message) {
        RummyUtils.showGenericMsgDialog(context, message);
    }

    /**
     * The low-balance message; its button closes it and asks the host app (RummyListener.lowBalance)
     * to let the user add the missing amount.
     */
    public void showErrorBalanceBuyChips(Context context, String message, final String amount) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rummy_dialog_generic);
        ((TextView) dialog.findViewById(R.id.dialog_msg_tv)).setText(message);
        dialog.findViewById(R.id.popUpCloseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button addCash = (Button) dialog.findViewById(R.id.ok_btn);
        addCash.setText(R.string.rummy_add_cash);
        addCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                RummyListener listener = RummyInstance.getInstance().getRummyListener();
                if (listener != null) {
                    listener.lowBalance(Double.parseDouble(getRestAmounttoAdd(amount)));
                }
            }
        });
        dialog.show();
    }

    /** How much more the user needs for the amount: amount minus the total balance, never below 0. */
    public String getRestAmounttoAdd(String amount) {
        double balance = Double.parseDouble(RummyApplication.getInstance().getTotalBalance());
        double rest = Math.max(0, Double.parseDouble(amount) - balance);
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(rest);
    }

    public void hideView(View view) {
        view.setVisibility(View.GONE);
    }
}
