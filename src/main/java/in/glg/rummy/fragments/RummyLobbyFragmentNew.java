package in.glg.rummy.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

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
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.NetworkProvider.RummyVolleySingleton;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.activities.RummyHomeActivity;
import in.glg.rummy.activities.RummyInstance;
import in.glg.rummy.activities.Rummy_HelpActivity;
import in.glg.rummy.adapter.RummyLobbyAdapterNew;
import in.glg.rummy.api.RummyOnResponseListener;
import in.glg.rummy.api.requests.RummyLobbyDataRequest;
import in.glg.rummy.api.response.RummyJoinTableResponse;
import in.glg.rummy.api.response.RummyLobbyTablesResponse;
import in.glg.rummy.api.response.RummyLoginResponse;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.enums.RummyGameEvent;
import in.glg.rummy.exceptions.RummyGameEngineNotRunning;
import in.glg.rummy.interfaces.RummyUpdateDataOnLobby;
import in.glg.rummy.models.RummyEvent;
import in.glg.rummy.models.RummyJoinRequest;
import in.glg.rummy.models.RummyTable;
import in.glg.rummy.utils.RummyErrorCodes;
import in.glg.rummy.utils.RummyPrefManager;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.utils.RummyUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable view it binds, dispatching on view id in onClick,
 * and is passed to each RummyLobbyAdapterNew it creates. It must be hosted in RummyHomeActivity,
 * because init, the back button and the balance handler cast the activity to that type.
 */
public class RummyLobbyFragmentNew extends RummyBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = RummyLobbyFragmentNew.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the position argument.
     */
    private final static String LOBBY_POSITION = "LOBBY_POSITION";
    /**
     * Filled only from events: HEART_BEAT sets the table and player counts, BALANCE_UPDATE sets
     * the in-play amount.
     */
    TextView tv_lobby_inplay, tv_live_players, tv_no_of_table;
    LinearLayout ll_info_icon_points_cash, ll_info_icon_points_free, ll_info_icon_pools_cash, ll_info_icon_pools_free,
            ll_info_icon_deals_cash, ll_info_icon_deals_free;
    private LinearLayout lobby_back_button, ll_lobby_help_btn;
    private ListView tablesList;
    private RummyLobbyAdapterNew lobbyAdapter;
    private RummyApplication mRummyApplication;
    /**
     * tables is the last list from the list_gamesettings reply. It is sorted in place, updated row
     * by row by RefreshAdapter and shared with RummyInstance and RummyTableActivity. mSortedList
     * is the list last stored by setSortedList, either tables itself or a filtered copy holding
     * the same RummyTable objects.
     */
    private List<RummyTable> tables, mSortedList;
    private ProgressBar progressBar;
    /**
     * The table a join is under way for. It is set before any request goes out so that
     * joinTableListner can word the low-balance message and launchTableActivity can pass the table
     * on.
     */
    private RummyTable mSelectedTable;
    private LinearLayout llDealsType_list, llPlayersType_list, llPoolsType_list, ll_sort_table_list;
    private TextView tv101Pool_list, tv201Pool_list, tvSixPlayer_list, tvTwoPlayer_list, tvTwoBestDeal_list, tvThreeBestDeal_list;
    private ImageView iv_sort_table_list;
    /**
     * The host activity captured in init; every dialog, toast, request queue and adapter in this
     * class is built on it.
     */
    private FragmentActivity mContext;
    private LinearLayout ll_points_rummy_tab_new_lobby, ll_pools_rummy_tab_new_lobby, ll_deals_rummy_tab_new_lobby;
    private RelativeLayout rl_points_section, rl_pools_section, rl_deals_section;
    private LinearLayout ll_game_type_cash, ll_game_type_free;
    private LinearLayout ll_points_cash_no_of_player_2, ll_points_cash_no_of_player_6,
            ll_points_free_no_of_player_2, ll_points_free_no_of_player_6,
            ll_pools_cash_no_of_players_2, ll_pools_cash_no_of_players_6,
            ll_pools_cash_points_101, ll_pools_cash_points_201,
            ll_pools_free_no_of_players_2, ll_pools_free_no_of_players_6, ll_pools_free_point_101,
            ll_pools_free_point_201, ll_deals_free_no_of_player_2, ll_deals_free_no_of_player_6,
            ll_deals_free_round_2, ll_deals_free_round_3, ll_deals_cash_no_of_player_2,
            ll_deals_cash_no_of_player_6, ll_deals_cash_round_2, ll_deals_cash_round_3;
    private LinearLayout ll_play_now_cash_deals, ll_play_now_free_deals, ll_play_now_cash_pools, ll_play_now_free_pools,
            ll_play_now_cash_points, ll_play_now_free_points, ll_lobby_add_cash;
    TextView tv_points_min_value, tv_points_max_value, tv_pools_min_value, tv_pools_max_value,
            tv_deals_min_value, tv_deals_max_value;
    IndicatorSeekBar seek_bar_deals_cash, seek_bar_pools_cash, seek_bar_points_cash;
    TextView tv_betAmount_points, tv_betAmount_pools, tv_betAmount_deals,
            tv_min_buyIn_points, tv_max_buyIn_points, tv_points_entry_fee;
    TextView tv_total_balance_lobby_top;
    /**
     * List filters chosen with the tabs above the table list; an empty string means no filter.
     * resetAllFilter empties all three on every variant tab change, so a filter never carries from
     * one variant to another.
     */
    private String str_no_of_player = "", str_pools_points = "", str_deals_round = "";
    /**
     * Flipped by the sort button; sortTablesList reads it to choose the bet direction and the sort
     * icon.
     */
    private boolean isTableAccendingOrder = true;
    /**
     * Local copy of the pay type, "cash" or "free", kept equal to RummyUtils.game_amount_pay_type
     * by clickOnCashGame and clickOnFreeGame. It decides which balance the top label shows and
     * whether setMinMax for points touches the views at all.
     */
    private String game_amount_pay_type = "cash";
    /**
     * Distinct cash bets for each pools or deals variant and table size, named by pool points or
     * rounds first and by player count last. createBetAmountArray rebuilds and sorts them
     * ascending, so a slider tick index is also an index into the matching list.
     */
    private List<Integer> POOL_101_2_array = new ArrayList<>(), POOL_101_6_array = new ArrayList<>(), POOL_201_2_array = new ArrayList<>(),
            POOL_201_6_array = new ArrayList<>(),
            BEST_OF_2_2 = new ArrayList<>(), BEST_OF_2_6 = new ArrayList<>(),
            BEST_OF_3_2 = new ArrayList<>(), BEST_OF_3_6 = new ArrayList<>();
    /**
     * Points bets kept as floats, since points tables may carry fractional bets while the pools
     * and deals lists parse their bets as whole numbers.
     */
    private List<Float> PR_JOKER_2 = new ArrayList<>(), PR_JOKER_6 = new ArrayList<>();
    /**
     * Handles the engine's reply to the join_table request sent by joinTable. Success and
     * already-in-play both open the table screen. Low balance, full table, code 483 and any other
     * code first send callRefundApi so the amount paid through sendJoinTableDataToServer is
     * returned, then show a message where one applies.
     */
    private RummyOnResponseListener joinTableListner = new RummyOnResponseListener(RummyJoinTableResponse.class) {
        @Override
        public void onResponse(Object response) {
            if (response != null) {
                RummyJoinTableResponse joinTableResponse = (RummyJoinTableResponse) response;
                // The reply code arrives as text and must be numeric for Integer.parseInt.
                int errorCode = Integer.parseInt(joinTableResponse.getCode());
                if (errorCode == RummyErrorCodes.PLAYER_ALREADY_INPLAY || errorCode == RummyErrorCodes.SUCCESS) {
                    mRummyApplication.clearEventList();
                    // The id is recorded only when the selected table is not already among the
                    // joined ids, so rejoining a table does not add it twice and the two-table
                    // limit counted in joinTable and Play Now stays right.
                    if (!isFoundTable(mSelectedTable)) {
                        mRummyApplication.setJoinedTableIds(joinTableResponse.getTableId());
                    }
                    // The reply can arrive after the fragment has been detached; starting an
                    // activity or reading resources needs an attached fragment, so those steps are
                    // skipped then.
                    if (isAdded()) {
                        launchTableActivity();
                    }
                } else if (errorCode == RummyErrorCodes.LOW_BALANCE) {
                    // The refund is sent before the isAdded check, so the money is returned even
                    // when the fragment is gone and no message can be shown.
                    callRefundApi();
                    if (isAdded()) {
                        // Cash tables, whose cost contains CASH_CASH, get a message naming the
                        // amount still needed, worked out by getRestAmounttoAdd from the table's
                        // bet; other tables get the plain low-chips dialog with the bet.
                        if (mSelectedTable.getTable_cost().contains("CASH_CASH")) {
                            String message = getResources().getString(R.string.rummy_low_balance_first) + " " + getResources().getString(R.string.rummy_rupee_symbol)
                                    + getRestAmounttoAdd("" + mSelectedTable.getBet()) + " " + getResources().getString(R.string.rummy_low_balance_second);
                            showErrorBalanceBuyChips(getActivity(), message, mSelectedTable.getBet());
                        } else {
                            showLowBalanceDialog(mContext, getResources().getString(R.string.rummy_low_chips_msg), mSelectedTable.getBet());
                        }
                    }
                } else if (errorCode == RummyErrorCodes.TABLE_FULL) {
                    callRefundApi();
                    // A full table shows a fixed English message through the two-argument dialog.
                    showGenericDialog(mContext, "This table is full");
                } else if (errorCode == 483) {
                    callRefundApi();
                    // Code 483 shows the rummy_state_block_message string through the one-argument
                    // dialog defined below.
                    showGenericDialog(mContext.getResources().getString(R.string.rummy_state_block_message));
                } else {
                    callRefundApi();
                }
            }
            // Runs for every reply, including a null one, so the loading dialog opened by
            // joinTable always closes here.
            dismissLoadingDialog();
        }
    };
    /**
     * Registered with RummyHomeActivity in init so the activity can push a new cash balance into
     * the top label. In cash mode message is shown after the rupee sign; in free mode message is
     * ignored and the fun-chip balance is read from RummyApplication instead. The reason argument
     * is not read.
     */
    RummyUpdateDataOnLobby updateDataOnLobbylistener = new RummyUpdateDataOnLobby() {
        @Override
        public void update(String message, String reason) {
            if (isAdded()) {
                if (tv_total_balance_lobby_top != null) {
                    // The choice follows this fragment's own pay type field, which the pay-type
                    // toggle keeps equal to the static one.
                    if (game_amount_pay_type.equalsIgnoreCase("cash")) {
                        tv_total_balance_lobby_top.setText(mContext.getResources().getString(R.string.rummy_rupee_symbol) + message);
                    } else {
                        tv_total_balance_lobby_top.setText(RummyApplication.getInstance().getFunChips() + " Chips");
                    }
                }
            }
        }
    };
    /**
     * Handles the list_gamesettings reply sent by getLobbyData; it is the only place where tables
     * is replaced with a whole new list.
     */
    private RummyOnResponseListener lobbyDataListener = new RummyOnResponseListener(RummyLobbyTablesResponse.class) {
        @Override
        public void onResponse(Object response) {
            if (response != null && isAdded()) {
                RummyLobbyTablesResponse lobbyResponse = (RummyLobbyTablesResponse) response;
                // The steps run in this order because each reads the previous result: the tables
                // are stored and shared first, sortTablesList orders them, createBetAmountArray
                // builds the slider lists from them, and only then may checkForGameVariant click a
                // tab, since that click runs setMinMax on those lists.
                tables = lobbyResponse.getTables();
                RummyInstance.getInstance().setRummyTables(tables);
                progressBar.setVisibility(View.GONE);
                sortTablesList();
                createBetAmountArray();
            }
            if (isAdded()) {
                // Runs even when the reply is null, so the remembered tab is still selected; with
                // no tables showSection skips setMinMax and setFilteredList leaves the list view
                // unchanged.
                checkForGameVariant();
            }
            // Hides the bar in every case, including a null reply, so a failed load does not leave
            // the spinner running.
            hideProgress();
        }
    };
    /**
     * Selector state for each section and pay type, starting at 2 players, 101 pool points and
     * best of 2. The cash values choose the slider's bet list in setMinMax and in the slider
     * handlers; the free values are read only when a free Play Now looks up a table.
     */
    private String str_points_cash_no_of_player = "2", str_points_free_no_of_player = "2", str_pools_cash_no_of_player = "2",
            str_pools_cash_points = "101", str_pools_free_no_of_player = "2", str_pools_free_points = "101",
            str_deals_cash_no_of_player = "2", str_deals_cash_round = "2", str_deals_free_no_of_player = "2",
            str_deals_free_round = "2";
    /**
     * Set by setMinMax and the slider handlers as float text such as "10.0". Null until one of
     * them has run; choosing a tab runs setMinMax once tables are loaded.
     */
    String str_points_bet_amount, str_pools_bet_amount, str_deals_bet_amount;
    /**
     * Fixed bets used by free Play Now: free points look for a table with bet 1, free pools and
     * deals for a table with bet 300. getTableWithFilter compares them as floats, so "300" matches
     * a table bet of "300.0".
     */
    String str_points_chips_amount = "1", str_pools_chips_amount = "300", str_deals_chips_amount = "300";
    /**
     * Tick counts of the three sliders, each equal to the size of the bet list last loaded into
     * that slider by setMinMax.
     */
    int points_slider_parts_counts = 0, pools_slider_parts_counts = 0, deals_slider_parts_counts = 0;
    /**
     * One-argument message dialog with only an OK button; touching outside does not close it,
     * though the back key still does.
     */
    private void showGenericDialog(String msg) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rummy_dialog_generic);
        dialog.setCanceledOnTouchOutside(false);
        Button mOkButton = (Button) dialog.findViewById(R.id.ok_btn);
        TextView message = (TextView) dialog.findViewById(R.id.dialog_msg_tv);
        message.setText(msg);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Loads one section's slider from the bet list picked by the current cash selectors; gameName
     * is "PR" for points, "pools" or "deals", and any other name changes nothing. With a non-empty
     * list the slider is enabled, the first and last entries become the Min and Max labels, the
     * thumb returns to tick 0 and the bet resets to the minimum, so every selector change starts
     * from the lowest bet. With an empty list a table_not_found toast appears, the labels read 0,
     * the slider is disabled and the bet becomes "0.0".
     */
    private void setMinMax(String gameName) {
        if (gameName.equalsIgnoreCase("PR")) {
            // Any player value other than "2" is treated as six players.
            if (str_points_cash_no_of_player.equalsIgnoreCase("2")) {
                if (PR_JOKER_2.size() > 0) {
                    // The points branch only acts in cash mode; in free mode nothing happens, not
                    // even the empty-list toast, and str_points_bet_amount keeps its earlier
                    // value.
                    if (game_amount_pay_type.equalsIgnoreCase("cash")) {

                        seek_bar_points_cash.setEnabled(true);
                        // String.valueOf of a Float always has a decimal part, so with PR_JOKER_2
                        // = [0.5, 1.0, 5.0] the labels read Min 0.5 and Max 5.0 and the bet
                        // becomes "0.5", text that getTableWithFilter can compare directly.
                        String min = "" + String.valueOf(PR_JOKER_2.get(0));
                        String max = "" + PR_JOKER_2.get(PR_JOKER_2.size() - 1);
                        tv_points_min_value.setText("Min " + getResources().getString(R.string.rummy_rupee_symbol) + min);
                        tv_points_max_value.setText("Max " + getResources().getString(R.string.rummy_rupee_symbol) + max);
                        // The slider's progress range runs from the minimum bet to a fixed 100,
                        // but the handlers read thumbPosition, the tick index, so the bet shown
                        // always comes from the list and not from the progress value.
                        seek_bar_points_cash.setMax(Float.parseFloat("100"));
                        seek_bar_points_cash.setMin(Float.parseFloat("" + min));
                        seek_bar_points_cash.setProgress(0);
                        tv_betAmount_points.setText(getResources().getString(R.string.rummy_rupee_symbol) + min);
                        str_points_bet_amount = min;
                        // The table at the minimum bet supplies the buy-in labels, and its minimum
                        // buy-in is shown again as the entry fee. If no table matches, the labels
                        // show the fields of the empty RummyTable that getTableWithFilter returns.
                        RummyTable rummyTable = getTableWithFilter("" + min, str_points_cash_no_of_player, RummyUtils.getGamepayType(game_amount_pay_type), RummyUtils.getCombineVariantType("PR", ""));
                        tv_min_buyIn_points.setText("Min buyin " + getResources().getString(R.string.rummy_rupee_symbol) + rummyTable.getMinimumbuyin());
                        tv_points_entry_fee.setText(getResources().getString(R.string.rummy_rupee_symbol) + rummyTable.getMinimumbuyin());
                        tv_max_buyIn_points.setText("Max buyin " + getResources().getString(R.string.rummy_rupee_symbol) + rummyTable.getMaximumbuyin());
                        // One tick per distinct bet, so with three bets the thumb can stop only at
                        // indexes 0, 1 and 2, which are exactly the list's indexes.
                        points_slider_parts_counts = PR_JOKER_2.size();
                        seek_bar_points_cash.setTickCount(points_slider_parts_counts);
                    }
                } else {
                    if (game_amount_pay_type.equalsIgnoreCase("cash")) {
                        // Reached when no cash points table of this size was in the last table
                        // list.
                        Toast.makeText(mContext, getResources().getString(R.string.table_not_found), Toast.LENGTH_LONG).show();
                        tv_points_min_value.setText("Min " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                        tv_points_max_value.setText("Max " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                        tv_min_buyIn_points.setText("Min buyin " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                        tv_points_entry_fee.setText(getResources().getString(R.string.rummy_rupee_symbol) + "0");
                        tv_max_buyIn_points.setText("Max buyin " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                        tv_betAmount_points.setText(getResources().getString(R.string.rummy_rupee_symbol) + "0");
                        seek_bar_points_cash.setProgress(0);
                        seek_bar_points_cash.setEnabled(false);
                        // A bet of "0.0" means a later Play Now lookup can only match a table
                        // whose bet is zero.
                        str_points_bet_amount = "0.0";
                    }
                }
            } else {
                // Same steps as the two-player branch, reading the six-player list.
                if (PR_JOKER_6.size() > 0) {
                    if (game_amount_pay_type.equalsIgnoreCase("cash")) {
                        seek_bar_points_cash.setEnabled(true);
                        String min = "" + String.valueOf(PR_JOKER_6.get(0));
                        String max = "" + PR_JOKER_6.get(PR_JOKER_6.size() - 1);
                        tv_points_min_value.setText("Min " + getResources().getString(R.string.rummy_rupee_symbol) + min);
                        tv_points_max_value.setText("Max " + getResources().getString(R.string.rummy_rupee_symbol) + max);
                        seek_bar_points_cash.setMax(Float.parseFloat("100"));
                        seek_bar_points_cash.setMin(Float.parseFloat("" + min));
                        seek_bar_points_cash.setProgress(0);
                        tv_betAmount_points.setText(getResources().getString(R.string.rummy_rupee_symbol) + min);
                        str_points_bet_amount = min;
                        RummyTable rummyTable = getTableWithFilter("" + min, str_points_cash_no_of_player, RummyUtils.getGamepayType(game_amount_pay_type), RummyUtils.getCombineVariantType("PR", ""));
                        tv_min_buyIn_points.setText("Min buyin " + getResources().getString(R.string.rummy_rupee_symbol) + rummyTable.getMinimumbuyin());
                        tv_points_entry_fee.setText(getResources().getString(R.string.rummy_rupee_symbol) + rummyTable.getMinimumbuyin());
                        tv_max_buyIn_points.setText("Max buyin " + getResources().getString(R.string.rummy_rupee_symbol) + rummyTable.getMaximumbuyin());
                        points_slider_parts_counts = PR_JOKER_6.size();
                        seek_bar_points_cash.setTickCount(points_slider_parts_counts);
                    }
                } else {
                    if (game_amount_pay_type.equalsIgnoreCase("cash")) {
                        Toast.makeText(mContext, getResources().getString(R.string.table_not_found), Toast.LENGTH_LONG).show();
                        tv_points_min_value.setText("Min " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                        tv_points_max_value.setText("Max " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                        tv_min_buyIn_points.setText("Min buyin " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                        tv_points_entry_fee.setText(getResources().getString(R.string.rummy_rupee_symbol) + "0");
                        tv_max_buyIn_points.setText("Max buyin " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                        tv_betAmount_points.setText(getResources().getString(R.string.rummy_rupee_symbol) + "0");
                        seek_bar_points_cash.setProgress(0);
                        seek_bar_points_cash.setEnabled(false);
                        str_points_bet_amount = "0.0";
                    }
                }
            }
        } else if (gameName.equalsIgnoreCase("pools")) {
            // Pools has four lists, one per pair of player count, 2 or 6, and pool points, 101 or
            // 201; a pair outside these leaves the section exactly as it was.
            if (str_pools_cash_no_of_player.equalsIgnoreCase("2") && str_pools_cash_points.equalsIgnoreCase("101")) {

                if (POOL_101_2_array.size() > 0) {
                    seek_bar_pools_cash.setEnabled(true);
                    // These lists hold whole numbers, so the label shows "50" while
                    // str_pools_bet_amount is stored as "50.0", the float text getTableWithFilter
                    // produces when it compares bets.
                    int min = POOL_101_2_array.get(0);
                    int max = POOL_101_2_array.get(POOL_101_2_array.size() - 1);
                    tv_pools_min_value.setText("Min " + getResources().getString(R.string.rummy_rupee_symbol) + min);
                    tv_pools_max_value.setText("Max " + getResources().getString(R.string.rummy_rupee_symbol) + max);
                    seek_bar_pools_cash.setMax(Float.parseFloat("100"));
                    seek_bar_pools_cash.setMin(Float.parseFloat("" + min));
                    seek_bar_pools_cash.setProgress(0);
                    tv_betAmount_pools.setText(getResources().getString(R.string.rummy_rupee_symbol) + min);
                    str_pools_bet_amount = "" + Float.parseFloat("" + min);
                    pools_slider_parts_counts = POOL_101_2_array.size();
                    seek_bar_pools_cash.setTickCount(pools_slider_parts_counts);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.table_not_found), Toast.LENGTH_LONG).show();
                    tv_pools_min_value.setText("Min " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    tv_pools_max_value.setText("Max " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    tv_betAmount_pools.setText(getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    seek_bar_pools_cash.setProgress(0);
                    seek_bar_pools_cash.setEnabled(false);
                    str_pools_bet_amount = "0.0";
                }
            } else if (str_pools_cash_no_of_player.equalsIgnoreCase("2") && str_pools_cash_points.equalsIgnoreCase("201")) {
                if (POOL_201_2_array.size() > 0) {
                    seek_bar_pools_cash.setEnabled(true);
                    int min = POOL_201_2_array.get(0);
                    int max = POOL_201_2_array.get(POOL_201_2_array.size() - 1);
                    tv_pools_min_value.setText("Min " + getResources().getString(R.string.rummy_rupee_symbol) + min);
                    tv_pools_max_value.setText("Max " + getResources().getString(R.string.rummy_rupee_symbol) + max);
                    seek_bar_pools_cash.setMax(Float.parseFloat("100"));
                    seek_bar_pools_cash.setMin(Float.parseFloat("" + min));
                    seek_bar_pools_cash.setProgress(0);
                    tv_betAmount_pools.setText(getResources().getString(R.string.rummy_rupee_symbol) + min);
                    str_pools_bet_amount = "" + Float.parseFloat("" + min);
                    pools_slider_parts_counts = POOL_201_2_array.size();
                    seek_bar_pools_cash.setTickCount(pools_slider_parts_counts);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.table_not_found), Toast.LENGTH_LONG).show();
                    tv_pools_min_value.setText("Min " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    tv_pools_max_value.setText("Max " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    tv_betAmount_pools.setText(getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    seek_bar_pools_cash.setProgress(0);
                    seek_bar_pools_cash.setEnabled(false);
                    str_pools_bet_amount = "0.0";
                }
            } else if (str_pools_cash_no_of_player.equalsIgnoreCase("6") && str_pools_cash_points.equalsIgnoreCase("101")) {
                if (POOL_101_6_array.size() > 0) {
                    seek_bar_pools_cash.setEnabled(true);
                    int min = POOL_101_6_array.get(0);
                    int max = POOL_101_6_array.get(POOL_101_6_array.size() - 1);
                    tv_pools_min_value.setText("Min " + getResources().getString(R.string.rummy_rupee_symbol) + min);
                    tv_pools_max_value.setText("Max " + getResources().getString(R.string.rummy_rupee_symbol) + max);
                    seek_bar_pools_cash.setMax(Float.parseFloat("100"));
                    seek_bar_pools_cash.setMin(Float.parseFloat("" + min));
                    seek_bar_pools_cash.setProgress(0);
                    tv_betAmount_pools.setText(getResources().getString(R.string.rummy_rupee_symbol) + min);
                    str_pools_bet_amount = "" + Float.parseFloat("" + min);
                    pools_slider_parts_counts = POOL_101_6_array.size();
                    seek_bar_pools_cash.setTickCount(pools_slider_parts_counts);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.table_not_found), Toast.LENGTH_LONG).show();
                    tv_pools_min_value.setText("Min " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    tv_pools_max_value.setText("Max " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    tv_betAmount_pools.setText(getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    seek_bar_pools_cash.setProgress(0);
                    seek_bar_pools_cash.setEnabled(false);
                    str_pools_bet_amount = "0.0";
                }
            } else if (str_pools_cash_no_of_player.equalsIgnoreCase("6") && str_pools_cash_points.equalsIgnoreCase("201")) {
                if (POOL_201_6_array.size() > 0) {
                    seek_bar_pools_cash.setEnabled(true);
                    int min = POOL_201_6_array.get(0);
                    int max = POOL_201_6_array.get(POOL_201_6_array.size() - 1);
                    tv_pools_min_value.setText("Min " + getResources().getString(R.string.rummy_rupee_symbol) + min);
                    tv_pools_max_value.setText("Max " + getResources().getString(R.string.rummy_rupee_symbol) + max);
                    seek_bar_pools_cash.setMax(Float.parseFloat("100"));
                    seek_bar_pools_cash.setMin(Float.parseFloat("" + min));
                    seek_bar_pools_cash.setProgress(0);
                    tv_betAmount_pools.setText(getResources().getString(R.string.rummy_rupee_symbol) + min);
                    str_pools_bet_amount = "" + Float.parseFloat("" + min);
                    pools_slider_parts_counts = POOL_201_6_array.size();
                    seek_bar_pools_cash.setTickCount(pools_slider_parts_counts);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.table_not_found), Toast.LENGTH_LONG).show();
                    tv_pools_min_value.setText("Min " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    tv_pools_max_value.setText("Max " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    tv_betAmount_pools.setText(getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    seek_bar_pools_cash.setProgress(0);
                    seek_bar_pools_cash.setEnabled(false);
                    str_pools_bet_amount = "0.0";
                }
            }
        } else if (gameName.equalsIgnoreCase("deals")) {
            // Deals mirrors pools with rounds in place of pool points: best of 2 or best of 3,
            // each for 2 or 6 players.
            if (str_deals_cash_no_of_player.equalsIgnoreCase("2") && str_deals_cash_round.equalsIgnoreCase("2")) {
                if (BEST_OF_2_2.size() > 0) {
                    seek_bar_deals_cash.setEnabled(true);
                    int min = BEST_OF_2_2.get(0);
                    int max = BEST_OF_2_2.get(BEST_OF_2_2.size() - 1);
                    tv_deals_min_value.setText("Min " + getResources().getString(R.string.rummy_rupee_symbol) + min);
                    tv_deals_max_value.setText("Max " + getResources().getString(R.string.rummy_rupee_symbol) + max);
                    seek_bar_deals_cash.setMax(Float.parseFloat("100"));
                    seek_bar_deals_cash.setMin(Float.parseFloat("" + min));
                    seek_bar_deals_cash.setProgress(0);
                    tv_betAmount_deals.setText(getResources().getString(R.string.rummy_rupee_symbol) + min);
                    str_deals_bet_amount = "" + Float.parseFloat("" + min);
                    deals_slider_parts_counts = BEST_OF_2_2.size();
                    seek_bar_deals_cash.setTickCount(deals_slider_parts_counts);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.table_not_found), Toast.LENGTH_LONG).show();
                    tv_deals_min_value.setText("Min " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    tv_deals_max_value.setText("Max " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    tv_betAmount_deals.setText(getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    seek_bar_deals_cash.setProgress(0);
                    seek_bar_deals_cash.setEnabled(false);
                    str_deals_bet_amount = "0.0";
                }
            } else if (str_deals_cash_no_of_player.equalsIgnoreCase("2") && str_deals_cash_round.equalsIgnoreCase("3")) {
                if (BEST_OF_3_2.size() > 0) {
                    seek_bar_deals_cash.setEnabled(true);
                    int min = BEST_OF_3_2.get(0);
                    int max = BEST_OF_3_2.get(BEST_OF_3_2.size() - 1);
                    tv_deals_min_value.setText("Min " + getResources().getString(R.string.rummy_rupee_symbol) + min);
                    tv_deals_max_value.setText("Max " + getResources().getString(R.string.rummy_rupee_symbol) + max);
                    seek_bar_deals_cash.setMax(Float.parseFloat("100"));
                    seek_bar_deals_cash.setMin(Float.parseFloat("" + min));
                    seek_bar_deals_cash.setProgress(0);
                    tv_betAmount_deals.setText(getResources().getString(R.string.rummy_rupee_symbol) + min);
                    str_deals_bet_amount = "" + Float.parseFloat("" + min);
                    deals_slider_parts_counts = BEST_OF_3_2.size();
                    seek_bar_deals_cash.setTickCount(deals_slider_parts_counts);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.table_not_found), Toast.LENGTH_LONG).show();
                    tv_deals_min_value.setText("Min " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    tv_deals_max_value.setText("Max " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    tv_betAmount_deals.setText(getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    seek_bar_deals_cash.setProgress(0);
                    seek_bar_deals_cash.setEnabled(false);
                    str_deals_bet_amount = "0.0";
                }
            } else if (str_deals_cash_no_of_player.equalsIgnoreCase("6") && str_deals_cash_round.equalsIgnoreCase("2")) {
                if (BEST_OF_2_6.size() > 0) {
                    seek_bar_deals_cash.setEnabled(true);
                    int min = BEST_OF_2_6.get(0);
                    int max = BEST_OF_2_6.get(BEST_OF_2_6.size() - 1);
                    tv_deals_min_value.setText("Min " + getResources().getString(R.string.rummy_rupee_symbol) + min);
                    tv_deals_max_value.setText("Max " + getResources().getString(R.string.rummy_rupee_symbol) + max);
                    seek_bar_deals_cash.setMax(Float.parseFloat("100"));
                    seek_bar_deals_cash.setMin(Float.parseFloat("" + min));
                    seek_bar_deals_cash.setProgress(0);
                    tv_betAmount_deals.setText(getResources().getString(R.string.rummy_rupee_symbol) + min);
                    str_deals_bet_amount = "" + Float.parseFloat("" + min);
                    deals_slider_parts_counts = BEST_OF_2_6.size();
                    seek_bar_deals_cash.setTickCount(deals_slider_parts_counts);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.table_not_found), Toast.LENGTH_LONG).show();
                    tv_deals_min_value.setText("Min " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    tv_deals_max_value.setText("Max " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    tv_betAmount_deals.setText(getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    seek_bar_deals_cash.setProgress(0);
                    seek_bar_deals_cash.setEnabled(false);
                    str_deals_bet_amount = "0.0";
                }
            } else if (str_deals_cash_no_of_player.equalsIgnoreCase("6") && str_deals_cash_round.equalsIgnoreCase("3")) {
                if (BEST_OF_3_6.size() > 0) {
                    seek_bar_deals_cash.setEnabled(true);
                    int min = BEST_OF_3_6.get(0);
                    int max = BEST_OF_3_6.get(BEST_OF_3_6.size() - 1);
                    tv_deals_min_value.setText("Min " + getResources().getString(R.string.rummy_rupee_symbol) + min);
                    tv_deals_max_value.setText("Max " + getResources().getString(R.string.rummy_rupee_symbol) + max);
                    seek_bar_deals_cash.setMax(Float.parseFloat("100"));
                    seek_bar_deals_cash.setMin(Float.parseFloat("" + min));
                    seek_bar_deals_cash.setProgress(0);
                    tv_betAmount_deals.setText(getResources().getString(R.string.rummy_rupee_symbol) + min);
                    str_deals_bet_amount = "" + Float.parseFloat("" + min);
                    deals_slider_parts_counts = BEST_OF_3_6.size();
                    seek_bar_deals_cash.setTickCount(deals_slider_parts_counts);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.table_not_found), Toast.LENGTH_LONG).show();
                    tv_deals_min_value.setText("Min " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    tv_deals_max_value.setText("Max " + getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    tv_betAmount_deals.setText(getResources().getString(R.string.rummy_rupee_symbol) + "0");
                    seek_bar_deals_cash.setProgress(0);
                    seek_bar_deals_cash.setEnabled(false);
                    str_deals_bet_amount = "0.0";
                }
            }
        }
    }
    /**
     * Asks the REST server to return the amount paid for the table last recorded by
     * sendJoinTableDataToServer. Every field comes from RummyApplication's current-table values,
     * including the order id taken from that payment's reply, so this call only refers to a real
     * payment after one has been made. The reply is only logged, errors are logged by type, and
     * nothing is shown to the player.
     */
    private void callRefundApi() {
        try {
            // Token saved under the accessTokenREST preference; with none saved the header carries
            // "Token " followed by an empty string.
            String token = RummyPrefManager.getString(mContext, "accessTokenREST", "");
            RummyApplication rummyApplication = RummyApplication.getInstance();
            String url = RummyUtils.getApiSeverAddress() + RummyUtils.refundApiUrl;
            RequestQueue queue = RummyVolleySingleton.getInstance(mContext).getRequestQueue();
            Map<String, String> params = new HashMap();
            params.clear();
            // The keys match those of the payment request in sendJoinTableDataToServer, with the
            // order id from its reply added, so the server can identify the payment to reverse.
            params.put("tableid", rummyApplication.getCurrentTableId());
            params.put("bet", rummyApplication.getCurrentTableBet());
            params.put("amount", rummyApplication.getCurrentTableAmount());
            params.put("game_type", rummyApplication.getCurrentTableGameType());
            params.put("id", rummyApplication.getCurrentTableSeqId());
            params.put("user_id", rummyApplication.getCurrentTableUserId());
            params.put("order_id", rummyApplication.getCurrentTableOrderId());
            params.put("amount_type", rummyApplication.getCurrentTableCostType());

            // The parameter map becomes the JSON body of a POST request.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        RummyTLog.e(TAG + "refund api response", response.toString());
                    } catch (Exception e) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    RummyTLog.e("LobbyDebug", "calling error response");
                    RummyTLog.e(TAG, "Error: " + error.getMessage());
                    // NoConnectionError is a subclass of NetworkError in Volley, so it is tested
                    // before the NetworkError branch to get its own log line.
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
                }
            }) {
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Built for each request; the server expects the scheme "Token <value>" in
                    // Authorization and a JSON content type.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Token " + token);
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
            // 5000 ms timeout and no retry: a resent POST would refund again.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RummyTLog.e(TAG, "URl = " + jsonRequest.toString() + " params = " + params.toString());
            // Volley sends the request asynchronously, so this method returns before any reply and
            // callers do not wait for the refund.
            queue.add(jsonRequest);

        } catch (Exception ex) {
            // Any failure while building the request is only printed, and then no refund request
            // is sent.
            ex.printStackTrace();
        }
    }

    /**
     * Must run first in onCreateView: the later steps use mContext and mRummyApplication, and the
     * balance listener is handed to RummyHomeActivity, the only host this cast accepts.
     */
    private void init() {
        mContext = getActivity();
        ((RummyHomeActivity) getActivity()).setUpdateDataOnLobbyListerner(updateDataOnLobbylistener);
        mRummyApplication = RummyApplication.getInstance();
    }

    /**
     * Standard fragment factory: the position travels in the arguments bundle so it survives the
     * platform recreating the fragment.
     */
    public static RummyLobbyFragmentNew newInstance(int position) {
        RummyLobbyFragmentNew fragment = new RummyLobbyFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putInt(LOBBY_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Binds every view of rummy_fragment_lobby_new; setListnersToViews dereferences these fields,
     * so this must run before it.
     */
    private void setIdsToViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.lobby_progress);
        llDealsType_list = (LinearLayout) view.findViewById(R.id.llDealsType_list);
        llPlayersType_list = (LinearLayout) view.findViewById(R.id.llPlayersType_list);
        llPoolsType_list = (LinearLayout) view.findViewById(R.id.llPoolsType_list);
        tv101Pool_list = (TextView) view.findViewById(R.id.tv101Pool_list);
        tv201Pool_list = (TextView) view.findViewById(R.id.tv201Pool_list);
        tvTwoPlayer_list = (TextView) view.findViewById(R.id.tvTwoPlayer_list);
        tvSixPlayer_list = (TextView) view.findViewById(R.id.tvSixPlayer_list);
        tvTwoBestDeal_list = (TextView) view.findViewById(R.id.tvTwoBestDeal_list);
        tvThreeBestDeal_list = (TextView) view.findViewById(R.id.tvThreeBestDeal_list);
        ll_sort_table_list = (LinearLayout) view.findViewById(R.id.ll_sort_table_list);
        iv_sort_table_list = (ImageView) view.findViewById(R.id.iv_sort_table_list);
        tablesList = (ListView) view.findViewById(R.id.lobbylist);
        ll_points_rummy_tab_new_lobby = (LinearLayout) view.findViewById(R.id.ll_points_rummy_tab_new_lobby);
        ll_pools_rummy_tab_new_lobby = (LinearLayout) view.findViewById(R.id.ll_pools_rummy_tab_new_lobby);
        ll_deals_rummy_tab_new_lobby = (LinearLayout) view.findViewById(R.id.ll_deals_rummy_tab_new_lobby);
        rl_points_section = (RelativeLayout) view.findViewById(R.id.rl_points_section);
        rl_pools_section = (RelativeLayout) view.findViewById(R.id.rl_pools_section);
        rl_deals_section = (RelativeLayout) view.findViewById(R.id.rl_deals_section);
        ll_game_type_cash = (LinearLayout) view.findViewById(R.id.ll_game_type_cash);
        ll_game_type_free = (LinearLayout) view.findViewById(R.id.ll_game_type_free);

        ll_points_cash_no_of_player_2 = (LinearLayout) view.findViewById(R.id.ll_points_cash_no_of_player_2);
        ll_points_cash_no_of_player_6 = (LinearLayout) view.findViewById(R.id.ll_points_cash_no_of_player_6);
        ll_points_free_no_of_player_2 = (LinearLayout) view.findViewById(R.id.ll_points_free_no_of_player_2);
        ll_points_free_no_of_player_6 = (LinearLayout) view.findViewById(R.id.ll_points_free_no_of_player_6);
        ll_pools_cash_no_of_players_2 = (LinearLayout) view.findViewById(R.id.ll_pools_cash_no_of_players_2);
        ll_pools_cash_no_of_players_6 = (LinearLayout) view.findViewById(R.id.ll_pools_cash_no_of_players_6);
        ll_pools_cash_points_101 = (LinearLayout) view.findViewById(R.id.ll_pools_cash_points_101);
        ll_pools_cash_points_201 = (LinearLayout) view.findViewById(R.id.ll_pools_cash_points_201);
        ll_pools_free_no_of_players_2 = (LinearLayout) view.findViewById(R.id.ll_pools_free_no_of_players_2);
        ll_pools_free_no_of_players_6 = (LinearLayout) view.findViewById(R.id.ll_pools_free_no_of_players_6);
        ll_pools_free_point_101 = (LinearLayout) view.findViewById(R.id.ll_pools_free_point_101);
        ll_pools_free_point_201 = (LinearLayout) view.findViewById(R.id.ll_pools_free_point_201);
        ll_deals_free_no_of_player_2 = (LinearLayout) view.findViewById(R.id.ll_deals_free_no_of_player_2);
        ll_deals_free_no_of_player_6 = (LinearLayout) view.findViewById(R.id.ll_deals_free_no_of_player_6);
        ll_deals_free_round_2 = (LinearLayout) view.findViewById(R.id.ll_deals_free_round_2);
        ll_deals_free_round_3 = (LinearLayout) view.findViewById(R.id.ll_deals_free_round_3);
        ll_deals_cash_no_of_player_2 = (LinearLayout) view.findViewById(R.id.ll_deals_cash_no_of_player_2);
        ll_deals_cash_no_of_player_6 = (LinearLayout) view.findViewById(R.id.ll_deals_cash_no_of_player_6);
        ll_deals_cash_round_2 = (LinearLayout) view.findViewById(R.id.ll_deals_cash_round_2);
        ll_deals_cash_round_3 = (LinearLayout) view.findViewById(R.id.ll_deals_cash_round_3);
        lobby_back_button = (LinearLayout) view.findViewById(R.id.lobby_back_button);
        ll_lobby_add_cash = (LinearLayout) view.findViewById(R.id.ll_lobby_add_cash);
        ll_lobby_help_btn = (LinearLayout) view.findViewById(R.id.ll_lobby_help_btn);

        tv_points_min_value = (TextView) view.findViewById(R.id.tv_points_min_value);
        tv_points_max_value = (TextView) view.findViewById(R.id.tv_points_max_value);
        tv_pools_min_value = (TextView) view.findViewById(R.id.tv_pools_min_value);
        tv_pools_max_value = (TextView) view.findViewById(R.id.tv_pools_max_value);
        tv_deals_min_value = (TextView) view.findViewById(R.id.tv_deals_min_value);
        tv_deals_max_value = (TextView) view.findViewById(R.id.tv_deals_max_value);
        seek_bar_deals_cash = (IndicatorSeekBar) view.findViewById(R.id.seek_bar_deals_cash);
        seek_bar_pools_cash = (IndicatorSeekBar) view.findViewById(R.id.seek_bar_pools_cash);
        seek_bar_points_cash = (IndicatorSeekBar) view.findViewById(R.id.seek_bar_points_cash);

        tv_betAmount_points = (TextView) view.findViewById(R.id.tv_betAmount_points);
        tv_betAmount_pools = (TextView) view.findViewById(R.id.tv_betAmount_pools);
        tv_betAmount_deals = (TextView) view.findViewById(R.id.tv_betAmount_deals);
        tv_min_buyIn_points = (TextView) view.findViewById(R.id.tv_min_buyIn_points);
        tv_max_buyIn_points = (TextView) view.findViewById(R.id.tv_max_buyIn_points);
        ll_play_now_free_deals = (LinearLayout) view.findViewById(R.id.ll_play_now_free_deals);
        ll_play_now_cash_deals = (LinearLayout) view.findViewById(R.id.ll_play_now_cash_deals);
        ll_play_now_free_pools = (LinearLayout) view.findViewById(R.id.ll_play_now_free_pools);
        ll_play_now_cash_pools = (LinearLayout) view.findViewById(R.id.ll_play_now_cash_pools);
        ll_play_now_free_points = (LinearLayout) view.findViewById(R.id.ll_play_now_free_points);
        ll_play_now_cash_points = (LinearLayout) view.findViewById(R.id.ll_play_now_cash_points);
        tv_total_balance_lobby_top = (TextView) view.findViewById(R.id.tv_total_balance_lobby_top);
        tv_points_entry_fee = (TextView) view.findViewById(R.id.tv_points_entry_fee);
        tv_live_players = (TextView) view.findViewById(R.id.tv_live_players);
        tv_no_of_table = (TextView) view.findViewById(R.id.tv_no_of_table);
        tv_lobby_inplay = (TextView) view.findViewById(R.id.tv_lobby_inplay);
        ll_info_icon_points_cash = (LinearLayout) view.findViewById(R.id.ll_info_icon_points_cash);
        ll_info_icon_points_free = (LinearLayout) view.findViewById(R.id.ll_info_icon_points_free);
        ll_info_icon_pools_cash = (LinearLayout) view.findViewById(R.id.ll_info_icon_pools_cash);
        ll_info_icon_pools_free = (LinearLayout) view.findViewById(R.id.ll_info_icon_pools_free);
        ll_info_icon_deals_cash = (LinearLayout) view.findViewById(R.id.ll_info_icon_deals_cash);
        ll_info_icon_deals_free = (LinearLayout) view.findViewById(R.id.ll_info_icon_deals_free);
    }

    /**
     * Clears the three list filters and redraws their six tabs as unselected, so after a variant
     * change the list shows every table size, pool points and rounds value until a tab is picked
     * again.
     */
    private void resetAllFilter() {
        str_no_of_player = "";
        str_pools_points = "";
        str_deals_round = "";
        tvTwoPlayer_list.setBackground(getResources().getDrawable(R.drawable.rummy_game_option_tab_left_unselected_bg));
        tvSixPlayer_list.setBackground(getResources().getDrawable(R.drawable.rummy_game_option_tab_right_unselected_bg));
        tvTwoPlayer_list.setTextColor(getResources().getColor(R.color.rummy_black));
        tvSixPlayer_list.setTextColor(getResources().getColor(R.color.rummy_black));

        tv101Pool_list.setBackground(getResources().getDrawable(R.drawable.rummy_game_option_tab_left_unselected_bg));
        tv201Pool_list.setBackground(getResources().getDrawable(R.drawable.rummy_game_option_tab_right_unselected_bg));
        tv101Pool_list.setTextColor(getResources().getColor(R.color.rummy_black));
        tv201Pool_list.setTextColor(getResources().getColor(R.color.rummy_black));

        tvTwoBestDeal_list.setBackground(getResources().getDrawable(R.drawable.rummy_game_option_tab_left_unselected_bg));
        tvThreeBestDeal_list.setBackground(getResources().getDrawable(R.drawable.rummy_game_option_tab_right_unselected_bg));
        tvTwoBestDeal_list.setTextColor(getResources().getColor(R.color.rummy_black));
        tvThreeBestDeal_list.setTextColor(getResources().getColor(R.color.rummy_black));
    }

    /**
     * Resets the list filters and shows the selectors and the bet section that apply to the tab.
     * The tab name is stored in RummyUtils.game_type_selected before the pay-type click, because
     * clickOnCashGame and clickOnFreeGame filter on that name.
     */
    private void clickOnRummyTab(int id) {
        // The filters are cleared first so the pay-type click at the end refilters the list
        // without stale values.
        resetAllFilter();
        llPlayersType_list.setVisibility(View.GONE);
        llPoolsType_list.setVisibility(View.GONE);
        llDealsType_list.setVisibility(View.GONE);
        // Points show only the table-size tabs; pools show the table-size and pool-points tabs;
        // deals show only the rounds tabs. "PR" is the points name setMinMax expects.
        if (id == R.id.ll_points_rummy_tab_new_lobby) {
            RummyUtils.game_type_selected = "points";
            llPlayersType_list.setVisibility(View.VISIBLE);
            showSection(rl_points_section, "PR");
        } else if (id == R.id.ll_pools_rummy_tab_new_lobby) {
            RummyUtils.game_type_selected = "pools";
            llPlayersType_list.setVisibility(View.VISIBLE);
            llPoolsType_list.setVisibility(View.VISIBLE);
            showSection(rl_pools_section, "pools");
        } else if (id == R.id.ll_deals_rummy_tab_new_lobby) {
            RummyUtils.game_type_selected = "deals";
            llDealsType_list.setVisibility(View.VISIBLE);
            showSection(rl_deals_section, "deals");
        }
        // performClick calls onClick at once, so clickOnCashGame or clickOnFreeGame runs now and
        // rebuilds the list for the tab just stored.
        if (RummyUtils.game_amount_pay_type.equalsIgnoreCase("cash")) {
            ll_game_type_cash.performClick();
        } else {
            ll_game_type_free.performClick();
        }
    }

    /**
     * Shows the tab's bet section. Once tables are loaded its bet starts at the slider's minimum,
     * so Play Now has a bet before any selector or slider is touched.
     */
    private void showSection(View section, String gameName) {
        section.setVisibility(View.VISIBLE);
        // Before the lobby reply arrives tables is null, so the section keeps its earlier labels
        // and bet until lobbyDataListener clicks the tab again.
        if (tables != null) {
            setMinMax(gameName);
        }
    }

    /**
     * Routes every button, selector, info icon and tab to onClick, and each slider to its own
     * change handler.
     */
    private void setListnersToViews() {
        lobby_back_button.setOnClickListener(this);
        tv101Pool_list.setOnClickListener(this);
        tv201Pool_list.setOnClickListener(this);
        tvTwoPlayer_list.setOnClickListener(this);
        tvSixPlayer_list.setOnClickListener(this);
        tvTwoBestDeal_list.setOnClickListener(this);
        tvThreeBestDeal_list.setOnClickListener(this);
        ll_sort_table_list.setOnClickListener(this);
        ll_lobby_help_btn.setOnClickListener(this);
        ll_points_rummy_tab_new_lobby.setOnClickListener(this);
        ll_pools_rummy_tab_new_lobby.setOnClickListener(this);
        ll_deals_rummy_tab_new_lobby.setOnClickListener(this);
        ll_game_type_cash.setOnClickListener(this);
        ll_game_type_free.setOnClickListener(this);
        ll_points_cash_no_of_player_2.setOnClickListener(this);
        ll_points_cash_no_of_player_6.setOnClickListener(this);
        ll_points_free_no_of_player_2.setOnClickListener(this);
        ll_points_free_no_of_player_6.setOnClickListener(this);
        ll_pools_cash_no_of_players_2.setOnClickListener(this);
        ll_pools_cash_no_of_players_6.setOnClickListener(this);
        ll_pools_cash_points_101.setOnClickListener(this);
        ll_pools_cash_points_201.setOnClickListener(this);
        ll_pools_free_no_of_players_2.setOnClickListener(this);
        ll_pools_free_no_of_players_6.setOnClickListener(this);
        ll_pools_free_point_101.setOnClickListener(this);
        ll_pools_free_point_201.setOnClickListener(this);
        ll_deals_free_no_of_player_2.setOnClickListener(this);
        ll_deals_free_no_of_player_6.setOnClickListener(this);
        ll_deals_free_round_2.setOnClickListener(this);
        ll_deals_free_round_3.setOnClickListener(this);
        ll_deals_cash_no_of_player_2.setOnClickListener(this);
        ll_deals_cash_no_of_player_6.setOnClickListener(this);
        ll_deals_cash_round_2.setOnClickListener(this);
        ll_deals_cash_round_3.setOnClickListener(this);
        ll_play_now_free_deals.setOnClickListener(this);
        ll_play_now_cash_deals.setOnClickListener(this);
        ll_play_now_free_pools.setOnClickListener(this);
        ll_play_now_cash_pools.setOnClickListener(this);
        ll_play_now_free_points.setOnClickListener(this);
        ll_play_now_cash_points.setOnClickListener(this);
        ll_lobby_add_cash.setOnClickListener(this);
        ll_info_icon_points_cash.setOnClickListener(this);
        ll_info_icon_points_free.setOnClickListener(this);
        ll_info_icon_pools_cash.setOnClickListener(this);
        ll_info_icon_pools_free.setOnClickListener(this);
        ll_info_icon_deals_cash.setOnClickListener(this);
        ll_info_icon_deals_free.setOnClickListener(this);

        // IndicatorSeekBar reports thumbPosition as the tick index, which the handlers use as an
        // index into the active bet list; the start and stop callbacks do nothing.
        seek_bar_points_cash.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                RummyTLog.e("LobbyDebug", "seekabar positn" + seekParams.thumbPosition);
                RummyTLog.e("LobbyDebug", "tick text= " + seekParams.tickText);
                // Points also refresh the buy-in labels; the pools and deals handlers only update
                // the bet.
                changeSliderPontes(seekParams.thumbPosition);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
        seek_bar_pools_cash.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                changeSliderPools(seekParams.thumbPosition);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
        seek_bar_deals_cash.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                changeSlderDeals(seekParams.thumbPosition);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }

    /**
     * Returns the first table whose player maximum, type and cost match, ignoring case, and whose
     * bet equals bet_amount numerically. Both bets go through Float.parseFloat and back to
     * text, so "10", "10.0" and a stored slider value of 10.0 all compare as "10.0". If nothing
     * matches, or tables or any argument is null, the result is a fresh RummyTable. Callers treat
     * a null getTable_id() on it as no table found.
     */
    private RummyTable getTableWithFilter(String bet_amount, String no_of_player, String cash_type, String table_variant) {
        // Starts as an empty table so callers always get a non-null result, even when nothing
        // matches.
        RummyTable resultTable = new RummyTable();
        if (tables != null && bet_amount != null && no_of_player != null && cash_type != null && table_variant != null) {
            for (int i = 0; i < tables.size(); i++) {
                RummyTable table = tables.get(i);
                // Both sides go through Float.parseFloat on each pass, so bet_amount must be
                // numeric text and every table's bet must be numeric as well.
                float bet = Float.parseFloat(bet_amount);
                String curr_table_bet = "" + Float.parseFloat(table.getBet());
                String bet_value = "" + bet;
                // The type must equal the variant text in full, ignoring case, unlike
                // setFilteredList which only checks that it is contained. The first match in the
                // current order of tables wins, so which of several identical tables is returned
                // depends on the last sort or RefreshAdapter run.
                if (table.getMaxplayer().equalsIgnoreCase(no_of_player) &&
                        table.getTable_type().equalsIgnoreCase(table_variant) &&
                        curr_table_bet.equalsIgnoreCase(bet_value) &&
                        table.getTable_cost().equalsIgnoreCase(cash_type)) {
                    resultTable = table;
                    break;
                }

            }
        }
        return resultTable;
    }

    /**
     * Builds the list-view content from tables: those whose cost equals cash_type ignoring case,
     * whose upper-cased type contains game_variant, and whose maximum player count equals
     * no_of_player unless that is empty. Only the table type is upper-cased, so game_variant must
     * already be upper case to match anything. The result keeps the current order of tables and
     * gets a new adapter on every call; with no tables loaded the list view is left as it was.
     */
    private void setFilteredList(String no_of_player, String cash_type, String game_variant) {
        List<RummyTable> filterList = new ArrayList<>();
        if (tables != null) {
            for (int i = 0; i < tables.size(); i++) {
                RummyTable table = tables.get(i);
                // An empty player filter, the state after resetAllFilter, lets both table sizes
                // through.
                if (no_of_player.equalsIgnoreCase("")) {
                    if (table.getTable_type().toUpperCase().contains(game_variant) && table.getTable_cost().equalsIgnoreCase(cash_type)) {
                        filterList.add(table);
                    }
                } else {
                    if (table.getMaxplayer().equalsIgnoreCase(no_of_player) && table.getTable_type().toUpperCase().contains(game_variant) && table.getTable_cost().equalsIgnoreCase(cash_type)) {
                        filterList.add(table);
                    }
                }
            }
            // The filtered list replaces mSortedList, so a later sortTablesList is needed to bring
            // the full list back.
            setSortedList(filterList);
            if (mSortedList != null) {
                // The fragment is passed to the adapter as its third argument; the adapter is
                // rebuilt instead of updated, so scroll position starts over.
                lobbyAdapter = new RummyLobbyAdapterNew(mContext, mSortedList, this);
                tablesList.setAdapter(lobbyAdapter);
                lobbyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Stores the reference only; when given tables, the adapter and this field share one list, so
     * later in-place changes show on the next redraw.
     */
    private void setSortedList(List<RummyTable> filterList) {
        mSortedList = filterList;
    }

    /**
     * Returns the list element closest to minBalance by absolute difference; on a tie the earlier
     * element wins because only a strictly smaller difference replaces it. For [10, 50, 100] and
     * 70 the differences are 60, 20 and 30, so the result is 50. The list must not be empty, since
     * its first element is read before the loop.
     */
    private int getIntNearestValueInArray(List<Integer> minBalances, int minBalance) {
        int index = 0;
        int min = Math.abs(minBalances.get(0) - minBalance);

        for (int i = 1; i < minBalances.size(); i++) {
            int abs = Math.abs(minBalances.get(i) - minBalance);

            if (abs < min) {
                index = i;
                min = abs;
            }
        }
        return minBalances.get(index);
    }

    /**
     * Turns a points tick into a bet: the tick index picks an entry from the list for the selected
     * table size, the entry becomes str_points_bet_amount and the bet label, and the table found
     * at that bet fills the buy-in and entry-fee labels. With PR_JOKER_2 = [0.5, 1.0, 5.0], tick 2
     * gives bet "5.0". A tick past the end of the list is ignored and leaves the bet unchanged.
     */
    private void changeSliderPontes(int thumbPosition) {
        if (str_points_cash_no_of_player.equalsIgnoreCase("2")) {
            if (PR_JOKER_2.size() > 0 && PR_JOKER_2.size() > thumbPosition) {
                float amt = PR_JOKER_2.get(thumbPosition);
                str_points_bet_amount = "" + amt;
                tv_betAmount_points.setText(getResources().getString(R.string.rummy_rupee_symbol) + amt);
                // The lookup uses the current pay type, so in free mode the buy-in labels come
                // from a free table at that bet.
                RummyTable rummyTable = getTableWithFilter("" + amt, str_points_cash_no_of_player, RummyUtils.getGamepayType(game_amount_pay_type), RummyUtils.getCombineVariantType("PR", ""));
                tv_min_buyIn_points.setText("Min buyin " + getResources().getString(R.string.rummy_rupee_symbol) + rummyTable.getMinimumbuyin());
                tv_points_entry_fee.setText(getResources().getString(R.string.rummy_rupee_symbol) + rummyTable.getMinimumbuyin());
                tv_max_buyIn_points.setText("Max buyin " + getResources().getString(R.string.rummy_rupee_symbol) + rummyTable.getMaximumbuyin());
            }
        } else {
            // Any player value other than "2" reads the six-player list.
            if (PR_JOKER_6.size() > 0 && PR_JOKER_6.size() > thumbPosition) {
                float amt = PR_JOKER_6.get(thumbPosition);
                tv_betAmount_points.setText(getResources().getString(R.string.rummy_rupee_symbol) + String.valueOf(PR_JOKER_6.get(thumbPosition)));
                str_points_bet_amount = "" + amt;
                RummyTable rummyTable = getTableWithFilter("" + amt, str_points_cash_no_of_player, RummyUtils.getGamepayType(game_amount_pay_type), RummyUtils.getCombineVariantType("PR", ""));
                tv_min_buyIn_points.setText("Min buyin " + getResources().getString(R.string.rummy_rupee_symbol) + rummyTable.getMinimumbuyin());
                tv_points_entry_fee.setText(getResources().getString(R.string.rummy_rupee_symbol) + rummyTable.getMinimumbuyin());
                tv_max_buyIn_points.setText("Max buyin " + getResources().getString(R.string.rummy_rupee_symbol) + rummyTable.getMaximumbuyin());
            }
        }
    }

    /**
     * Turns a pools tick into a bet from the list chosen by table size and pool points, storing it
     * as float text: tick 1 of [10, 50, 100] stores "50.0" and shows "50". Ticks past the end are
     * ignored, and a player or points pair outside the four lists changes nothing.
     */
    private void changeSliderPools(int thumbPosition) {
        if (str_pools_cash_no_of_player.equalsIgnoreCase("2") && str_pools_cash_points.equalsIgnoreCase("101")) {
            if (POOL_101_2_array.size() > 0 && POOL_101_2_array.size() > thumbPosition) {
                tv_betAmount_pools.setText(getResources().getString(R.string.rummy_rupee_symbol) + String.valueOf(POOL_101_2_array.get(thumbPosition)));
                str_pools_bet_amount = "" + Float.parseFloat("" + String.valueOf(POOL_101_2_array.get(thumbPosition)));
            }
        } else if (str_pools_cash_no_of_player.equalsIgnoreCase("2") && str_pools_cash_points.equalsIgnoreCase("201")) {
            if (POOL_201_2_array.size() > 0 && POOL_201_2_array.size() > thumbPosition) {
                tv_betAmount_pools.setText(getResources().getString(R.string.rummy_rupee_symbol) + String.valueOf(POOL_201_2_array.get(thumbPosition)));
                str_pools_bet_amount = "" + Float.parseFloat("" + String.valueOf(POOL_201_2_array.get(thumbPosition)));
            }
        } else if (str_pools_cash_no_of_player.equalsIgnoreCase("6") && str_pools_cash_points.equalsIgnoreCase("101")) {
            if (POOL_101_6_array.size() > 0 && POOL_101_6_array.size() > thumbPosition) {
                tv_betAmount_pools.setText(getResources().getString(R.string.rummy_rupee_symbol) + String.valueOf(POOL_101_6_array.get(thumbPosition)));
                str_pools_bet_amount = "" + Float.parseFloat("" + String.valueOf(POOL_101_6_array.get(thumbPosition)));
            }
        } else if (str_pools_cash_no_of_player.equalsIgnoreCase("6") && str_pools_cash_points.equalsIgnoreCase("201")) {
            if (POOL_201_6_array.size() > 0 && POOL_201_6_array.size() > thumbPosition) {
                tv_betAmount_pools.setText(getResources().getString(R.string.rummy_rupee_symbol) + String.valueOf(POOL_201_6_array.get(thumbPosition)));
                str_pools_bet_amount = "" + Float.parseFloat("" + String.valueOf(POOL_201_6_array.get(thumbPosition)));
            }
        }
    }

    /**
     * Deals counterpart of changeSliderPools, choosing the list by table size and rounds.
     */
    private void changeSlderDeals(int thumbPosition) {
        if (str_deals_cash_no_of_player.equalsIgnoreCase("2") && str_deals_cash_round.equalsIgnoreCase("2")) {
            if (BEST_OF_2_2.size() > 0 && BEST_OF_2_2.size() > thumbPosition) {
                tv_betAmount_deals.setText(getResources().getString(R.string.rummy_rupee_symbol) + String.valueOf(BEST_OF_2_2.get(thumbPosition)));
                str_deals_bet_amount = "" + Float.parseFloat("" + String.valueOf(BEST_OF_2_2.get(thumbPosition)));
            }
        } else if (str_deals_cash_no_of_player.equalsIgnoreCase("2") && str_deals_cash_round.equalsIgnoreCase("3")) {
            if (BEST_OF_3_2.size() > 0 && BEST_OF_3_2.size() > thumbPosition) {
                tv_betAmount_deals.setText(getResources().getString(R.string.rummy_rupee_symbol) + String.valueOf(BEST_OF_3_2.get(thumbPosition)));
                str_deals_bet_amount = "" + Float.parseFloat("" + String.valueOf(BEST_OF_3_2.get(thumbPosition)));
            }
        } else if (str_deals_cash_no_of_player.equalsIgnoreCase("6") && str_deals_cash_round.equalsIgnoreCase("2")) {
            if (BEST_OF_2_6.size() > 0 && BEST_OF_2_6.size() > thumbPosition) {
                tv_betAmount_deals.setText(getResources().getString(R.string.rummy_rupee_symbol) + String.valueOf(BEST_OF_2_6.get(thumbPosition)));
                str_deals_bet_amount = "" + Float.parseFloat("" + String.valueOf(BEST_OF_2_6.get(thumbPosition)));
            }
        } else if (str_deals_cash_no_of_player.equalsIgnoreCase("6") && str_deals_cash_round.equalsIgnoreCase("3")) {
            if (BEST_OF_3_6.size() > 0 && BEST_OF_3_6.size() > thumbPosition) {
                tv_betAmount_deals.setText(getResources().getString(R.string.rummy_rupee_symbol) + String.valueOf(BEST_OF_3_6.get(thumbPosition)));
                str_deals_bet_amount = "" + Float.parseFloat("" + String.valueOf(BEST_OF_3_6.get(thumbPosition)));
            }
        }
    }

    /**
     * True when the table's id equals any joined table id, ignoring case; a null table or a null
     * id gives false. The joined-id list itself must not be null, since it is iterated directly.
     */
    public boolean isFoundTable(RummyTable tableModel) {
        List<String> tableIds = mRummyApplication.getJoinedTableIds();
        boolean isFound = false;
        for (String tableId : tableIds) {
            if (tableModel != null && tableModel.getTable_id() != null) {
                if (tableId.equalsIgnoreCase(tableModel.getTable_id())) {
                    isFound = true;
                    break;
                }
            }
        }
        return isFound;
    }

    /**
     * Sends the engine a join_table request for the table with the given buy-in. A player may hold
     * at most two tables, but a table already among the joined ids may be joined again: with
     * joined ids [A, B], joining C shows the limit dialog while joining A goes ahead.
     */
    public void joinTable(RummyTable tableModel, String buyinAmount) {
        // The loading dialog opens first; joinTableListner or the failure branches below close it.
        showLoadingDialog(mContext);
        mRummyApplication = RummyApplication.getInstance();
        List<String> tableIds = mRummyApplication.getJoinedTableIds();
        boolean isFound = isFoundTable(tableModel);
        if ((tableIds != null && tableIds.size() == 2) && !isFound) {
            dismissLoadingDialog();
            showMaximumTableDialog(mContext, mContext.getString(R.string.rummy_max_table_reached_msg));
        } else {
            if (tableModel != null) {
                // Stored before sending so joinTableListner, which runs later, reads this table.
                setSelectedTable(tableModel);
                RummyJoinRequest joinRequest = new RummyJoinRequest();
                joinRequest.setCommand("join_table");
                joinRequest.setTableId(tableModel.getTable_id());
                // Each request carries a fresh uuid; the player joins to play, seat 0 and
                // character "0" are sent as given.
                joinRequest.setUuid(RummyUtils.generateUuid());
                joinRequest.setTableJoinAs("play");
                joinRequest.setTableType(tableModel.getTable_type());
                joinRequest.setTableCost(tableModel.getTable_cost());
                // "0" for tables reaching here through processToJoinGame, or the amount entered in
                // the buy-in dialog for points tables.
                joinRequest.setBuyinamount(buyinAmount);
                joinRequest.setSeat(0);
                joinRequest.setCharNo("0");
                try {
                    // The request object is sent as XML built by getObjXMl; the engine's reply
                    // arrives at joinTableListner.
                    RummyGameEngine.getInstance().sendRequestToEngine(mContext.getApplicationContext(), RummyUtils.getObjXMl(joinRequest), joinTableListner);
                } catch (RummyGameEngineNotRunning rummyGameEngineNotRunning) {
                    dismissLoadingDialog();
                    // With the engine not running the join never reaches it, so the payment
                    // recorded for the current table is refunded here before the restart toast.
                    callRefundApi();
                    Toast.makeText(mContext, R.string.rummy_error_restart, Toast.LENGTH_SHORT).show();
                    RummyTLog.d(TAG, "getTableData" + rummyGameEngineNotRunning.getLocalizedMessage());
                }
            }
        }

    }

    /**
     * Opens the table screen for mSelectedTable, passing the table, its id and the whole tables
     * list; the list is cast to Serializable, so it must be a serializable list.
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing table screen forward instead of stacking a
     * second one, and "iamBack" is false for a fresh join.
     */
    public void launchTableActivity() {
        int activeTables = mRummyApplication.getJoinedTableIds().size();
        Intent intent = new Intent(mContext, RummyTableActivity.class);
        intent.putExtra("iamBack", false);
        intent.putExtra("table", mSelectedTable);
        intent.putExtra("table", mSelectedTable);
        intent.putExtra("tableId", mSelectedTable.getTable_id());
        intent.putExtra("tables", (Serializable) tables);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Single dispatcher for every view registered in setListnersToViews, branching on view id; an
     * id not listed here does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lobby_back_button) {
            ((RummyHomeActivity) mContext).exitDialog();
        } else if (view.getId() == R.id.ll_lobby_help_btn) {
            startActivity(new Intent(mContext, Rummy_HelpActivity.class));
        } else if (view.getId() == R.id.ll_points_rummy_tab_new_lobby) {
            // Tables are sorted before the tab click so the filtered list built through
            // clickOnRummyTab comes out in the current sort order; the tab is restyled and every
            // section hidden before clickOnRummyTab shows the right one.
            sortTablesList();
            clickOnPointTab(view);
            clickOnRummyTab(view.getId());
        } else if (view.getId() == R.id.ll_pools_rummy_tab_new_lobby) {
            sortTablesList();
            clickOnPoolsTab(view);
            clickOnRummyTab(view.getId());
        } else if (view.getId() == R.id.ll_deals_rummy_tab_new_lobby) {
            sortTablesList();
            clickOnDealsTab(view);
            clickOnRummyTab(view.getId());
        } else if (view.getId() == R.id.ll_game_type_cash) {
            clickOnCashGame(view);
        } else if (view.getId() == R.id.ll_game_type_free) {
            clickOnFreeGame(view);
        } else if (view.getId() == R.id.ll_points_cash_no_of_player_2) {
            // Cash player selectors store the count, restyle both halves and, once tables are
            // loaded, rerun setMinMax, which resets the bet to the new size's minimum.
            TextView tv_points_cash_player_2 = (TextView) ll_points_cash_no_of_player_2.findViewById(R.id.tv_points_cash_player_2);
            TextView tv_points_cash_player_6 = (TextView) ll_points_cash_no_of_player_6.findViewById(R.id.tv_points_cash_player_6);
            str_points_cash_no_of_player = "2";
            ll_points_cash_no_of_player_6.setBackground(null);
            tv_points_cash_player_2.setTextColor(getResources().getColor(R.color.rummy_white));
            tv_points_cash_player_6.setTextColor(getResources().getColor(R.color.rummy_lobby_no_of_player_unselected_text_color));
            ll_points_cash_no_of_player_2.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_new_no_of_player_selected_left_bg));
            if (tables != null) {
                setMinMax("PR");
            }
        } else if (view.getId() == R.id.ll_points_cash_no_of_player_6) {
            TextView tv_points_cash_player_2 = (TextView) ll_points_cash_no_of_player_2.findViewById(R.id.tv_points_cash_player_2);
            TextView tv_points_cash_player_6 = (TextView) ll_points_cash_no_of_player_6.findViewById(R.id.tv_points_cash_player_6);
            str_points_cash_no_of_player = "6";
            ll_points_cash_no_of_player_6.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_new_no_of_player_selected_right_bg));
            ll_points_cash_no_of_player_2.setBackground(null);
            tv_points_cash_player_2.setTextColor(getResources().getColor(R.color.rummy_lobby_no_of_player_unselected_text_color));
            tv_points_cash_player_6.setTextColor(getResources().getColor(R.color.rummy_white));
            if (tables != null) {
                setMinMax("PR");
            }
        } else if (view.getId() == R.id.ll_points_free_no_of_player_2) {
            // Free selectors only store the choice and restyle; free Play Now uses the fixed chip
            // bets, so there is no slider to reload.
            TextView tv_points_free_player_2 = (TextView) ll_points_free_no_of_player_2.findViewById(R.id.tv_points_free_player_2);
            TextView tv_points_free_player_6 = (TextView) ll_points_free_no_of_player_6.findViewById(R.id.tv_points_free_player_6);
            tv_points_free_player_2.setTextColor(getResources().getColor(R.color.rummy_white));
            tv_points_free_player_6.setTextColor(getResources().getColor(R.color.rummy_lobby_no_of_player_unselected_text_color));
            str_points_free_no_of_player = "2";
            ll_points_free_no_of_player_6.setBackground(null);
            ll_points_free_no_of_player_2.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_new_no_of_player_selected_left_bg));
        } else if (view.getId() == R.id.ll_points_free_no_of_player_6) {
            TextView tv_points_free_player_2 = (TextView) ll_points_free_no_of_player_2.findViewById(R.id.tv_points_free_player_2);
            TextView tv_points_free_player_6 = (TextView) ll_points_free_no_of_player_6.findViewById(R.id.tv_points_free_player_6);
            tv_points_free_player_2.setTextColor(getResources().getColor(R.color.rummy_lobby_no_of_player_unselected_text_color));
            tv_points_free_player_6.setTextColor(getResources().getColor(R.color.rummy_white));
            str_points_free_no_of_player = "6";
            ll_points_free_no_of_player_2.setBackground(null);
            ll_points_free_no_of_player_6.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_new_no_of_player_selected_right_bg));
        } else if (view.getId() == R.id.ll_pools_cash_no_of_players_2) {
            TextView tv_pools_cash_player_2 = (TextView) ll_pools_cash_no_of_players_2.findViewById(R.id.tv_pools_cash_player_2);
            TextView tv_pools_cash_player_6 = (TextView) ll_pools_cash_no_of_players_6.findViewById(R.id.tv_pools_cash_player_6);
            tv_pools_cash_player_2.setTextColor(getResources().getColor(R.color.rummy_white));
            tv_pools_cash_player_6.setTextColor(getResources().getColor(R.color.rummy_lobby_no_of_player_unselected_text_color));
            str_pools_cash_no_of_player = "2";
            ll_pools_cash_no_of_players_6.setBackground(null);
            ll_pools_cash_no_of_players_2.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_new_no_of_player_selected_left_bg));
            if (tables != null) {
                setMinMax("pools");
            }
        } else if (view.getId() == R.id.ll_pools_cash_no_of_players_6) {
            TextView tv_pools_cash_player_2 = (TextView) ll_pools_cash_no_of_players_2.findViewById(R.id.tv_pools_cash_player_2);
            TextView tv_pools_cash_player_6 = (TextView) ll_pools_cash_no_of_players_6.findViewById(R.id.tv_pools_cash_player_6);
            tv_pools_cash_player_2.setTextColor(getResources().getColor(R.color.rummy_lobby_no_of_player_unselected_text_color));
            tv_pools_cash_player_6.setTextColor(getResources().getColor(R.color.rummy_white));
            str_pools_cash_no_of_player = "6";
            ll_pools_cash_no_of_players_2.setBackground(null);
            ll_pools_cash_no_of_players_6.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_new_no_of_player_selected_right_bg));
            if (tables != null) {
                setMinMax("pools");
            }
        } else if (view.getId() == R.id.ll_pools_cash_points_101) {
            // Pool points selectors work like the player selectors: the stored value picks one of
            // the four pools lists in setMinMax.
            TextView tv_pools_cash_points_101 = (TextView) ll_pools_cash_points_101.findViewById(R.id.tv_pools_cash_points_101);
            TextView tv_pools_cash_points_201 = (TextView) ll_pools_cash_points_201.findViewById(R.id.tv_pools_cash_points_201);
            tv_pools_cash_points_101.setTextColor(getResources().getColor(R.color.rummy_white));
            tv_pools_cash_points_201.setTextColor(getResources().getColor(R.color.rummy_lobby_no_of_player_unselected_text_color));
            str_pools_cash_points = "101";
            ll_pools_cash_points_201.setBackground(null);
            ll_pools_cash_points_101.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_new_no_of_player_selected_left_bg));
            if (tables != null) {
                setMinMax("pools");
            }
        } else if (view.getId() == R.id.ll_pools_cash_points_201) {
            TextView tv_pools_cash_points_101 = (TextView) ll_pools_cash_points_101.findViewById(R.id.tv_pools_cash_points_101);
            TextView tv_pools_cash_points_201 = (TextView) ll_pools_cash_points_201.findViewById(R.id.tv_pools_cash_points_201);
            tv_pools_cash_points_101.setTextColor(getResources().getColor(R.color.rummy_lobby_no_of_player_unselected_text_color));
            tv_pools_cash_points_201.setTextColor(getResources().getColor(R.color.rummy_white));
            str_pools_cash_points = "201";
            ll_pools_cash_points_101.setBackground(null);
            ll_pools_cash_points_201.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_new_no_of_player_selected_right_bg));
            if (tables != null) {
                setMinMax("pools");
            }
        } else if (view.getId() == R.id.ll_pools_free_no_of_players_2) {
            TextView tv_pools_free_player_2 = (TextView) ll_pools_free_no_of_players_2.findViewById(R.id.tv_pools_free_player_2);
            TextView tv_pools_free_player_6 = (TextView) ll_pools_free_no_of_players_6.findViewById(R.id.tv_pools_free_player_6);
            tv_pools_free_player_2.setTextColor(getResources().getColor(R.color.rummy_white));
            tv_pools_free_player_6.setTextColor(getResources().getColor(R.color.rummy_lobby_no_of_player_unselected_text_color));
            str_pools_free_no_of_player = "2";
            ll_pools_free_no_of_players_2.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_new_no_of_player_selected_left_bg));
            ll_pools_free_no_of_players_6.setBackground(null);
        } else if (view.getId() == R.id.ll_pools_free_no_of_players_6) {
            TextView tv_pools_free_player_2 = (TextView) ll_pools_free_no_of_players_2.findViewById(R.id.tv_pools_free_player_2);
            TextView tv_pools_free_player_6 = (TextView) ll_pools_free_no_of_players_6.findViewById(R.id.tv_pools_free_player_6);
            tv_pools_free_player_2.setTextColor(getResources().getColor(R.color.rummy_lobby_no_of_player_unselected_text_color));
            tv_pools_free_player_6.setTextColor(getResources().getColor(R.color.rummy_white));
            str_pools_free_no_of_player = "6";
            ll_pools_free_no_of_players_6.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_new_no_of_player_selected_right_bg));
            ll_pools_free_no_of_players_2.setBackground(null);
        } else if (view.getId() == R.id.ll_pools_free_point_101) {
            TextView tv_pools_free_point_101 = (TextView) ll_pools_free_point_101.findViewById(R.id.tv_pools_free_point_101);
            TextView tv_pools_free_point_201 = (TextView) ll_pools_free_point_201.findViewById(R.id.tv_pools_free_point_201);
            tv_pools_free_point_101.setTextColor(getResources().getColor(R.color.rummy_white));
            tv_pools_free_point_201.setTextColor(getResources().getColor(R.color.rummy_lobby_no_of_player_unselected_text_color));
            str_pools_free_points = "101";
            ll_pools_free_point_101.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_new_no_of_player_selected_left_bg));
            ll_pools_free_point_201.setBackground(null);
        } else if (view.getId() == R.id.ll_pools_free_point_201) {
            TextView tv_pools_free_point_101 = (TextView) ll_pools_free_point_101.findViewById(R.id.tv_pools_free_point_101);
            TextView tv_pools_free_point_201 = (TextView) ll_pools_free_point_201.findViewById(R.id.tv_pools_free_point_201);
            tv_pools_free_point_101.setTextColor(getResources().getColor(R.color.rummy_lobby_no_of_player_unselected_text_color));
            tv_pools_free_point_201.setTextColor(getResources().getColor(R.color.rummy_white));
            str_pools_free_points = "201";
            ll_pools_free_point_101.setBackground(null);
            ll_pools_free_point_201.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_new_no_of_player_selected_right_bg));
        } else if (view.getId() == R.id.ll_deals_free_no_of_player_2) {
            TextView tv_deals_free_player_2 = (TextView) ll_deals_free_no_of_player_2.findViewById(R.id.tv_deals_free_player_2);
            TextView tv_deals_free_player_6 = (TextView) ll_deals_free_no_of_player_6.findViewById(R.id.tv_deals_free_player_6);
            tv_deals_free_player_2.setTextColor(getResources().getColor(R.color.rummy_white));
            tv_deals_free_player_6.setTextColor(getResources().getColor(R.color.rummy_lobby_no_of_player_unselected_text_color));
            str_deals_free_no_of_player = "2";
            ll_deals_free_no_of_player_6.setBackground(null);
            ll_deals_free_no_of_player_2.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_new_no_of_player_selected_left_bg));
        } else if (view.getId() == R.id.ll_deals_free_no_of_player_6) {
            TextView tv_deals_free_player_2 = (TextView) ll_deals_free_no_of_player_2.findViewById(R.id.tv_deals_free_player_2);
            TextView tv_deals_free_player_6 = (TextView) ll_deals_free_no_of_player_6.findViewById(R.id.tv_deals_free_player_6);
            tv_deals_free_player_2.setTextColor(getResources().getColor(R.color.rummy_lobby_no_of_player_unselected_text_color));
            tv_deals_free_player_6.setTextColor(getResources().getColor(R.color.rummy_white));
            str_deals_free_no_of_player = "6";
            ll_deals_free_no_of_player_6.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_new_no_of_player_selected_right_bg));
            ll_deals_free_no_of_player_2.setBackground(null);
        } else if (view.getId() == R.id.ll_deals_free_round_2) {
            TextView tv_deals_free_round_2 = (TextView) ll_deals_free_round_2.findViewById(R.id.tv_deals_free_round_2);
            TextView tv_deals_free_round_3 = (TextView) ll_deals_free_round_3.findViewById(R.id.tv_deals_free_round_3);
            tv_deals_free_round_2.setTextColor(getResources().getColor(R.color.rummy_white));
            tv_deals_free_round_3.setTextColor(getResources().getColor(R.color.rummy_lobby_no_of_player_unselected_text_color));
            str_deals_free_round = "2";
            ll_deals_free_round_2.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_new_no_of_player_selected_left_bg));
            ll_deals_free_round_3.setBackground(null);
        } else if (view.getId() == R.id.ll_deals_free_round_3) {
            TextView tv_deals_free_round_2 = (TextView) ll_deals_free_round_2.findViewById(R.id.tv_deals_free_round_2);
            TextView tv_deals_free_round_3 = (TextView) ll_deals_free_round_3.findViewById(R.id.tv_deals_free_round_3);
            tv_deals_free_round_2.setTextColor(getResources().getColor(R.color.rummy_lobby_no_of_player_unselected_text_color));
            tv_deals_free_round_3.setTextColor(getResources().getColor(R.color.rummy_white));
            str_deals_free_round = "3";
            ll_deals_free_round_3.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_new_no_of_player_selected_right_bg));
            ll_deals_free_round_2.setBackground(null);
        } else if (view.getId() == R.id.ll_deals_cash_no_of_player_2) {
            TextView tv_deals_cash_player_2 = (TextView) ll_deals_cash_no_of_player_2.findViewById(R.id.tv_deals_cash_player_2);
            TextView tv_deals_cash_player_6 = (TextView) ll_deals_cash_no_of_player_6.findViewById(R.id.tv_deals_cash_player_6);
            tv_deals_cash_player_2.setTextColor(getResources().getColor(R.color.rummy_white));
            tv_deals_cash_player_6.setTextColor(getResources().getColor(R.color.rummy_lobby_no_of_player_unselected_text_color));
            str_deals_cash_no_of_player = "2";
            ll_deals_cash_no_of_player_2.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_new_no_of_player_selected_left_bg));
            ll_deals_cash_no_of_player_6.setBackground(null);
            if (tables != null) {
                setMinMax("deals");
            }
        } else if (view.getId() == R.id.ll_deals_cash_no_of_player_6) {
            TextView tv_deals_cash_player_2 = (TextView) ll_deals_cash_no_of_player_2.findViewById(R.id.tv_deals_cash_player_2);
            TextView tv_deals_cash_player_6 = (TextView) ll_deals_cash_no_of_player_6.findViewById(R.id.tv_deals_cash_player_6);
            tv_deals_cash_player_2.setTextColor(getResources().getColor(R.color.rummy_lobby_no_of_player_unselected_text_color));
            tv_deals_cash_player_6.setTextColor(getResources().getColor(R.color.rummy_white));
            str_deals_cash_no_of_player = "6";
            ll_deals_cash_no_of_player_6.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_new_no_of_player_selected_right_bg));
            ll_deals_cash_no_of_player_2.setBackground(null);
            if (tables != null) {
                setMinMax("deals");
            }
        } else if (view.getId() == R.id.ll_deals_cash_round_2) {
            TextView tv_deals_cash_round_2 = (TextView) ll_deals_cash_round_2.findViewById(R.id.tv_deals_cash_round_2);
            TextView tv_deals_cash_round_3 = (TextView) ll_deals_cash_round_3.findViewById(R.id.tv_deals_cash_round_3);
            tv_deals_cash_round_2.setTextColor(getResources().getColor(R.color.rummy_white));
            tv_deals_cash_round_3.setTextColor(getResources().getColor(R.color.rummy_lobby_no_of_player_unselected_text_color));
            str_deals_cash_round = "2";
            ll_deals_cash_round_2.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_new_no_of_player_selected_left_bg));
            ll_deals_cash_round_3.setBackground(null);
            if (tables != null) {
                setMinMax("deals");
            }
        } else if (view.getId() == R.id.ll_deals_cash_round_3) {
            TextView tv_deals_cash_round_2 = (TextView) ll_deals_cash_round_2.findViewById(R.id.tv_deals_cash_round_2);
            TextView tv_deals_cash_round_3 = (TextView) ll_deals_cash_round_3.findViewById(R.id.tv_deals_cash_round_3);
            tv_deals_cash_round_2.setTextColor(getResources().getColor(R.color.rummy_lobby_no_of_player_unselected_text_color));
            tv_deals_cash_round_3.setTextColor(getResources().getColor(R.color.rummy_white));
            str_deals_cash_round = "3";
            ll_deals_cash_round_3.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_new_no_of_player_selected_right_bg));
            ll_deals_cash_round_2.setBackground(null);
            if (tables != null) {
                setMinMax("deals");
            }
        } else if (view.getId() == R.id.ll_play_now_cash_points) {
            if (RummyUtils.isNetworkAvailable(mContext)) {
                // Cash points Play Now looks up the table for the slider's bet and the chosen
                // table size: bet "5.0" with "2" finds a two-player cash points table with bet 5,
                // if one exists.
                RummyTable tableModel = getTableWithFilter("" + str_points_bet_amount, str_points_cash_no_of_player, RummyUtils.getGamepayType("cash"), RummyUtils.getCombineVariantType("PR", ""));
                if (tableModel.getTable_id() != null) {
                    // The join goes on only while at most one table is held; with two held the
                    // limit dialog shows before any payment. processToJoinGame then checks the
                    // balance and opens the buy-in dialog.
                    if (RummyApplication.getInstance().getJoinedTableIds().size() <= 1) {
                        processToJoinGame(tableModel);
                    } else {
                        showMaximumTableDialog(mContext, getString(R.string.rummy_max_table_reached_msg));
                    }
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.table_not_found), Toast.LENGTH_LONG).show();
                }
            } else {
                showNoInternetDialog();
            }
        } else if (view.getId() == R.id.ll_play_now_free_points) {
            if (RummyUtils.isNetworkAvailable(mContext)) {
                // Free points use the fixed bet str_points_chips_amount rather than a slider
                // value.
                RummyTable tableModel = getTableWithFilter("" + str_points_chips_amount, str_points_free_no_of_player, RummyUtils.getGamepayType("free"), RummyUtils.getCombineVariantType("PR", ""));
                if (tableModel.getTable_id() != null) {
                    if (RummyApplication.getInstance().getJoinedTableIds().size() <= 1) {
                        processToJoinGame(tableModel);
                    } else {
                        showMaximumTableDialog(mContext, getString(R.string.rummy_max_table_reached_msg));
                    }
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.table_not_found), Toast.LENGTH_LONG).show();
                }
            } else {
                showNoInternetDialog();
            }
        } else if (view.getId() == R.id.ll_play_now_cash_pools) {
            if (RummyUtils.isNetworkAvailable(mContext)) {
                // Pools and deals Play Now share call_pools_deals_joinTable, which picks its
                // fields from the key.
                call_pools_deals_joinTable("pools_cash");
            } else {
                showNoInternetDialog();
            }
        } else if (view.getId() == R.id.ll_play_now_free_pools) {
            RummyTLog.e("LobbyDebug", "calling play now free pools");
            if (RummyUtils.isNetworkAvailable(mContext)) {
                call_pools_deals_joinTable("pools_free");
            } else {
                showNoInternetDialog();
            }
        } else if (view.getId() == R.id.ll_play_now_cash_deals) {
            if (RummyUtils.isNetworkAvailable(mContext)) {
                call_pools_deals_joinTable("deals_cash");
            } else {
                showNoInternetDialog();
            }
        } else if (view.getId() == R.id.ll_play_now_free_deals) {
            if (RummyUtils.isNetworkAvailable(mContext)) {
                call_pools_deals_joinTable("deals_free");
            } else {
                showNoInternetDialog();
            }
        } else if (view.getId() == R.id.ll_lobby_add_cash) {
            // The add-cash button reports a low balance of 0.0 to the listener held by
            // RummyInstance.
            RummyInstance.getInstance().getRummyListener().lowBalance(0.0);
        } else if (view.getId() == R.id.ll_info_icon_points_cash) {
            // Info icons open one dialog per variant, the same for cash and free: 1 for points, 2
            // for pools, 3 for deals.
            showDialoginfo(1);
        } else if (view.getId() == R.id.ll_info_icon_points_free) {
            showDialoginfo(1);
        } else if (view.getId() == R.id.ll_info_icon_pools_cash) {
            showDialoginfo(2);
        } else if (view.getId() == R.id.ll_info_icon_pools_free) {
            showDialoginfo(2);
        } else if (view.getId() == R.id.ll_info_icon_deals_cash) {
            showDialoginfo(3);
        } else if (view.getId() == R.id.ll_info_icon_deals_free) {
            showDialoginfo(3);
        } else if (view.getId() == R.id.tv101Pool_list || view.getId() == R.id.tv201Pool_list) {
            // The three pairs of list tabs each set one list filter and refilter through the
            // pay-type toggle.
            setLobbyPoolLayout(view.getId());
        } else if (view.getId() == R.id.tvTwoBestDeal_list || view.getId() == R.id.tvThreeBestDeal_list) {
            setLobbyDealLayout(view.getId());
        } else if (view.getId() == R.id.tvSixPlayer_list || view.getId() == R.id.tvTwoPlayer_list) {
            setLobbyPlayerLayout(view.getId());
        } else if (view.getId() == R.id.ll_sort_table_list) {
            // The sort button flips the order, re-sorts tables, then rebuilds the filtered list
            // for the current variant so the view follows the new order; an unknown variant name
            // leaves mSortedList as the whole sorted tables list.
            if (isTableAccendingOrder) {
                isTableAccendingOrder = false;
            } else {
                isTableAccendingOrder = true;
            }
            sortTablesList();
            if (RummyUtils.game_type_selected.equalsIgnoreCase("points")) {
                // Points use no points or rounds filter, so the variant is built with an empty
                // second part.
                setFilteredList(str_no_of_player, RummyUtils.getGamepayType(RummyUtils.game_amount_pay_type), RummyUtils.getCombineVariantType(RummyUtils.game_type_selected, ""));
            } else if (RummyUtils.game_type_selected.equalsIgnoreCase("pools")) {
                setFilteredList(str_no_of_player, RummyUtils.getGamepayType(RummyUtils.game_amount_pay_type), RummyUtils.getCombineVariantType(RummyUtils.game_type_selected, str_pools_points));
            } else if (RummyUtils.game_type_selected.equalsIgnoreCase("deals")) {
                setFilteredList(str_no_of_player, RummyUtils.getGamepayType(RummyUtils.game_amount_pay_type), RummyUtils.getCombineVariantType(RummyUtils.game_type_selected, str_deals_round));
            }
        }
    }

    /**
     * Shows a fixed no-internet message on a transparent dialog closed by its OK button.
     */
    private void showNoInternetDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rummy_dialog_no_internet);
        TextView noInternetTxt = dialog.findViewById(R.id.message);
        noInternetTxt.setText("No Internet connection, make sure your Wi-fi or Mobile data connection is turned on, then try again.");
        Button mOkButton = dialog.findViewById(R.id.ok_btn);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Play Now for pools and deals. The key picks the fields: cash keys use the slider bet and the
     * cash selectors, free keys use the fixed chip bet and the free selectors. An unknown key
     * leaves the empty table, which ends in the table_not_found toast.
     */
    private void call_pools_deals_joinTable(String key) {
        RummyTable resultTable = new RummyTable();
        if (key.equalsIgnoreCase("pools_cash")) {
            resultTable = getTableWithFilter("" + str_pools_bet_amount, str_pools_cash_no_of_player, RummyUtils.getGamepayType("cash"), RummyUtils.getCombineVariantType("pools", str_pools_cash_points));
        } else if (key.equalsIgnoreCase("deals_cash")) {
            resultTable = getTableWithFilter("" + str_deals_bet_amount, str_deals_cash_no_of_player, RummyUtils.getGamepayType("cash"), RummyUtils.getCombineVariantType("deals", str_deals_cash_round));
        } else if (key.equalsIgnoreCase("pools_free")) {
            RummyTLog.e("LobbyDebug", "calling pools_deals_jointable function with pools free");
            resultTable = getTableWithFilter("" + str_pools_chips_amount, str_pools_free_no_of_player, RummyUtils.getGamepayType("free"), RummyUtils.getCombineVariantType("pools", str_pools_free_points));
        } else if (key.equalsIgnoreCase("deals_free")) {
            resultTable = getTableWithFilter("" + str_deals_chips_amount, str_deals_free_no_of_player, RummyUtils.getGamepayType("free"), RummyUtils.getCombineVariantType("deals", str_deals_free_round));
        }
        // A table counts as found only when both its id and its bet are set.
        if (resultTable.getTable_id() != null && resultTable.getBet() != null) {
            RummyTLog.e("LobbyDebug", "table not null");
            // The checks run in order: at most one table already held, not this same table, then
            // enough balance for the bet.
            if (RummyApplication.getInstance().getJoinedTableIds().size() <= 1) {
                if (isFoundTable(resultTable)) {
                    Toast.makeText(mContext, getResources().getString(R.string.rummy_same_table_join_msg), Toast.LENGTH_LONG).show();
                } else {
                    setSelectedTable(resultTable);
                    RummyApplication rummyApplication;
                    rummyApplication = RummyApplication.getInstance();
                    DecimalFormat decim = new DecimalFormat("0.#");
                    String balance = "";
                    // CASH_CASH tables are paid from real chips, all others from fun chips.
                    if (resultTable.getTable_cost().equalsIgnoreCase("CASH_CASH")) {
                        balance = rummyApplication.getUserData().getRealChips();
                    } else {
                        balance = rummyApplication.getUserData().getFunChips();
                    }
                    // Both sides are rounded to whole numbers before comparing: balance "99.6"
                    // rounds to 100 and passes a bet of "100", while "99.4" rounds to 99 and
                    // fails.
                    int roundedBalance = Math.round(Float.parseFloat(balance));
                    int betAmt = Math.round(Float.parseFloat(resultTable.getBet()));
                    if (roundedBalance >= betAmt) {
                        try {
                            // For pools and deals the bet itself is the amount paid, so a confirm
                            // dialog stands in for the buy-in dialog.
                            openConfirmDialog(resultTable);
                        } catch (Exception ex) {
                            RummyTLog.e("" + TAG, "" + ex);
                        }
                    } else {
                        // Low balance: cash tables get a message with the amount still needed,
                        // worked out from the bet; others get the low-chips dialog.
                        if (resultTable.getTable_cost().contains("CASH_CASH")) {
                            String message = mContext.getResources().getString(R.string.rummy_low_balance_first) + " " + mContext.getResources().getString(R.string.rummy_rupee_symbol) + getRestAmounttoAdd("" + resultTable.getBet()) + " " + mContext.getResources().getString(R.string.rummy_low_balance_second);
                            showErrorBalanceBuyChips(mContext, message, resultTable.getBet());
                        } else {
                            showLowBalanceDialog(mContext, getResources().getString(R.string.rummy_low_chips_msg), resultTable.getBet());
                        }
                    }
                }
            } else {
                showMaximumTableDialog(mContext, mContext.getString(R.string.rummy_max_table_reached_msg));
            }
        } else {
            RummyTLog.e("LobbyDebug", "table is null");
            Toast.makeText(mContext, getResources().getString(R.string.table_not_found), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the player to confirm the join. Cancel only closes the dialog; yes closes it and sends
     * the payment request with the table's bet as the amount.
     */
    private void openConfirmDialog(RummyTable resultTable) {
        final Dialog alertDialog = new Dialog(mContext);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.rummy_dialog_confirm);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView message = (TextView) alertDialog.findViewById(R.id.title);
        Button okay = (Button) alertDialog.findViewById(R.id.yes_btn);
        Button cancel = (Button) alertDialog.findViewById(R.id.no_btn);
        message.setText("Do you wish to join this table?");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                sendJoinTableDataToServer(resultTable, resultTable.getBet());
            }
        });
        alertDialog.show();
    }

    /**
     * Builds the view in a fixed order: init first, since the rest uses mContext, then view
     * binding, then listeners. The lobby request is sent only when the engine socket is connected;
     * otherwise tables stays as it was and no slider is loaded. The last step restores the cash or
     * free toggle from RummyUtils, which outlives the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.rummy_fragment_lobby_new, container, false);
        init();
        setIdsToViews(rootView);
        setListnersToViews();
        if (RummyGameEngine.getInstance().isSocketConnected()) {
            getLobbyData();
        }
        if (RummyUtils.game_amount_pay_type.equalsIgnoreCase("cash")) {
            // Until the lobby reply, tables is null unless kept from an earlier view, so this
            // click only restyles the toggle and the balance.
            ll_game_type_cash.performClick();
        } else {
            ll_game_type_free.performClick();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RummyTLog.d("flow", "onDestroy: LF");
        // Pairs with the registration in onStart, so events keep arriving while the fragment is
        // stopped and stop only when it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Switches to cash games: stores "cash" in both the local and the static pay type, redraws the
     * balance and the toggle, and refilters the list for the tab in RummyUtils.game_type_selected
     * with the current list filters.
     */
    private void clickOnCashGame(View view) {
        RummyTLog.e("LobbyDebug", "calling clickOncash");
        game_amount_pay_type = "cash";
        RummyUtils.game_amount_pay_type = "cash";
        setBalanceWithGamePayType();
        ll_game_type_cash.setBackground(null);
        ll_game_type_free.setBackground(null);
        view.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_game_pay_type_selected_left));
        TextView tv_cash_games_label = (TextView) view.findViewById(R.id.tv_cash_games_label);
        tv_cash_games_label.setTextColor(getResources().getColor(R.color.rummy_lobby_no_of_player_unselected_text_color));
        TextView tv_free_games_label = (TextView) ll_game_type_free.findViewById(R.id.tv_free_games_label);
        tv_free_games_label.setTextColor(getResources().getColor(R.color.rummy_white));

        ImageView iv_cash_games_icon = (ImageView) view.findViewById(R.id.iv_cash_games_icon);
        iv_cash_games_icon.setImageDrawable(getResources().getDrawable(R.drawable.rummy_lobby_selected_cash_icon));

        ImageView iv_free_games_icon = (ImageView) ll_game_type_free.findViewById(R.id.iv_free_games_icon);
        iv_free_games_icon.setImageDrawable(getResources().getDrawable(R.drawable.rummy_lobby_unselected_free_icon));
        // The switch matches the lower-case names exactly; any other stored name leaves the list
        // as it was.
        if (RummyUtils.game_type_selected != null && RummyUtils.game_type_selected.length() > 0) {
            switch (RummyUtils.game_type_selected) {
                case "points": {
                    // Points have no points or rounds filter, so the variant is built with an
                    // empty second part.
                    String game_variant = RummyUtils.getCombineVariantType(RummyUtils.game_type_selected, "");
                    String game_amount_type = RummyUtils.getGamepayType(RummyUtils.game_amount_pay_type);
                    setFilteredList(str_no_of_player, game_amount_type, game_variant);
                    break;
                }
                case "pools": {
                    String game_variant = RummyUtils.getCombineVariantType(RummyUtils.game_type_selected, str_pools_points);
                    String game_amount_type = RummyUtils.getGamepayType(RummyUtils.game_amount_pay_type);
                    setFilteredList(str_no_of_player, game_amount_type, game_variant);
                    break;
                }
                case "deals": {
                    String game_variant = RummyUtils.getCombineVariantType(RummyUtils.game_type_selected, str_deals_round);
                    String game_amount_type = RummyUtils.getGamepayType(RummyUtils.game_amount_pay_type);
                    setFilteredList(str_no_of_player, game_amount_type, game_variant);
                    break;
                }
            }
        }
    }

    /**
     * Free-games counterpart of clickOnCashGame, storing "free" and showing the fun-chip balance.
     */
    private void clickOnFreeGame(View view) {
        RummyTLog.e("LobbyDebug", "calling clickOnfree");
        game_amount_pay_type = "free";
        RummyUtils.game_amount_pay_type = "free";
        setBalanceWithGamePayType();
        ll_game_type_cash.setBackground(null);
        ll_game_type_free.setBackground(null);
        view.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_game_pay_type_selected_right));
        TextView tv_free_games_label = (TextView) view.findViewById(R.id.tv_free_games_label);
        tv_free_games_label.setTextColor(getResources().getColor(R.color.rummy_lobby_no_of_player_unselected_text_color));
        TextView tv_cash_games_label = (TextView) ll_game_type_cash.findViewById(R.id.tv_cash_games_label);
        tv_cash_games_label.setTextColor(getResources().getColor(R.color.rummy_white));

        ImageView iv_free_games_icon = (ImageView) view.findViewById(R.id.iv_free_games_icon);
        iv_free_games_icon.setImageDrawable(getResources().getDrawable(R.drawable.rummy_lobby_selected_free_icon));

        ImageView iv_cash_games_icon = (ImageView) ll_game_type_cash.findViewById(R.id.iv_cash_games_icon);
        iv_cash_games_icon.setImageDrawable(getResources().getDrawable(R.drawable.rummy_lobby_unselected_cash_icon));
        if (RummyUtils.game_type_selected != null && RummyUtils.game_type_selected.length() > 0) {
            switch (RummyUtils.game_type_selected) {
                case "points": {
                    String game_variant = RummyUtils.getCombineVariantType(RummyUtils.game_type_selected, "");
                    String game_amount_type = RummyUtils.getGamepayType(RummyUtils.game_amount_pay_type);
                    setFilteredList(str_no_of_player, game_amount_type, game_variant);
                    break;
                }
                case "pools": {
                    String game_variant = RummyUtils.getCombineVariantType(RummyUtils.game_type_selected, str_pools_points);
                    String game_amount_type = RummyUtils.getGamepayType(RummyUtils.game_amount_pay_type);
                    setFilteredList(str_no_of_player, game_amount_type, game_variant);
                    break;
                }
                case "deals": {
                    String game_variant = RummyUtils.getCombineVariantType(RummyUtils.game_type_selected, str_deals_round);
                    String game_amount_type = RummyUtils.getGamepayType(RummyUtils.game_amount_pay_type);
                    setFilteredList(str_no_of_player, game_amount_type, game_variant);
                    break;
                }
            }
        }
    }

    /**
     * Cash mode shows the rupee sign and the total balance; free mode shows the fun chips followed
     * by " Chips".
     */
    private void setBalanceWithGamePayType() {
        if (game_amount_pay_type.equalsIgnoreCase("cash")) {
            tv_total_balance_lobby_top.setText(mContext.getResources().getString(R.string.rummy_rupee_symbol) + RummyApplication.getInstance().getTotalBalance());
        } else {
            tv_total_balance_lobby_top.setText(RummyApplication.getInstance().getFunChips() + " Chips");
        }
    }

    /**
     * Selects 101 or 201 pool points as a list filter, restyles the pair, then clicks the current
     * pay-type toggle so clickOnCashGame or clickOnFreeGame refilters with the new value. Both pay
     * types store the same value.
     */
    private void setLobbyPoolLayout(int id) {
        if (id == R.id.tv101Pool_list) {
            tv101Pool_list.setBackground(getResources().getDrawable(R.drawable.rummy_game_option_tab_left_selected_bg));
            tv201Pool_list.setBackground(getResources().getDrawable(R.drawable.rummy_game_option_tab_right_unselected_bg));
            tv101Pool_list.setTextColor(getResources().getColor(R.color.rummy_white));
            tv201Pool_list.setTextColor(getResources().getColor(R.color.rummy_black));
            if (RummyUtils.game_amount_pay_type.equalsIgnoreCase("cash")) {
                str_pools_points = "101";
            } else {
                str_pools_points = "101";
            }
        } else if (id == R.id.tv201Pool_list) {
            tv101Pool_list.setBackground(getResources().getDrawable(R.drawable.rummy_game_option_tab_left_unselected_bg));
            tv201Pool_list.setBackground(getResources().getDrawable(R.drawable.rummy_game_option_tab_right_selected_bg));
            tv101Pool_list.setTextColor(getResources().getColor(R.color.rummy_black));
            tv201Pool_list.setTextColor(getResources().getColor(R.color.rummy_white));
            if (RummyUtils.game_amount_pay_type.equalsIgnoreCase("cash")) {
                str_pools_points = "201";
            } else {
                str_pools_points = "201";
            }
        }
        if (RummyUtils.game_amount_pay_type.equalsIgnoreCase("cash")) {
            ll_game_type_cash.performClick();
        } else {
            ll_game_type_free.performClick();
        }

    }

    /**
     * Rounds counterpart of setLobbyPoolLayout, storing "2" or "3" in str_deals_round.
     */
    private void setLobbyDealLayout(int id) {
        if (id == R.id.tvTwoBestDeal_list) {
            tvTwoBestDeal_list.setBackground(getResources().getDrawable(R.drawable.rummy_game_option_tab_left_selected_bg));
            tvThreeBestDeal_list.setBackground(getResources().getDrawable(R.drawable.rummy_game_option_tab_right_unselected_bg));
            tvTwoBestDeal_list.setTextColor(getResources().getColor(R.color.rummy_white));
            tvThreeBestDeal_list.setTextColor(getResources().getColor(R.color.rummy_black));
            if (RummyUtils.game_amount_pay_type.equalsIgnoreCase("cash")) {
                str_deals_round = "2";
            } else {
                str_deals_round = "2";
            }
        } else if (id == R.id.tvThreeBestDeal_list) {
            tvTwoBestDeal_list.setBackground(getResources().getDrawable(R.drawable.rummy_game_option_tab_left_unselected_bg));
            tvThreeBestDeal_list.setBackground(getResources().getDrawable(R.drawable.rummy_game_option_tab_right_selected_bg));
            tvTwoBestDeal_list.setTextColor(getResources().getColor(R.color.rummy_black));
            tvThreeBestDeal_list.setTextColor(getResources().getColor(R.color.rummy_white));
            if (RummyUtils.game_amount_pay_type.equalsIgnoreCase("cash")) {
                str_deals_round = "3";
            } else {
                str_deals_round = "3";
            }
        }
        if (RummyUtils.game_amount_pay_type.equalsIgnoreCase("cash")) {
            ll_game_type_cash.performClick();
        } else {
            ll_game_type_free.performClick();
        }
    }

    /**
     * Sets the list's table-size filter to "2" or "6" and refilters through the pay-type toggle.
     * The value is stored only when RummyUtils.game_type_selected is points, pools or deals, and
     * that field must not be null, since a switch on a null string throws; a tab click always sets
     * it first.
     */
    private void setLobbyPlayerLayout(int id) {
        if (id == R.id.tvTwoPlayer_list) {
            tvTwoPlayer_list.setBackground(getResources().getDrawable(R.drawable.rummy_game_option_tab_left_selected_bg));
            tvSixPlayer_list.setBackground(getResources().getDrawable(R.drawable.rummy_game_option_tab_right_unselected_bg));
            tvTwoPlayer_list.setTextColor(getResources().getColor(R.color.rummy_white));
            tvSixPlayer_list.setTextColor(getResources().getColor(R.color.rummy_black));
            if (RummyUtils.game_amount_pay_type.equalsIgnoreCase("cash")) {
                switch (RummyUtils.game_type_selected) {
                    case "points":
                        str_no_of_player = "2";
                        break;
                    case "pools":
                        str_no_of_player = "2";
                        break;
                    case "deals":
                        str_no_of_player = "2";
                        break;
                }
            } else {
                switch (RummyUtils.game_type_selected) {
                    case "points":
                        str_no_of_player = "2";
                        break;
                    case "pools":
                        str_no_of_player = "2";
                        break;
                    case "deals":
                        str_no_of_player = "2";
                        break;
                }
            }
        } else {
            if (id == R.id.tvSixPlayer_list) {
                tvTwoPlayer_list.setBackground(getResources().getDrawable(R.drawable.rummy_game_option_tab_left_unselected_bg));
                tvSixPlayer_list.setBackground(getResources().getDrawable(R.drawable.rummy_game_option_tab_right_selected_bg));
                tvTwoPlayer_list.setTextColor(getResources().getColor(R.color.rummy_black));
                tvSixPlayer_list.setTextColor(getResources().getColor(R.color.rummy_white));
                if (RummyUtils.game_amount_pay_type.equalsIgnoreCase("cash")) {
                    switch (RummyUtils.game_type_selected) {
                        case "points":
                            str_no_of_player = "6";
                            break;
                        case "pools":
                            str_no_of_player = "6";
                            break;
                        case "deals":
                            str_no_of_player = "6";
                            break;
                    }
                } else {
                    switch (RummyUtils.game_type_selected) {
                        case "points":
                            str_no_of_player = "6";
                            break;
                        case "pools":
                            str_no_of_player = "6";
                            break;
                        case "deals":
                            str_no_of_player = "6";
                            break;
                    }
                }
            }
        }
        if (RummyUtils.game_amount_pay_type.equalsIgnoreCase("cash")) {
            ll_game_type_cash.performClick();
        } else {
            ll_game_type_free.performClick();
        }
    }

    /**
     * Reopens the tab remembered in RummyUtils.game_type_selected, ignoring case, through
     * performClick, so the whole tab path in onClick runs; with nothing remembered it opens
     * points.
     */
    private void checkForGameVariant() {
        if (RummyUtils.game_type_selected != null && RummyUtils.game_type_selected.length() > 0) {
            Log.e("gameVariant", "" + RummyUtils.game_type_selected);
            if (RummyUtils.game_type_selected.equalsIgnoreCase("points")) {
                ll_points_rummy_tab_new_lobby.performClick();
            } else if (RummyUtils.game_type_selected.equalsIgnoreCase("pools")) {
                ll_pools_rummy_tab_new_lobby.performClick();
            } else if (RummyUtils.game_type_selected.equalsIgnoreCase("deals")) {
                ll_deals_rummy_tab_new_lobby.performClick();
            }
        } else {
            ll_points_rummy_tab_new_lobby.performClick();
            Log.e("gameVariant", "game variant null point click");
        }
    }

    /**
     * Orders tables in three passes. In ascending mode a stable sort by bet, then a stable sort by
     * current players, most first, groups tables by occupancy, and the exchange pass then reorders
     * the occupied ones by bet. For example (bet 50, 3 players) and (bet 10, 2 players) end with
     * bet 10 first, while tables with no players stay after all occupied ones, still in bet order.
     * Descending mode does the same with the highest bets first. Bets and player counts must be
     * numeric text.
     */
    public void sortTablesList() {
        if (tables != null && tables.size() > 0) {
            if (isTableAccendingOrder) {
                Collections.sort(tables, new PlayerComparatorBet());
                // Collections.sort is stable, so the player sort keeps the bet order from the line
                // above among tables with equal player counts.
                Collections.sort(tables, new PlayerComparator());
                sortTableListWithBetPlayer();
                iv_sort_table_list.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.rummy_sort_accending));
            } else {
                Collections.sort(tables, new PlayerComparatorBetReverse());
                Collections.sort(tables, new PlayerComparator());
                sortTableListWithBetPlayerReverse();
                iv_sort_table_list.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.rummy_sort_decending));
            }
            // The sorted tables list itself becomes mSortedList, replacing any filtered list.
            setSortedList(tables);
        }
    }

    /**
     * Exchange pass: for each pair i < j it swaps when the earlier table's bet is higher and both
     * tables have players. After the player sort the occupied tables form the front of the list,
     * so this pass puts them in ascending bet order and never moves the empty ones.
     */
    private void sortTableListWithBetPlayer() {
        //sort the all tables
        for (int i = 0; i < tables.size(); i++) {
            for (int j = i + 1; j < tables.size(); j++) {
                if ((Double.parseDouble(tables.get(i).getBet()) > Double.parseDouble(tables.get(j).getBet())) &&
                        (Integer.parseInt(tables.get(i).getCurrent_players()) != 0 && Integer.parseInt(tables.get(j).getCurrent_players()) != 0)) {
                    RummyTable objTable = tables.get(i);
                    tables.set(i, tables.get(j));
                    tables.set(j, objTable);
                }
            }
        }
    }

    /**
     * Same exchange pass with the comparison reversed, putting occupied tables in descending bet
     * order.
     */
    private void sortTableListWithBetPlayerReverse() {
        //sort the all tables
        for (int i = 0; i < tables.size(); i++) {
            for (int j = i + 1; j < tables.size(); j++) {
                if ((Double.parseDouble(tables.get(i).getBet()) < Double.parseDouble(tables.get(j).getBet())) &&
                        (Integer.parseInt(tables.get(i).getCurrent_players()) != 0 && Integer.parseInt(tables.get(j).getCurrent_players()) != 0)) {
                    RummyTable objTable = tables.get(i);
                    tables.set(i, tables.get(j));
                    tables.set(j, objTable);
                }
            }
        }
    }

    /**
     * Orders by bet, highest first; bets are parsed as doubles, so "10" and "10.0" compare equal.
     */
    public class PlayerComparatorBetReverse implements Comparator<RummyTable> {
        @Override
        public int compare(RummyTable lhs, RummyTable rhs) {
            double lhsBet = Double.parseDouble(lhs.getBet());
            double rhsBet = Double.parseDouble(rhs.getBet());
            if (rhsBet < lhsBet) {
                return -1;
            } else if (rhsBet > lhsBet) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Orders by bet, lowest first.
     */
    public class PlayerComparatorBet implements Comparator<RummyTable> {
        @Override
        public int compare(RummyTable lhs, RummyTable rhs) {
            double lhsBet = Double.parseDouble(lhs.getBet());
            double rhsBet = Double.parseDouble(rhs.getBet());
            if (rhsBet > lhsBet) {
                return -1;
            } else if (rhsBet < lhsBet) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Orders by current players, most first; counts must be whole-number text.
     */
    public class PlayerComparator implements Comparator<RummyTable> {
        @Override
        public int compare(RummyTable lhs, RummyTable rhs) {
            int lhsPlayer = Integer.parseInt(lhs.getCurrent_players());
            int rhsPlayer = Integer.parseInt(rhs.getCurrent_players());
            if (rhsPlayer < lhsPlayer) {
                return -1;
            } else if (rhsPlayer > lhsPlayer) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * The three variant tab handlers are the same: unselect every tab, select the tapped one, hide
     * every section; clickOnRummyTab then shows one section.
     */
    private void clickOnPointTab(View view) {
        unselectAllVariant();
        selectVariantTab(view);
        hideAllSection();
    }

    private void hideAllSection() {
        hideView(rl_points_section);
        hideView(rl_pools_section);
        hideView(rl_deals_section);
    }

    private void clickOnPoolsTab(View view) {
        unselectAllVariant();
        selectVariantTab(view);
        hideAllSection();
    }

    private void clickOnDealsTab(View view) {
        unselectAllVariant();
        selectVariantTab(view);
        hideAllSection();
    }

    /**
     * Same as the other tab handlers but leaves the sections as they are.
     */
    private void clickOnMegaTournamentTab(View view) {
        unselectAllVariant();
        selectVariantTab(view);
    }

    private void unselectAllVariant() {
        unselectVariantTab(ll_points_rummy_tab_new_lobby);
        unselectVariantTab(ll_pools_rummy_tab_new_lobby);
        unselectVariantTab(ll_deals_rummy_tab_new_lobby);
    }

    /**
     * Each tab has its own unselected background, left, middle or right, matching its place in the
     * strip; a view with any other id is left unchanged.
     */
    private void unselectVariantTab(View ll) {
        if (ll.getId() == R.id.ll_points_rummy_tab_new_lobby) {
            ll.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_variant_unselected_left_bg));
            TextView tv = (TextView) ll.findViewById(R.id.tv_points_rummy_tab_new_lobby);
            tv.setTextColor(getResources().getColor(R.color.rummy_white));
        } else if (ll.getId() == R.id.ll_pools_rummy_tab_new_lobby) {
            ll.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_variant_unselected_middle_bg));
            TextView tv = (TextView) ll.findViewById(R.id.tv_pools_rummy_tab_new_lobby);
            tv.setTextColor(getResources().getColor(R.color.rummy_white));
        } else if (ll.getId() == R.id.ll_deals_rummy_tab_new_lobby) {
            ll.setBackground(getResources().getDrawable(R.drawable.rummy_lobby_variant_unselected_right_bg));
            TextView tv = (TextView) ll.findViewById(R.id.tv_deals_rummy_tab_new_lobby);
            tv.setTextColor(getResources().getColor(R.color.rummy_white));
        }
    }

    /**
     * The selected tab loses its background and its label takes the
     * rummy_lobby_variant_tab_unselected_text_color colour.
     */
    private void selectVariantTab(View ll) {
        if (ll.getId() == R.id.ll_points_rummy_tab_new_lobby) {
            ll.setBackground(null);
            TextView tv = (TextView) ll.findViewById(R.id.tv_points_rummy_tab_new_lobby);
            tv.setTextColor(getResources().getColor(R.color.rummy_lobby_variant_tab_unselected_text_color));
        } else if (ll.getId() == R.id.ll_pools_rummy_tab_new_lobby) {
            ll.setBackground(null);
            TextView tv = (TextView) ll.findViewById(R.id.tv_pools_rummy_tab_new_lobby);
            tv.setTextColor(getResources().getColor(R.color.rummy_lobby_variant_tab_unselected_text_color));
        } else if (ll.getId() == R.id.ll_deals_rummy_tab_new_lobby) {
            ll.setBackground(null);
            TextView tv = (TextView) ll.findViewById(R.id.tv_deals_rummy_tab_new_lobby);
            tv.setTextColor(getResources().getColor(R.color.rummy_lobby_variant_tab_unselected_text_color));
        }
    }

    /**
     * Rebuilds the ten slider lists from the cash tables only, those whose cost equals CASH_CASH
     * ignoring case. The type is tested with contains in a fixed order, 101, 201, BEST_OF_2,
     * BEST_OF_3, PR, and the first hit decides the list, so a type containing both 101 and PR goes
     * to a pools list. A maximum of "2" picks the two-player list, any other value the six-player
     * list. Each bet is added once and every list ends sorted ascending: cash 101 two-player
     * tables with bets "50", "10" and "50" give [10, 50].
     */
    private void createBetAmountArray() {
        if (tables != null) {
            // Cleared first because this runs again after every gamesetting_update, and bets from
            // the earlier table list would otherwise remain.
            POOL_101_2_array.clear();
            POOL_101_6_array.clear();
            POOL_201_2_array.clear();
            POOL_201_6_array.clear();
            BEST_OF_2_2.clear();
            BEST_OF_2_6.clear();
            BEST_OF_3_2.clear();
            BEST_OF_3_6.clear();
            PR_JOKER_2.clear();
            PR_JOKER_6.clear();
            for (int i = 0; i < tables.size(); i++) {
                RummyTable table = tables.get(i);
                if (table.getTable_cost().equalsIgnoreCase("CASH_CASH")) {
                    if (table.getTable_type().contains("101")) {
                        {
                            // Pools and deals bets are parsed as int, so they must be whole-number
                            // text; points bets below are parsed as float.
                            int amt = Integer.parseInt(table.getBet());
                            if (table.getMaxplayer().equalsIgnoreCase("2")) {
                                if (!POOL_101_2_array.contains(amt)) {
                                    POOL_101_2_array.add(amt);
                                }
                            } else {
                                if (!POOL_101_6_array.contains(amt)) {
                                    POOL_101_6_array.add(amt);
                                }
                            }
                        }
                    } else if (table.getTable_type().contains("201")) {
                        {
                            int amt = Integer.parseInt(table.getBet());
                            if (table.getMaxplayer().equalsIgnoreCase("2")) {
                                if (!POOL_201_2_array.contains(amt)) {
                                    POOL_201_2_array.add(amt);
                                }
                            } else {
                                if (!POOL_201_6_array.contains(amt)) {
                                    POOL_201_6_array.add(amt);
                                }
                            }
                        }
                    } else if (table.getTable_type().contains("BEST_OF_2")) {
                        {
                            int amt = Integer.parseInt(table.getBet());
                            if (table.getMaxplayer().equalsIgnoreCase("2")) {
                                if (!BEST_OF_2_2.contains(amt)) {
                                    BEST_OF_2_2.add(amt);
                                }
                            } else {
                                if (!BEST_OF_2_6.contains(amt)) {
                                    BEST_OF_2_6.add(amt);
                                }
                            }
                        }
                    } else if (table.getTable_type().contains("BEST_OF_3")) {
                        {
                            int amt = Integer.parseInt(table.getBet());
                            if (table.getMaxplayer().equalsIgnoreCase("2")) {
                                if (!BEST_OF_3_2.contains(amt)) {
                                    BEST_OF_3_2.add(amt);
                                }
                            } else {
                                if (!BEST_OF_3_6.contains(amt)) {
                                    BEST_OF_3_6.add(amt);
                                }
                            }
                        }
                    } else if (table.getTable_type().contains("PR")) {
                        {
                            // A Float is boxed here, so contains compares float values: "5" and
                            // "5.0" count as one bet.
                            float amt = Float.parseFloat(table.getBet());
                            if (table.getMaxplayer().equalsIgnoreCase("2")) {
                                if (!PR_JOKER_2.contains(amt)) {
                                    PR_JOKER_2.add(amt);
                                }
                            } else {
                                if (!PR_JOKER_6.contains(amt)) {
                                    PR_JOKER_6.add(amt);
                                }
                            }
                        }
                    }
                }
            }
            //sort the arrays
            Collections.sort(POOL_101_2_array);
            Collections.sort(POOL_101_6_array);
            Collections.sort(POOL_201_2_array);
            Collections.sort(POOL_201_6_array);
            Collections.sort(BEST_OF_2_2);
            Collections.sort(BEST_OF_2_6);
            Collections.sort(BEST_OF_3_2);
            Collections.sort(BEST_OF_3_6);
            Collections.sort(PR_JOKER_2);
            Collections.sort(PR_JOKER_6);
        }
    }

    /**
     * Opens the table screen with no extras.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        startActivity(new Intent(mContext, RummyTableActivity.class));
    }

    /**
     * The super call is omitted, so no view state is saved; the tab and pay type carry over only
     * through the static RummyUtils fields.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Subscribe
    public void onMessageEvent(RummyGameEvent event) {
        if (event.name().equalsIgnoreCase("SERVER_CONNECTED")) {

        } else if (event.name().equalsIgnoreCase("SERVER_DISCONNECTED")) {
        }
    }

    /**
     * Handles engine events posted on EventBus, choosing by event name ignoring case. With the
     * default thread mode the handler runs on the posting thread, so the view updates here need
     * events posted from the main thread.
     */
    @Subscribe
    public void onMessageEvent(RummyEvent rummyEvent) {
        // BALANCE_UPDATE copies the new balances into the shared user data and RummyApplication,
        // then redraws the in-play amount, the top balance for the current pay type and the home
        // activity's wallet.
        if (rummyEvent.getEventName().equalsIgnoreCase("BALANCE_UPDATE")) {
            RummyLoginResponse userModel = RummyApplication.getInstance().getUserData();
            userModel.setFunChips(rummyEvent.getFunChips());
            userModel.setFunInPlay(rummyEvent.getFunInPlay());
            userModel.setRealChips(rummyEvent.getReaChips());
            userModel.setRealInPlay(rummyEvent.getRealInPlay());
            userModel.setLoyalityChips(rummyEvent.getLoyaltyChips());
            RummyApplication.getInstance().setFunChips(rummyEvent.getFunChips());
            RummyApplication.getInstance().setTotalBalace(rummyEvent.getReaChips());
            tv_lobby_inplay.setText(getResources().getString(R.string.rummy_rupee_symbol) + userModel.getRealInPlay());
            if (game_amount_pay_type.equalsIgnoreCase("cash")) {
                tv_total_balance_lobby_top.setText(mContext.getResources().getString(R.string.rummy_rupee_symbol) + userModel.getRealChips());
            } else {
                tv_total_balance_lobby_top.setText(RummyApplication.getInstance().getFunChips() + " Chips");
            }
            // The wallet update casts the host to RummyHomeActivity, the same host init requires.
            if (mContext != null) {
                ((RummyHomeActivity) mContext).setWalletdata(rummyEvent.getReaChips());
            }
        } else if (rummyEvent.getEventName().equalsIgnoreCase("gamesetting_update")) {
            // gamesetting_update refreshes one table row off the main thread; each event gets its
            // own RefreshAdapter, so several can be running at once.
            new RefreshAdapter().execute(rummyEvent);
        } else if (rummyEvent.getEventName().equalsIgnoreCase("HEART_BEAT")) {
            // HEART_BEAT shows the live counts as "<n> Tables" and "<n> Players".
            tv_no_of_table.setText(String.format("%s %s", rummyEvent.getNoOfTables(), "Tables"));
            tv_live_players.setText(String.format("%s %s", rummyEvent.getTotalNoOfPlayers(), "Players"));
        }
    }

    /**
     * Shows the progress bar and sends the engine a list_gamesettings request with a fresh uuid;
     * the reply goes to lobbyDataListener, which hides the bar.
     */
    private void getLobbyData() {
        showProgress();
        RummyLobbyDataRequest lobbyDataRequest = new RummyLobbyDataRequest();
        lobbyDataRequest.setCommand("list_gamesettings");
        lobbyDataRequest.setUuid(RummyUtils.generateUuid());
        try {
            RummyGameEngine.getInstance().sendRequestToEngine(mContext.getApplicationContext(), RummyUtils.getObjXMl(lobbyDataRequest), lobbyDataListener);
        } catch (RummyGameEngineNotRunning rummyGameEngineNotRunning) {
            // With the engine not running the player is asked to restart through a toast.
            Toast.makeText(mContext, R.string.rummy_error_restart, Toast.LENGTH_SHORT).show();
            RummyTLog.e(TAG, "getLobbyData" + rummyGameEngineNotRunning.getLocalizedMessage());
        }
    }

    /**
     * Only switches between GONE and VISIBLE; a bar set INVISIBLE is left alone by both helpers.
     */
    private void showProgress() {
        if (progressBar != null && progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check keeps a second onStart from registering again, which EventBus
        // would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public void setSelectedTable(RummyTable mSelectedTable) {
        this.mSelectedTable = mSelectedTable;
    }

    /**
     * Public entry for the buy-in dialog's error messages, shown through the two-argument
     * showGenericDialog.
     */
    public void showErrorPopUp(String msg) {
        showGenericDialog(mContext, msg);
    }

    /**
     * Message dialog on the generic layout with a transparent window; both the OK button and the
     * close icon dismiss it.
     */
    public void showLowBalanceDialog(Context context, String message, String betAmount) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rummy_dialog_generic);
        TextView mMessageTextView = (TextView) dialog.findViewById(R.id.dialog_msg_tv);
        mMessageTextView.setText(message);
        Button mOkButton = (Button) dialog.findViewById(R.id.ok_btn);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ImageView closeBtm = dialog.findViewById(R.id.popUpCloseBtn);

        closeBtm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Exchange pass that orders tables by current players, most first. With counts [1, 4, 2]: i=0
     * swaps with 4 to give [4, 1, 2]; i=1 swaps 1 and 2 to give [4, 2, 1]. Starting j at i
     * compares a table with itself, which never swaps because the counts are equal.
     */
    private void tablesShortByUserJoined() {
        if (tables != null) {
            for (int i = 0; i < tables.size(); i++) {
                for (int j = i; j < tables.size(); j++) {
                    RummyTable table1 = tables.get(i);
                    RummyTable table2 = tables.get(j);
                    int total_players_one = Integer.parseInt(table1.getCurrent_players());
                    int total_players_two = Integer.parseInt(table2.getCurrent_players());
                    if (total_players_two > total_players_one) {
                        tables.set(j, tables.get(i));
                        tables.set(i, table2);
                    }
                }
            }
        }
    }

    /**
     * Applies one gamesetting_update to the shared tables list. doInBackground runs off the main
     * thread and edits the matching RummyTable in place; onPostExecute runs on the main thread and
     * re-sorts, rebuilds the bet lists, redraws the list and passes the tables to RummyInstance.
     */
    private class RefreshAdapter extends AsyncTask<RummyEvent, Integer, List<RummyTable>> {


        @Override
        protected List<RummyTable> doInBackground(RummyEvent... events) {
            String currentTableID;
            currentTableID = events[0].getId();
            if (tables != null && tables.size() > 0) {
                // Scans from the end and stops at the first table whose id equals the event id,
                // ignoring case; with no match nothing changes, but onPostExecute still runs.
                for (int i = (tables.size() - 1); i >= 0; i--) {
                    RummyTable updatingTable = tables.get(i);
                    if (currentTableID.equalsIgnoreCase(updatingTable.getId())) {
                        updatingTable.setCurrent_players(events[0].getCurrentPlayers());
                        updatingTable.setTotal_player(events[0].getTotalPlayers());
                        // The event also supplies the table id, which Play Now and the join reply
                        // compare against joined ids.
                        updatingTable.setTable_id(events[0].getTableId());
                        updatingTable.setJoined_players(events[0].getJoinedPlayers());
                        // Every updated table is marked Open.
                        updatingTable.setStatus("Open");
                        break;
                    }
                }
            }
            return tables;
        }

        @Override
        protected void onPostExecute(List<RummyTable> objects) {
            if (tables != null) {
                // Orders by player count only, not by the bet order sortTablesList produced, and
                // leaves the sort icon as it was.
                tablesShortByUserJoined();
                createBetAmountArray();
                if (lobbyAdapter != null)
                    lobbyAdapter.notifyDataSetChanged();
                RummyInstance.getInstance().refreshTableActivityTables(tables);
            }
        }
    }

    /**
     * Decides how to join a found table. Both outer branches, taken by whether the player's name
     * is among the joined players, follow the same shape. A table whose type does not start with
     * PR is joined at once with buy-in "0" unless already held. A points table, type starting with
     * PR, is checked against its minimum buy-in and then opens the buy-in dialog or a low-balance
     * message.
     */
    private void processToJoinGame(RummyTable tableModel) {
        // The player's name comes from the username preference, with " " when none is saved.
        if (tableModel.getJoined_players().contains(RummyPrefManager.getString(mContext, "username", " "))) {
            if (!tableModel.getTable_type().startsWith("PR")) {
                if (isFoundTable(tableModel)) {
                    Toast.makeText(mContext, getResources().getString(R.string.rummy_same_table_join_msg), Toast.LENGTH_LONG).show();
                } else {
                    joinTable(tableModel, "0");
                }
            } else {
                if (isFoundTable(tableModel)) {
                    Toast.makeText(mContext, getResources().getString(R.string.rummy_same_table_join_msg), Toast.LENGTH_LONG).show();
                } else {
                    // Stored before the dialogs so a later join reply reads this table.
                    setSelectedTable(tableModel);
                    RummyApplication rummyApplication;
                    rummyApplication = RummyApplication.getInstance();
                    DecimalFormat dec = new DecimalFormat("0.#");
                    String balance = null;
                    if (tableModel.getTable_cost().equalsIgnoreCase("CASH_CASH")) {
                        balance = rummyApplication.getUserData().getRealChips();
                    } else {
                        balance = rummyApplication.getUserData().getFunChips();
                    }
                    RummyTLog.e("LobbyDebug", "balance before selectmin buyin=" + balance);
                    // Balance and minimum buy-in are both rounded: balance "149.7" becomes 150 and
                    // passes a minimum of "150".
                    int roundedBalance = Math.round(Float.parseFloat(balance));
                    int min_buy = Math.round(Float.parseFloat(tableModel.getMinimumbuyin()));
                    if (roundedBalance >= min_buy) {
                        try {
                            showBuyInPopUp(tableModel);
                        } catch (Exception ex) {
                            RummyTLog.e("" + TAG, "" + ex);
                        }
                    } else {

                        if (tableModel.getTable_cost().contains("CASH_CASH")) {
                            // Low balance on a cash table names the amount still needed for the
                            // minimum buy-in.
                            String message = mContext.getResources().getString(R.string.rummy_low_balance_first) + " " + mContext.getResources().getString(R.string.rummy_rupee_symbol) + getRestAmounttoAdd("" + tableModel.getMinimumbuyin()) + " " + mContext.getResources().getString(R.string.rummy_low_balance_second);
                            showErrorBalanceBuyChips(mContext, message, "" + tableModel.getMinimumbuyin());
                        } else {
                            showLowBalanceDialog(mContext, getResources().getString(R.string.rummy_low_chips_msg), tableModel.getMinimumbuyin());
                        }
                    }
                }

            }
        } else {
            if (!tableModel.getTable_type().startsWith("PR")) {
                if (isFoundTable(tableModel)) {
                    Toast.makeText(mContext, getResources().getString(R.string.rummy_same_table_join_msg), Toast.LENGTH_LONG).show();
                } else {
                    joinTable(tableModel, "0");
                }
            } else {
                if (isFoundTable(tableModel)) {
                    Toast.makeText(mContext, getResources().getString(R.string.rummy_same_table_join_msg), Toast.LENGTH_LONG).show();
                } else {
                    setSelectedTable(tableModel);
                    RummyApplication rummyApplication;
                    rummyApplication = RummyApplication.getInstance();
                    DecimalFormat dec = new DecimalFormat("0.#");
                    String balance = null;
                    if (tableModel.getTable_cost().equalsIgnoreCase("CASH_CASH")) {
                        balance = rummyApplication.getUserData().getRealChips();
                    } else {
                        balance = rummyApplication.getUserData().getFunChips();
                    }
                    RummyTLog.e("LobbyDebug", "balance before selectmin buyin else part=" + balance);

                    // This branch skips the balance check when the balance is null.
                    if (balance != null) {
                        int roundedBalance = Math.round(Float.parseFloat(balance));
                        // Here the rounded balance is compared with the unrounded minimum, so a
                        // minimum of "150.5" needs a balance that rounds to 151.
                        if (roundedBalance >= Float.valueOf(tableModel.getMinimumbuyin())) {
                            try {
                                showBuyInPopUp(tableModel);
                            } catch (Exception ex) {
                                RummyTLog.e("" + TAG, "" + ex);
                            }
                        } else {

                            if (tableModel.getTable_cost().contains("CASH_CASH")) {
                                String message = mContext.getResources().getString(R.string.rummy_low_balance_first) + " " + mContext.getResources().getString(R.string.rummy_rupee_symbol) + getRestAmounttoAdd("" + tableModel.getMinimumbuyin()) + " " + mContext.getResources().getString(R.string.rummy_low_balance_second);
                                showErrorBalanceBuyChips(mContext, message, "" + tableModel.getMinimumbuyin());
                            } else {
                                showLowBalanceDialog(mContext, getResources().getString(R.string.rummy_low_chips_msg), tableModel.getMinimumbuyin());
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Info dialog for 1 points, 2 pools or 3 deals; the close icon and the yes button both dismiss
     * it, and since it is cancelable the back key does too.
     */
    private void showDialoginfo(int info_identifer) {
        final Dialog dialog_info = new Dialog(mContext, R.style.RummyDialogTheme_balance);
        dialog_info.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_info.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_info.setCancelable(true);
        if (info_identifer == 1) {
            dialog_info.setContentView(R.layout.rummy_dialog_points_info);
        } else if (info_identifer == 2) {
            dialog_info.setContentView(R.layout.rummy_dialog_pools_info);
        } else if (info_identifer == 3) {
            dialog_info.setContentView(R.layout.rummy_dialog_deals_info);
        }

        ImageView closeBtm = dialog_info.findViewById(R.id.popUpCloseBtn);
        Button yes_btn = (Button) dialog_info.findViewById(R.id.yes_btn);
        closeBtm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_info.dismiss();
            }
        });
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_info.dismiss();
            }
        });
        dialog_info.show();
    }

    /**
     * Buy-in dialog for points tables. The cap is the smaller of the truncated balance and the
     * table maximum: balance "730.75" with maximum "1000" gives 730. The slider runs from the
     * minimum buy-in to the cap in steps of one and starts at the cap. Join checks the entered
     * amount against balance, cap and minimum in that order and, if it passes, sends it as typed
     * to sendJoinTableDataToServer. Any exception while building the dialog is only logged.
     */
    private void showBuyInPopUp(RummyTable tableModel) {

        try {
            final RummyApplication rummyApplication = RummyApplication.getInstance();
            final RummyLoginResponse loginResponseModel = RummyApplication.getInstance().getUserData();
            DecimalFormat format = new DecimalFormat("0.#");

            String balance = "";
            int balnce = 0;
            if (tableModel.getTable_cost().equalsIgnoreCase("CASH_CASH")) {
                balance = rummyApplication.getUserData().getRealChips();

                // Casting to int truncates: "730.75" gives 730.
                balnce = (int) Float.parseFloat(loginResponseModel.getRealChips());

            } else {
                balance = rummyApplication.getUserData().getFunChips();

                balnce = (int) Float.parseFloat(loginResponseModel.getFunChips());
            }
            final Dialog buyinDialog = new Dialog(mContext, R.style.RummyDialogTheme_balance);
            buyinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            buyinDialog.setContentView(R.layout.rummy_table_details_pop_up);
            buyinDialog.show();
            LinearLayout main_container = (LinearLayout) buyinDialog.findViewById(R.id.ll_main_container_buy_chips);
            // Tapping the dialog's outer container closes it.
            main_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyinDialog.dismiss();
                }
            });
            TextView minbuy = (TextView) buyinDialog.findViewById(R.id.min_buy_value_tv);
            TextView maxbuy = (TextView) buyinDialog.findViewById(R.id.max_buy_value_tv);
            TextView tvMinbuySlider = (TextView) buyinDialog.findViewById(R.id.tv_minbuyin_slider);
            TextView tvMaxbuySlider = (TextView) buyinDialog.findViewById(R.id.tv_maxbuyin_slider);
            TextView balancetv = (TextView) buyinDialog.findViewById(R.id.balance_value_tv);
            final EditText buyintv = (EditText) buyinDialog.findViewById(R.id.buy_in_value_tv);
            TextView betvalue = (TextView) buyinDialog.findViewById(R.id.bet_value_tv);
            betvalue.setText("" + tableModel.getBet());
            final int base_value = 1;
            final String maxbuyval = tableModel.getMaximumbuyin();
            // Maximum and minimum buy-in are parsed as int, so they must be whole-number text; a
            // parse failure lands in the catch at the end.
            final int maxtaken_amt_table = (balnce >= (Integer.parseInt(maxbuyval))) ? (Integer.parseInt(maxbuyval)) : balnce;
            final int minbuyval = Integer.parseInt(tableModel.getMinimumbuyin());
            // a fractional part above 50 means the rounded balance has to be lowered by one
            boolean is_Interger = true;
            if (balance.contains(".")) {
                // The digits after the last dot are read as a whole number: "730.75" gives 75 and
                // keeps is_Interger true, while "730.25" gives 25 and sets it false.
                String last_two_value = balance.substring(balance.lastIndexOf(".") + 1);
                if (last_two_value != null && last_two_value.length() > 0) {
                    int value = Integer.parseInt(last_two_value);
                    if (value > 50) {
                        is_Interger = true;
                    } else {
                        is_Interger = false;
                    }
                }
            }
            // Math.round gives the nearest whole balance, 731 for "730.75"; this value is the
            // balance shown and the upper bound of the slider text.
            final float balnce_float = new Float(Math.round(Float.parseFloat(balance)));
            RummyTLog.e("LobbyDebug", "balnce " + balnce_float);
            balancetv.setText(String.valueOf(format.format(balnce_float)));

            Button joinbtn = (Button) buyinDialog.findViewById(R.id.join_btn);
            joinbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the check, so an error message replaces it and the
                    // player must start again from Play Now.
                    buyinDialog.dismiss();
                    if (buyintv.getText() != null && buyintv.getText().length() > 0) {
                        float enter_buyin = Float.valueOf(buyintv.getText().toString());
                        // With cap 730 and rounded balance 731: entering 800 fails this test and
                        // the next, as 800 is above the cap, and shows the "You can take only"
                        // message with the table maximum; entering 50 with minimum 100 shows
                        // "Please enter minimum amount"; entering 500 is sent.
                        if (!(enter_buyin <= balnce_float) && !(enter_buyin > Float.valueOf(maxtaken_amt_table))) {
                            if (tableModel.getTable_cost().contains("CASH_CASH")) {
                                String message = mContext.getResources().getString(R.string.rummy_low_balance_first) + " " + mContext.getResources().getString(R.string.rummy_rupee_symbol) + getRestAmounttoAdd("" + enter_buyin) + " " + mContext.getResources().getString(R.string.rummy_low_balance_second);
                                showErrorBalanceBuyChips(mContext, message, "" + enter_buyin);
                            } else {
                                showLowBalanceDialog(mContext, getResources().getString(R.string.rummy_low_chips_msg), "" + enter_buyin);
                            }
                        } else if (enter_buyin > Float.valueOf(maxtaken_amt_table)) {
                            showErrorPopUp("You can take only ( " + maxbuyval + " ) in to the table");
                        } else if (enter_buyin < Float.valueOf(minbuyval)) {
                            showErrorPopUp("Please enter minimum amount");
                        } else {
                            // The amount goes on exactly as typed, so "500" and "500.0" reach the
                            // server as different text.
                            sendJoinTableDataToServer(tableModel, buyintv.getText().toString());
                        }
                    } else {
                        showErrorPopUp("Please enter minimum amount");
                    }

                }
            });
            Button cancelbtn = (Button) buyinDialog.findViewById(R.id.cancel_btn);
            cancelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyinDialog.dismiss();
                }
            });
            minbuy.setText("" + tableModel.getMinimumbuyin());
            maxbuy.setText("" + tableModel.getMaximumbuyin());
            tvMinbuySlider.setText("Min " + tableModel.getMinimumbuyin());
            tvMaxbuySlider.setText("Max " + maxtaken_amt_table);
            SeekBar seekBar = (SeekBar) buyinDialog.findViewById(R.id.seek_bar);
            // With minimum 100 and cap 730 the slider has 630 steps and starts at the last one.
            seekBar.setMax((maxtaken_amt_table - minbuyval) / base_value);
            seekBar.setProgress(seekBar.getMax());

            if (Float.valueOf(maxtaken_amt_table) <= balnce_float) {
                // The field starts at the cap when the cap does not exceed the rounded balance.
                buyintv.setText(String.valueOf("" + maxtaken_amt_table));
            } else {
                buyintv.setText(String.valueOf(format.format((is_Interger ? balnce_float - 1 : balnce_float))));
            }
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress p maps to minimum + p: progress 400 with minimum 100 shows 500; a
                    // value at or above the rounded balance shows the rounded balance instead.
                    String value = "" + format.format((minbuyval + (progress * base_value)));
                    float seek_value = Float.parseFloat(value);
                    if (seek_value >= balnce_float) {
                        buyintv.setText("" + format.format(balnce_float));
                    } else {
                        buyintv.setText(value);
                    }
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception ex) {
            RummyTLog.e("" + TAG, "" + ex);
        }

    }


    /**
     * Posts the table payment to the gameJoinPR endpoint and, on a Success status, continues the
     * join: tables whose type does not start with PR go back through processToJoinGame, which
     * calls joinTable with "0", and points tables go straight to joinTable with the buy-in. Any
     * other status shows the server's message; network and parse failures show a generic message.
     * The loading dialog opened here is closed in every reply path.
     */
    public void sendJoinTableDataToServer(RummyTable tableModel, String buyinamount) {
        showLoadingDialog(mContext);
        try {

            String token = RummyPrefManager.getString(mContext, "accessTokenREST", "");
            String url = RummyUtils.getApiSeverAddress() + RummyUtils.gameJoinPR;
            RequestQueue queue = RummyVolleySingleton.getInstance(mContext).getRequestQueue();
            Map<String, String> params = new HashMap();
            params.clear();
            // The table's own fields go into the body; amount is the buy-in for points tables and
            // the bet for pools and deals.
            params.put("tableid", tableModel.getTable_id());
            params.put("bet", tableModel.getBet());
            params.put("amount", buyinamount);
            params.put("game_type", tableModel.getTable_type());
            params.put("id", tableModel.getId());
            params.put("amount_type", tableModel.getTable_cost());
            params.put("user_id", RummyApplication.getInstance().getUserData().getUserId());

            //Store this parameters for refund, if user could not join table
            RummyApplication rummyApplication = RummyApplication.getInstance();
            // Saved before the request is queued, so callRefundApi reads these values later even
            // when the join then fails at the engine.
            rummyApplication.setCurrentTableAmount(buyinamount);
            rummyApplication.setCurrentTableBet(tableModel.getBet());
            rummyApplication.setCurrentTableGameType(tableModel.getTable_type());
            rummyApplication.setCurrentTableSeqId(tableModel.getId());
            rummyApplication.setCurrentTableUserId(RummyApplication.getInstance().getUserData().getUserId());
            rummyApplication.setCurrentTableId(tableModel.getTable_id());
            rummyApplication.setCurrentTableCostType(tableModel.getTable_cost());

            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    dismissLoadingDialog();
                    RummyTLog.e(TAG + "joining response", response.toString());
                    try {
                        // getString throws when status or message is missing, which lands in the
                        // catch and shows "Something went wrong".
                        String status = response.getString("status");
                        String message = response.getString("message");
                        String orderId = "";
                        if (response.has("order_id")) {
                            orderId = response.getString("order_id");
                        }
                        // Stored even on failure; without order_id in the reply a later refund
                        // sends an empty order id.
                        rummyApplication.setCurrentTableOrderId(orderId);
                        if (status.equalsIgnoreCase("Success")) {
                            if (!tableModel.getTable_type().startsWith("PR")) {
                                processToJoinGame(tableModel);
                            } else {
                                joinTable(tableModel, buyinamount);
                            }
                        } else {
                            RummyUtils.showGenericMsgDialog(mContext, message);
                        }

                    } catch (Exception ex) {
                        RummyTLog.e(TAG, "JsonException" + ex.toString());
                        RummyUtils.showGenericMsgDialog(mContext, "Something went wrong");
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoadingDialog();
                    RummyTLog.e("LobbyDebug", "calling error response");

                    RummyTLog.e(TAG, "Error: " + error.getMessage());
                    // As in callRefundApi, NoConnectionError is tested before its parent
                    // NetworkError.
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
                    // Every request error, whatever its type, ends with the same retry message to
                    // the player.
                    RummyUtils.showGenericMsgDialog(mContext, "Something went wrong, Please try again");
                }
            }) {
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Same headers as the refund call: the token scheme and a JSON content type.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Token " + token);
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }

            };
            // 10000 ms timeout, twice that of the refund call, and no retry: a resent POST would
            // charge again.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RummyTLog.e(TAG, "URl = " + jsonRequest.toString() + " params = " + params.toString());
            queue.add(jsonRequest);

        } catch (Exception ex) {

            // A failure while building the request closes the loading dialog and asks the player
            // to retry later; no request is sent.
            dismissLoadingDialog();
            RummyUtils.showGenericMsgDialog(mContext, "Something went wrong, Please try again after some time");
            ex.printStackTrace();

        }

    }

}
