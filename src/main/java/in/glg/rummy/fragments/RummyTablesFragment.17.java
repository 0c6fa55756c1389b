package in.glg.rummy.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyPlayingCard;
import in.glg.rummy.models.RummyTable;
import in.glg.rummy.models.RummyTableDetails;
import in.glg.rummy.utils.RummyPrefManager;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.utils.RummyUtils;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class RummyTablesFragment extends RummyBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    public static Activity mActivity;
    private static final String TAG = RummyGameEngine.class.getName();
    private RummyApplication mApplication;
    private RelativeLayout mDialogLayout;
    private View mGameResultsView;
    private TextView mGameShecduleTv;
    private View mUserPlayerLayout;
    private String tableId;
    private View searchGameView;
    public void sendJoinTableDataToServer(final RummyTable table, final String call_from, final String tableId, final int req_type
            , final RummyEvent event, final String rejoinrequestUdId, final RummyTableDetails rummyTableDetails) {

        // The loading dialog opened here is dismissed on every exit path: the success listener,
        // the error listener and the outer catch. Any new path must dismiss it too.
        RummyUtils.showLoadingDialog(mActivity);
        try{
            String accessToken = RummyPrefManager.getString(mActivity, "accessTokenREST","");
            String url = RummyUtils.getApiSeverAddress() + RummyUtils.gameJoinPR;
            RequestQueue mQueue  = Volley.newRequestQueue(mActivity);
            Map<String, Object> params = new HashMap<>();
            params.clear();

            final RummyApplication rummyApplication = RummyApplication.getInstance();
            // Types 1 and 3 take their values from rummyTableDetails and every other type from
            // table, so the object that type does not use may be null. The stored table id always
            // comes from the tableId argument, even in the else branch.
            if (req_type == 1 || req_type == 3){
                params.put("tableid", tableId);
                params.put("bet",rummyTableDetails.getBet());
                params.put("amount", call_from);
                params.put("game_type",rummyTableDetails.getTableType());
                params.put("id", rummyTableDetails.getGamesettingid());
                params.put("amount_type",rummyTableDetails.getTableCost());
                params.put("user_id",RummyApplication.getInstance().getUserData().getUserId());

                // In this branch the stored amount is the bet, not call_from.
                rummyApplication.setCurrentTableAmount(rummyTableDetails.getBet());
                rummyApplication.setCurrentTableBet(rummyTableDetails.getBet());
                rummyApplication.setCurrentTableGameType(rummyTableDetails.getTableType());
                rummyApplication.setCurrentTableSeqId(rummyTableDetails.getGamesettingid());
                rummyApplication.setCurrentTableUserId(RummyApplication.getInstance().getUserData().getUserId());
                rummyApplication.setCurrentTableId(tableId);
                rummyApplication.setCurrentTableCostType(rummyTableDetails.getTableCost());

            }else {
                params.put("tableid", table.getTable_id());
                params.put("bet",table.getBet());
                params.put("amount", call_from);
                params.put("game_type",table.getTable_type());
                params.put("id", table.getId());
                params.put("amount_type",table.getTable_cost());
                params.put("user_id",RummyApplication.getInstance().getUserData().getUserId());

                rummyApplication.setCurrentTableAmount(call_from);
                rummyApplication.setCurrentTableBet(table.getBet());
                rummyApplication.setCurrentTableGameType(table.getTable_type());
                rummyApplication.setCurrentTableSeqId(table.getId());
                rummyApplication.setCurrentTableUserId(RummyApplication.getInstance().getUserData().getUserId());
                rummyApplication.setCurrentTableId(tableId);
                rummyApplication.setCurrentTableCostType(table.getTable_cost());
            }


            JsonObjectRequest json_obj = new JsonObjectRequest(Request.Method.POST, url,
                    new JSONObject(params),  new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jsonObject) {

                    RummyUtils.dismissLoadingDialog();
                    RummyTLog.e(TAG+"joining response" , jsonObject.toString());
                    try{
                        String res_status = jsonObject.getString("status");
                        // This line only checks that "message" exists. If it is missing, the
                        // JSONException sends the flow to the catch and the generic dialog, even
                        // for a successful status.
                        jsonObject.getString("message");

                        String order_id = "";
                        if (jsonObject.has("order_id")){
                            order_id = jsonObject.getString("order_id");
                        }

                        // The order id is stored before the status is checked, so it is
                        // overwritten on failure too. It is an empty string when the response has
                        // no "order_id".
                        rummyApplication.setCurrentTableOrderId(order_id);

                        if (res_status.equalsIgnoreCase("Success")) {

                            // Type 1 rejoins, type 2 searches for a table, and any other
                            // successful type is treated as a chip rebuy with call_from.
                            if (req_type == 1) {

                                cancelTimer(mRejoinTimer);

                                hideView(searchGameView);
                                hideView(mDialogLayout);
                                sendRejoinRequest(rejoinrequestUdId);
                            } else if (req_type == 2) {

                                removeGameResultFragment();
                                hideView(searchGameView);
                                hideView(mDialogLayout);
                                invisibleView(mGameShecduleTv);

                                // This uses the fragment's own tableId field, not the tableId
                                // argument.
                                mApplication.refreshTableIds(RummyTablesFragment.this.tableId);
                                showView(mUserPlayerLayout);

                                searchTable(event, table);
                            } else {
                                rebuyChips(call_from);
                            }

                        } else {
                            // Any status other than "Success" is reported as low balance. The
                            // amount shown to the user comes from getRestAmounttoAdd on the bet.
                            if (req_type == 1 || req_type == 3){
                                String message = mActivity.getResources().getString(R.string.rummy_low_balance_first) +
                                        " " + mActivity.getResources().getString(R.string.rummy_rupee_symbol) +
                                        getRestAmounttoAdd(rummyTableDetails.getBet() + "") +
                                        " " + mActivity.getResources().getString(R.string.rummy_low_balance_second);
                                RummyTablesFragment.this.showErrorBalanceBuyChips(mActivity, message, rummyTableDetails.getBet());
                            }else {
                                String message = mActivity.getResources().getString(R.string.rummy_low_balance_first) +
                                        " " + mActivity.getResources().getString(R.string.rummy_rupee_symbol) +
                                        getRestAmounttoAdd(table.getBet() + "") +
                                        " " + mActivity.getResources().getString(R.string.rummy_low_balance_second);
                                RummyTablesFragment.this.showErrorBalanceBuyChips(mActivity, message, table.getBet());
                            }

                        }

                    }catch (Exception e){
                        RummyTLog.e(TAG, "JsonException" + e.toString());
                        RummyUtils.showGenericMsgDialog(mActivity, "Something went wrong");
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    RummyUtils.dismissLoadingDialog();
                    RummyTLog.e("jordan", "calling error response");
                    RummyTLog.e(TAG, "Error: " + error.getMessage());
                    // NoConnectionError extends Volley's NetworkError, so it has to be tested
                    // before the NetworkError branch. Otherwise it would be logged as a network
                    // error.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                        RummyTLog.e(TAG, "Error: Volley Time out error");
                    } else if (error instanceof AuthFailureError) {

                        RummyTLog.e(TAG, "Error: Volley Authentication error");
                    } else if (error instanceof ServerError) {

                        RummyTLog.e(TAG, "Error: Volley server error");
                    } else if (error instanceof NetworkError) {

                        RummyTLog.e(TAG, "Error: Volley Network error");
                    } else if (error instanceof ParseError) {

                        RummyTLog.e(TAG, "Error: Volley parse error");
                    }

                    RummyUtils.showGenericMsgDialog(mActivity, "Something went wrong, Please try again");
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Token " + accessToken);
                    headers.put("Content-Type","application/json; charset=utf-8");
                    return headers;
                }
            };

            // 10000 ms timeout, one retry, multiplier 1.0. Volley adds timeout × multiplier on
            // retry, so the second attempt waits 20000 ms and the worst case is about 30 s before
            // the error listener runs.
            json_obj.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    1,
                    1.0f));

            // Adding request to queue
            RummyTLog.e(TAG ,  "URl = " + json_obj.toString() + " params = " + params.toString());
            mQueue.add(json_obj);

        }catch (Exception e){
            RummyUtils.dismissLoadingDialog();
            RummyUtils.showGenericMsgDialog(mActivity, "Something went wrong, Please try again after some time");
            e.printStackTrace();
        }

    }

    /**
     * Nothing is written to the bundle, and the superclass method is not called.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    /**
     * Sorts cards by face in ascending numeric order. A face that is not an integer string throws
     * NumberFormatException from Integer.valueOf.
     */
    public class FaceComparator implements Comparator<RummyPlayingCard> {

        @Override
        public int compare(RummyPlayingCard lhs, RummyPlayingCard rhs) {

            int face1 = Integer.valueOf(lhs.getFace());
            int face2 = Integer.valueOf(rhs.getFace());
            if(face1 == face2) return 0;
            else if(face1 > face2) return 1;
            else return -1;
        }
    }

    private CountDownTimer mRejoinTimer;

    class DrawerStateListener implements DrawerLayout.DrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            dismissQuickMenu();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            try{
                // The quick action comes back only when neither the slide menu nor the game
                // results are showing. A mActivity that is not a RummyTableActivity throws here,
                // and the exception is logged.
                if (!((RummyTableActivity) mActivity).isSlideMenuVisible() && mGameResultsView.getVisibility() != View.VISIBLE) {
                    if(getTag() != null){
                        showQuickAction(getTag());
                    }
                }
            }catch (Exception ex){
                RummyTLog.e("onDrawerClosed",""+ex);
            }
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    }

    /**
     * Waits 1 s on a background thread, then runs animateDispatchCards on the UI thread through
     * onPostExecute.
     */
    class DispatchCardsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            animateDispatchCards();
        }
    }
}
