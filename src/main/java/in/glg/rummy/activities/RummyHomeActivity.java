/*
 * Runs the home screen: a bottom tab RadioGroup swaps the home, lobby and tournaments fragments
 * into one content frame, the header shows the wallet balance fetched over HTTP, and up to two
 * joined-table buttons open the table screen and blink when a turn broadcast names their table.
 * EventBus game events such as a server disconnect or another login move the user off this screen.
 * The subscription exists only between onResume and onPause/onStop. State is shared through the
 * RummyApplication singleton (joined table ids, balances), static RummyUtils flags
 * (HOME_BACK_PRESSED, SHOW_LOBBY, isFromSocketDisconnection) and the "lastCheckedItem" preference
 * that remembers the last real tab.
 */
package in.glg.rummy.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.NetworkProvider.RummyVolleySingleton;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.api.requests.RummyLoginRequest;
import in.glg.rummy.api.response.RummyLoginResponse;
import in.glg.rummy.engine.RummyGameEngine;
import in.glg.rummy.enums.RummyGameEvent;
import in.glg.rummy.fragments.RummyHomeFragment;
import in.glg.rummy.fragments.RummyLobbyFragmentNew;
import in.glg.rummy.fragments.RummyTournamentDetailsFragment;
import in.glg.rummy.fragments.RummyTournamentsFragment;
import in.glg.rummy.interfaces.LobbyTableUpdateListener;
import in.glg.rummy.interfaces.RummyHomeActivityCloseListener;
import in.glg.rummy.interfaces.RummyRefreshBankAccountList;
import in.glg.rummy.interfaces.RummyUpdateDataOnLobby;
import in.glg.rummy.models.RummyEngineRequest;
import in.glg.rummy.models.RummyGamePlayer;
import in.glg.rummy.service.RummyNetworkChangeReceiver;
import in.glg.rummy.utils.RummyCrashHandler;
import in.glg.rummy.utils.RummyPrefManager;
import in.glg.rummy.utils.RummyTLog;
import in.glg.rummy.utils.RummyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Acts as the tab listener itself and also serves the tournament-refresh callback. Its close and
 * table-update listeners are handed to RummyInstance in onCreate, so outside code can reach this
 * screen through them.
 */
public class RummyHomeActivity extends RummyBaseActivity implements RadioGroup.OnCheckedChangeListener,
        RummyNetworkChangeReceiver.OnConnectionChangeListener, RummyRefreshBankAccountList, RummyTournamentDetailsFragment.RefreshTournamentsList{

    private static final String TAG = RummyHomeActivity.class.getSimpleName();
    public static int flagBackKey;
    private TextView tv_wallet_amount;
    public View global_dialog_container;
    private RelativeLayout mainLayout;
    private RadioGroup mRadioGroup;
    private RadioButton rb_home, rb_lobby, rb_tables, rb_support, rb_more;
    private RadioButton rb_home_image, rb_lobby_image, rb_tables_image, rb_support_image, rb_more_image;
    private LinearLayout ll_no_table_joined,ll_table_layout_root;
    private LinearLayout ll_balance_lobby;
    private View ll_joined_table_btn,ll_joined_table_btn1;
    private RummyNetworkChangeReceiver mNetworkChangeReceiver;
    /**
     * Parallel lists: index i of rb_list (text tab) and index i of rb_list_images (icon) belong to
     * the same tab. toggleSelectorLabels depends on both being filled in the same order.
     */
    private ArrayList<RadioButton> rb_list;
    private ArrayList<RadioButton> rb_list_images;
    /**
     * Set only by exitLogic; once true, onMessageEvent ignores every game event for the rest of
     * this instance.
     */
    private boolean isBackPressed = false;
    /**
     * True between onResume and onPause, and also set by onCreate and launchFragment;
     * onMessageEvent acts only while it is true.
     */
    private boolean mIsActivityVisble = false;
    /**
     * Last turn flag received through TURN_UPDATE_EVENT. setTablesTab uses it with the table id to
     * decide which joined-table button blinks.
     */
    private boolean mIsYourTurn = false;

    /**
     * Keeps the blink loop for the first table button running. Setting it false ends that loop
     * within one 500 ms tick; the second flag does the same for the second button.
     */
    public boolean showblinking = false;
    public boolean showblinking1 = false;

    private RummyApplication mApplication;
    /**
     * Sent to the lobby fragment as the "game_variant" argument. A change through setGameVariant
     * only takes effect the next time the lobby tab is checked, because that is when the fragment
     * is rebuilt.
     */
    private String mSelectedVariant = "defaul";
    /**
     * Receives balance updates from updateBalance. While it is null, those updates are dropped.
     */
    RummyUpdateDataOnLobby updateDataOnLobbyListerner;
    private RummyApplication mRummyApplication;
    /**
     * Lets code outside this activity, through RummyInstance, run the same shutdown path as an
     * in-app exit.
     */
    RummyHomeActivityCloseListener homeActivityCloseListener = new RummyHomeActivityCloseListener() {
        @Override
        public void onClose() {
            exitLogic();
        }
    };

    /**
     * Forwards seat updates for a table to the matching joined-table button on this screen.
     */
    LobbyTableUpdateListener lobbyTableUpdateListener = new LobbyTableUpdateListener() {
        @Override
        public void setTableUi(String tableId, RummyGamePlayer player, int withPlayersCount, boolean isColorGrey) {
            setGameTableBtnUI(tableId, player, withPlayersCount, isColorGrey);
        }

        @Override
        public void reSetTableUi(String tableId) {
            resetPlayerIconsOnTableBtn(tableId);
        }
    };

    /**
     * Registered with LocalBroadcastManager for "TURN_UPDATE_EVENT" in onCreate and removed in
     * onDestroy. A missing "turn_update" extra reads as false, so any blinking for the named table
     * stops.
     */
    private BroadcastReceiver mTurnUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mIsYourTurn = intent.getBooleanExtra("turn_update", false);
            String tableId = "";
            if (intent.hasExtra("table_id")) {
                tableId = intent.getStringExtra("table_id");
            }
            setTablesTab(tableId);
        }
    };

    /**
     * Replaces whatever sits in home_content_frame, so only one tab fragment is live at a time.
     * commitAllowingStateLoss lets this run even after the activity state is saved, at the cost of
     * the transaction being lost if the activity is recreated.
     */
    @Override
    public void launchFragment(Fragment fragment, String tag) {
        mIsActivityVisble = true;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.home_content_frame, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.rummy_activity_home;
    }

    @Override
    protected int getToolbarResource() {
        return R.id.toolbar;
    }

    /**
     * Stops the heartbeat before handing off to the loading screen. The extra tells that screen
     * whether the trip was caused by a socket drop (true from SERVER_DISCONNECTED, false from the
     * onResume socket check). This activity is not finished here.
     */
    private void navigateToLoadingScreen(boolean isSocketDisconnected) {
        RummyTLog.e("vikas","navigate to load home calling");
        disableHearBeat();
        Intent intent = new Intent(RummyHomeActivity.this, RummyLoadingActivity.class);
        intent.putExtra("isSocketDisconnected", isSocketDisconnected);
        startActivity(intent);
    }

    /**
     * RadioGroup.check does not fire the listener for an id that is already checked. Briefly
     * checking home and then lobby forces two onCheckedChanged calls, so a fresh lobby fragment is
     * built after a reconnect. The flag is cleared even when the lobby was not the last tab.
     */
    private void refreshLobby() {
        // For lobby refresh after reconnect
        if (RummyUtils.isFromSocketDisconnection) {
            if (getLastCheckedRadioButton() == R.id.lobby) {
                mRadioGroup.check(R.id.home);
                mRadioGroup.check(R.id.lobby);
            }
        }
        RummyUtils.isFromSocketDisconnection = false;
    }

    /**
     * Every tab except tables saves its id as the last real tab. The tables tab never replaces the
     * fragment: it opens the table screen and then re-checks the saved tab, so the bar's selection
     * snaps back.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.home) {
            saveLastCheckedRadioButton(checkedId);
            if(RummyLoginRequest.flash.equalsIgnoreCase("1")) {
                launchFragment(new RummyHomeFragment(), RummyHomeFragment.class.getName());
            }else{
                launchFragment(new RummyHomeFragment(), RummyHomeFragment.class.getName());
            }

            toggleSelectorLabels(rb_home);

        } else if (checkedId == R.id.lobby) {
            saveLastCheckedRadioButton(checkedId);

            // A new lobby fragment is built on every selection, carrying the current variant, so
            // its data reloads each time.
            Fragment fragment = new RummyLobbyFragmentNew();
            Bundle bundle = new Bundle();
            bundle.putString("game_variant", mSelectedVariant);
            fragment.setArguments(bundle);
            launchFragment(fragment, RummyLobbyFragmentNew.class.getName());
            toggleSelectorLabels(rb_lobby);
        }
        else if (checkedId == R.id.tables) {
            // A null or empty list means no table is joined, and the tab does nothing.
            // setTablesTab also disables this button in that state.
            List<String> tables = RummyApplication.getInstance().getJoinedTableIds();
            if (tables != null && tables.size() > 0) {
                Intent intent = new Intent(this, RummyTableActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                // Example: with lobby saved, check(lobby) calls this method again, which rebuilds
                // the lobby fragment and its highlight.
                mRadioGroup.check(getLastCheckedRadioButton());
            }

        } else if (checkedId == R.id.more) {
            // More and support only change the highlight and the background color; no fragment is
            // launched for them here.
            saveLastCheckedRadioButton(checkedId);
            toggleSelectorLabels(rb_more);
            mainLayout.setBackgroundColor(getResources().getColor(R.color.rummy_white));
        } else if (checkedId == R.id.support) {
            saveLastCheckedRadioButton(checkedId);
            toggleSelectorLabels(rb_support);
            mainLayout.setBackgroundColor(getResources().getColor(R.color.rummy_white));
        } else if (checkedId == R.id.tournaments) {
            // Tournaments has no entry in rb_list, so its selection saves the id and launches the
            // fragment without calling toggleSelectorLabels.
            RummyTLog.e("checkedId",""+checkedId);
                 saveLastCheckedRadioButton(checkedId);
                launchFragment(new RummyTournamentsFragment(), RummyTournamentsFragment.class.getName());
        }
    }

    /**
     * Shows the tournaments fragment directly, without changing the radio selection or the saved
     * tab.
     */
    public void TestLog(){
        RummyTLog.e("TestLog", "TestLog");

        launchFragment(new RummyTournamentsFragment(), RummyTournamentsFragment.class.getName());
    }

    /**
     * Matches by object reference. Example: rb_lobby sits at index 1, so it gets the bottom-font
     * color and rb_lobby_image is checked, while the other four turn white and unchecked. A button
     * not in the list leaves all of them white.
     */
    public void toggleSelectorLabels(RadioButton radioButton) {
        for (int i = 0; i < rb_list.size(); i++) {
            if (rb_list.get(i) == radioButton) {
                rb_list.get(i).setTextColor(getResources().getColor(R.color.rummy_home_bottom_font));
                rb_list_images.get(i).setChecked(true);
            } else {
                rb_list.get(i).setTextColor(getResources().getColor(R.color.rummy_white));
                rb_list_images.get(i).setChecked(false);
            }
        }
    }

    @Override
    public void onConnectionChange(boolean isConnected) {
        RummyTLog.e(TAG, "isConnected :: " + isConnected);
    }

    /**
     * Views are bound first because setWalletdata and the click listeners below dereference them.
     * The radio listener is attached before check(lobby), so the lobby fragment launches during
     * creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler for uncaught exceptions, not just one for this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(new RummyCrashHandler());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Reset the saved table cost tab selection
        RummyPrefManager.saveInt(RummyHomeActivity.this, "tableCost", 1);

        setIdsToViews();

        RummyLoginResponse loginResponse = RummyApplication.getInstance().getUserData();
        RummyInstance.getInstance().setHomeActivityCloseListener(homeActivityCloseListener);
        RummyInstance.getInstance().setLobbyTableUpdateListener(lobbyTableUpdateListener);
        // Reads the real chips from the stored login response. updateBalance later overwrites this
        // label from the server.
        setWalletdata(loginResponse.getRealChips());
        mRummyApplication = RummyApplication.getInstance();

        mIsActivityVisble = true;
        mApplication = RummyApplication.getInstance();
        mRadioGroup = (RadioGroup) findViewById(R.id.tab_group);
        mRadioGroup.setOnCheckedChangeListener(this);
        // Fires onCheckedChanged, which launches the lobby fragment and saves lobby as the last
        // tab.
        mRadioGroup.check(R.id.lobby);

        LocalBroadcastManager.
                getInstance(RummyHomeActivity.this).
                registerReceiver(mTurnUpdateReceiver,
                        new IntentFilter("TURN_UPDATE_EVENT"));


        // A plain click handler runs on every tap, including taps on an already-checked "more"
        // tab, which never reach onCheckedChanged.
        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveLastCheckedRadioButton(view.getId());
            }
        });

        //for table screen btn click listener
        ll_joined_table_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the table screen when at least one table is joined.
                List<String> tables = RummyApplication.getInstance().getJoinedTableIds();
                if (tables != null && tables.size() > 0) {
                    Intent intent = new Intent(RummyHomeActivity.this, RummyTableActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Records that the first button was used ("1"; the second button writes "2")
                    // in a static field read outside this class.
                    RummyUtils.fragment_id_selected_from_lobby = "1";
                    startActivity(intent);
                }

            }
        });
        ll_joined_table_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> tables = RummyApplication.getInstance().getJoinedTableIds();
                if (tables != null && tables.size() > 0) {
                    Intent intent = new Intent(RummyHomeActivity.this, RummyTableActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    RummyUtils.fragment_id_selected_from_lobby = "2";
                    startActivity(intent);
                }
            }
        });
        ll_balance_lobby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the balances cached in RummyApplication by the last successful
                // updateBalance.
                showBalancePopup();

            }
        });

    }


    /**
     * Sends a GET to the API server's balance path, with the token stored under "accessTokenREST"
     * sent as "Token <value>". On status "success" it stores total, deposit, winning and fun-chip
     * balances in RummyApplication, updates the header and notifies the lobby listener. Another
     * status re-sends the cached total. A network error sends empty strings. A response missing a
     * required key throws inside the try, is only logged, and the listener is not told.
     */
    public void updateBalance() {
        try {

            final String token = RummyPrefManager.getString(this.context, "accessTokenREST", "");

            RequestQueue queue = RummyVolleySingleton.getInstance(this.context).getRequestQueue();

            final String url = RummyUtils.getApiSeverAddress() + RummyUtils.getBalanceUrl;
            RummyTLog.w(TAG,url);

            // Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            RummyTLog.e(TAG, "Response: "+ response);
                            try {
                                JSONObject jObject         = new JSONObject(response);
                                String     status_balance  = jObject.getString("status");
                                String     message_balance = jObject.getString("message");

                                if (status_balance != null && status_balance.equalsIgnoreCase("success")) {
                                    String today_winners = "0";
                                    // Optional keys fall back to "0". "balance", "deposit_balance"
                                    // and "winning_balance" are read with getString and must be
                                    // present.
                                    if(jObject.has("today_winners")) {
                                         today_winners = jObject.getString("today_winners");
                                    }
                                    String today_won = "0";
                                    if(jObject.has("today_won")) {
                                        today_won = jObject.getString("today_won");
                                    }

                                    String funChips = "0";
                                    if(jObject.has("funchips")) {
                                        funChips = jObject.getString("funchips");
                                    }
                                    RummyApplication instance = RummyApplication.getInstance();
                                    instance.setTotalBalace(jObject.getString("balance"));
                                    instance.setDepositBalance(jObject.getString("deposit_balance"));
                                    instance.setWinningBalance(jObject.getString("winning_balance"));
                                    instance.setFunChips(funChips);
                                    tv_wallet_amount.setText(instance.getTotalBalance());
                                    updateLobbyListner(instance.getTotalBalance(), "0");

                                } else {
                                    updateLobbyListner(RummyApplication.getInstance().getTotalBalance(), "0");

                                }
                            } catch (Exception e) {
                                RummyTLog.e("JsonException", "" + e.toString());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    updateLobbyListner("", "");
                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Token " + token);
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };

            // Up to two retries with a backoff multiplier of 2.0. Volley grows the timeout by
            // timeout × multiplier each time, so from its 2500 ms default the attempts wait 2500,
            // 7500 and 22500 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                    2,
                    2.0f));


            queue.add(stringRequest);

        } catch (Exception e) {
            RummyTLog.e(TAG, "error balance update call");
        }
    }

    /**
     * Guards against the lobby listener not yet being set; calls made before
     * setUpdateDataOnLobbyListerner are lost.
     */
    private void updateLobbyListner(String balance,String chips) {
        if(updateDataOnLobbyListerner!=null){
            updateDataOnLobbyListerner.update(balance,chips);
        }
    }

    /**
     * Must run before any field view is used. rb_list and rb_list_images are filled in the same
     * tab order (home, lobby, tables, support, more) so their indexes line up.
     */
    private void setIdsToViews() {
        rb_home = (RadioButton) findViewById(R.id.home);
        rb_home_image = (RadioButton) findViewById(R.id.rb_home_image);

        rb_lobby = (RadioButton) findViewById(R.id.lobby);
        rb_lobby_image = (RadioButton) findViewById(R.id.rb_lobby_image);

        rb_tables = (RadioButton) findViewById(R.id.tables);
        rb_tables_image = (RadioButton) findViewById(R.id.rb_table_image);

        rb_support = (RadioButton) findViewById(R.id.support);
        rb_support_image = (RadioButton) findViewById(R.id.rb_support_image);

        rb_more = (RadioButton) findViewById(R.id.more);
        rb_more_image = (RadioButton) findViewById(R.id.rb_more_image);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        ll_balance_lobby = (LinearLayout) findViewById(R.id.ll_balance_lobby);

        ll_joined_table_btn= findViewById(R.id.ll_joined_table_btn);
        ll_joined_table_btn1= findViewById(R.id.ll_joined_table_btn1);
        ll_no_table_joined = (LinearLayout) findViewById(R.id.ll_no_table_joined);
        global_dialog_container = findViewById(R.id.global_dialog_container);
        tv_wallet_amount = (TextView)findViewById(R.id.tv_wallet_amount);
        ll_table_layout_root=findViewById(R.id.ll_table_layout_root);
        rb_list = new ArrayList<RadioButton>();
        rb_list.add(rb_home);
        rb_list.add(rb_lobby);
        rb_list.add(rb_tables);
        rb_list.add(rb_support);
        rb_list.add(rb_more);

        rb_list_images = new ArrayList<RadioButton>();
        rb_list_images.add(rb_home_image);
        rb_list_images.add(rb_lobby_image);
        rb_list_images.add(rb_tables_image);
        rb_list_images.add(rb_support_image);
        rb_list_images.add(rb_more_image);
    }

    /**
     * Clears HOME_BACK_PRESSED, which exitLogic set, so the next home instance's onResume runs its
     * normal checks again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        disableHearBeat();
        unregisterEventBus();
        LocalBroadcastManager.getInstance(RummyHomeActivity.this).unregisterReceiver(mTurnUpdateReceiver);
        RummyUtils.HOME_BACK_PRESSED = false;
    }

    /**
     * A back key opens the exit confirmation instead of closing the activity. super.onKeyDown is
     * never called, and false is returned for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        RummyTLog.e("back_button", "CODE: "+keyCode);
        RummyTLog.e("back_button", "Count: "+ getSupportFragmentManager().getBackStackEntryCount());
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitDialog();
        }
        return false;
    }

    /**
     * Shuts down from any entry point: it finishes this screen and the loading screen, and sets
     * HOME_BACK_PRESSED so a pending onResume skips navigation. isBackPressed makes late events be
     * ignored, and it then unsubscribes and stops the game engine.
     */
    public void exitLogic() {
        finish();
        if (RummyLoadingActivity.getInstance() != null){
            RummyLoadingActivity.getInstance().finish();
        }
        RummyUtils.HOME_BACK_PRESSED = true;
        isBackPressed = true;
        RummyTLog.e("vikas","home presse ="+RummyUtils.HOME_BACK_PRESSED);
        unregisterEventBus();
        RummyGameEngine.getInstance().stop();
    }

    /**
     * Prefixes the rupee symbol string resource to the raw chip string.
     */
    public void setWalletdata( String realChips){
        tv_wallet_amount.setText(getResources().getString(R.string.rummy_rupee_symbol) + realChips);
    }


    /**
     * Values come from RummyApplication, not a fresh request; promo is always shown as "0".
     * Tapping the outer container or OK dismisses the dialog.
     */
    public void showBalancePopup() {

        RummyApplication instance = RummyApplication.getInstance();

        final Dialog balance_dialog = new Dialog(context,R.style.RummyDialogTheme_balance);
        balance_dialog.setContentView(R.layout.rummy_layout_home_balance_dialog);
        Button btn_ok = (Button)balance_dialog.findViewById(R.id.ok_btn);
        RelativeLayout rl_main_container =(RelativeLayout)balance_dialog.findViewById(R.id.rl_main_container);
        TextView tv_dialog_wallate = (TextView) balance_dialog.findViewById(R.id.tv_dialog_wallate);
        TextView tv_dialog_deposit = (TextView) balance_dialog.findViewById(R.id.tv_dialog_deposit);
        TextView tv_dialog_promo = (TextView) balance_dialog.findViewById(R.id.tv_dialog_promo);
        TextView tv_dialog_winnigs = (TextView) balance_dialog.findViewById(R.id.tv_dialog_winnigs);

        tv_dialog_wallate.setText(instance.getTotalBalance());
        tv_dialog_deposit.setText(instance.getDepositBalance());
        tv_dialog_promo.setText("0");
        tv_dialog_winnigs.setText(instance.getWinningBalance());

        rl_main_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                balance_dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                balance_dialog.dismiss();
            }
        });
        balance_dialog.show();
    }

    //    INFO: Exit dialog
    public void exitDialog() {

        // Exit is offered only when no table is joined. Otherwise a message is shown and the
        // activity stays. Yes closes the loading screen and leaves the rest of shutdown to
        // RummyInstance.close.
        List<String> joinedTableIds = RummyApplication.getInstance().getJoinedTableIds();
        if (joinedTableIds.size()==0){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.rummy_dialog_confirm);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            Button btnYes = (Button) dialog.findViewById(R.id.yes_btn);
            Button btnNo = (Button) dialog.findViewById(R.id.no_btn);
            title.setText("Do You Want To Exit?");

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (RummyLoadingActivity.getInstance() != null){
                        RummyLoadingActivity.getInstance().finish();
                    }
                    RummyInstance.getInstance().close();
                }
            });
            dialog.show();
        }else {
            showGenericDialog(this, getResources().getString(R.string.rummy_exit_msg_when_table_joined));
        }
    }

    /**
     * Events are matched by enum name. Each handled event first unsubscribes, so repeats are not
     * handled twice until onResume registers again. SERVER_DISCONNECTED moves to the loading
     * screen with isSocketDisconnected true. OTHER_LOGIN is passed to handleOtherLogin.
     */
    @Subscribe
    public void onMessageEvent(RummyGameEvent gameEvent) {
        RummyTLog.e("vikas","Home activity event name= "+gameEvent);
        if (!isBackPressed) {
            if (mIsActivityVisble) {
                if (gameEvent.name().equalsIgnoreCase("SERVER_DISCONNECTED")) {
                    if (!isBackPressed) {
                        RummyTLog.e("vikas","Home activity server disconnected");
                        disableHearBeat();
                        unregisterEventBus();
                        navigateToLoadingScreen(true);
                    }
                }
                else if (gameEvent.name().equalsIgnoreCase("OTHER_LOGIN")) {
                    RummyTLog.e("vikas","Home activity Other login");
                    unregisterEventBus();
                    handleOtherLogin();
                }
            }
        }
    }

    /**
     * Unsubscribing here means events fired while another screen is in front are not handled by
     * this activity; onResume subscribes again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        RummyTLog.e("vikas","Home activity on puase calling");
        mIsActivityVisble = false;
        unregisterEventBus();
    }

    /**
     * Order matters: the balance refresh and the one-shot SHOW_LOBBY switch run first, then the
     * subscription starts. A dropped socket then redirects to loading, and last the tables bar and
     * lobby are refreshed. Each step that navigates or redraws is skipped while HOME_BACK_PRESSED
     * is true during an exit.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RummyTLog.e("vikas","home activity resume calling");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (RummyUtils.isNetworkAvailable(RummyHomeActivity.this)){
            updateBalance();
        }
        if (RummyUtils.SHOW_LOBBY && !RummyUtils.HOME_BACK_PRESSED) {
            mRadioGroup.check(R.id.lobby);
            RummyUtils.SHOW_LOBBY = false;
            RummyTLog.e("vikas","home activity resume calling");
        }
        mIsActivityVisble = true;
        registerEventBus();
        // Example: after resuming with the socket closed and no exit under way, the loading screen
        // opens with isSocketDisconnected false.
        if (!RummyGameEngine.getInstance().isSocketConnected() && !RummyUtils.HOME_BACK_PRESSED) {
            RummyTLog.e("vikas","home activity resume navigate");
            navigateToLoadingScreen(false);
        }
        if (!RummyUtils.HOME_BACK_PRESSED) {
            RummyTLog.e("vikas","home activity resume home bac prased");
            setTablesTab("");

            refreshLobby();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * onPause normally unsubscribed already; the isRegistered check turns this repeat into a
     * no-op.
     */
    @Override
    protected void onStop() {
        super.onStop();
        unregisterEventBus();
    }

    /**
     * Stored in preferences, so the last real tab survives recreation of this activity.
     */
    public void saveLastCheckedRadioButton(int id) {
        RummyPrefManager.saveInt(this, "lastCheckedItem", id);
    }

    public int getLastCheckedRadioButton() {
        // Falls back to the home tab when nothing has been saved yet.
        return RummyPrefManager.getInt(this, "lastCheckedItem", R.id.home);
    }

    /**
     * EventBus throws when the same subscriber registers twice, so registration is checked first;
     * the lifecycle methods call these helpers repeatedly.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Takes effect the next time the lobby tab is checked.
     */
    public void setGameVariant(String variant) {
        mSelectedVariant = variant;
    }


    /**
     * On/off phase of the blink drawable, toggled only inside posted runnables on the Handler's
     * thread. Both blink loops share it.
     */
    boolean blink_flag = false;
    /**
     * A background thread sleeps 500 ms per tick and posts a toggle to a Handler bound to the
     * caller's looper, which is the main thread when called from setTablesTab. That gives a
     * 1-second on/off cycle. The loop ends after showblinking goes false, leaving the last posted
     * state in place.
     */
    private void blink(final LinearLayout tv) {
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (showblinking) {
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(blink_flag){
                                blink_flag = false;
                                tv.setBackground(null);
                            }else{
                                blink_flag = true;
                                tv.setBackgroundResource(R.drawable.rummy_joined_table_blink);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Same loop for the second table button, driven by showblinking1 so the two buttons blink
     * independently.
     */
    private void blink1(final LinearLayout tv) {
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (showblinking1) {
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(blink_flag){
                                blink_flag = false;
                                tv.setBackground(null);
                            }else{
                                blink_flag = true;
                                tv.setBackgroundResource(R.drawable.rummy_joined_table_blink);
                            }
                        }
                    });
                }
            }
        }).start();
    }
    /**
     * Zero joined tables: the tables tab is disabled, both buttons and their row are hidden, and
     * the "no table" view is shown. One table: only the first button shows, and the second is
     * INVISIBLE so the layout keeps its place. Two tables: both show. A button blinks only while
     * mIsYourTurn is true and id equals its table id, ignoring case. More than two tables leaves
     * the views unchanged.
     */
    public void setTablesTab(String id) {
        mApplication = RummyApplication.getInstance();
        if (mApplication != null) {
            List<String> joinRoom = mApplication.getJoinedTableIds();
            RadioButton radioButton = (RadioButton) findViewById(R.id.tables);

            if (joinRoom.size() <= 0) {
                radioButton.setEnabled(false);
                showblinking = false;
                ll_joined_table_btn.setVisibility(View.GONE);
                ll_joined_table_btn1.setVisibility(View.GONE);
                ll_table_layout_root.setVisibility(View.GONE);

                ll_no_table_joined.setVisibility(View.VISIBLE);
            } else {
                if (joinRoom.size() == 1) {
                    radioButton.setEnabled(true);

                    if (mIsYourTurn && id.equalsIgnoreCase(joinRoom.get(0))) {
                        // The flag check keeps a second blink thread from starting while one is
                        // already running for this button.
                        if (!showblinking) {
                            showblinking = true;
                            blink((LinearLayout) ll_joined_table_btn);
                        }

                        ll_joined_table_btn.setVisibility(View.VISIBLE);
                        ll_joined_table_btn1.setVisibility(View.INVISIBLE);
                        ll_table_layout_root.setVisibility(View.VISIBLE);

                        ll_no_table_joined.setVisibility(View.GONE);
                    } else {
                        showblinking = false;
                        ll_joined_table_btn.setVisibility(View.VISIBLE);
                        ll_joined_table_btn1.setVisibility(View.INVISIBLE);
                        ll_table_layout_root.setVisibility(View.VISIBLE);
                        ll_no_table_joined.setVisibility(View.GONE);
                    }

                } else if (joinRoom.size() == 2) {

                    radioButton.setEnabled(true);
                    // Example: joined ["A", "B"] and a turn broadcast for "B" stops the first
                    // button's blink and starts blink1 on the second.
                    if (mIsYourTurn && id.equalsIgnoreCase(joinRoom.get(0))) {
                            if (!showblinking) {
                                showblinking = true;
                                blink((LinearLayout) ll_joined_table_btn);
                            }

                            ll_joined_table_btn.setVisibility(View.VISIBLE);
                        } else {
                            showblinking = false;
                            ll_joined_table_btn.setVisibility(View.VISIBLE);
                        }
                        if (mIsYourTurn && id.equalsIgnoreCase(joinRoom.get(1))) {
                            if (!showblinking1) {
                                showblinking1 = true;
                                blink1((LinearLayout) ll_joined_table_btn1);
                            }

                            ll_joined_table_btn1.setVisibility(View.VISIBLE);
                        } else {
                            showblinking1 = false;
                            ll_joined_table_btn1.setVisibility(View.VISIBLE);
                        }
                    ll_no_table_joined.setVisibility(View.GONE);
                    ll_table_layout_root.setVisibility(View.VISIBLE);

                }


            }

        }
    }

    /**
     * Checking a tab runs onCheckedChanged, so this is the same as the user tapping that tab.
     */
    public void showFragment(int id) {
        mRadioGroup.check(id);
    }

    /**
     * The tag is the class name used by launchFragment. If the tournaments fragment is not
     * showing, the lookup fails, and the resulting exception is only logged.
     */
    @Override
    public void refreshTourneyList(){
      try{
        RummyTournamentsFragment tournamentsFragment=(RummyTournamentsFragment) getSupportFragmentManager().findFragmentByTag(RummyTournamentsFragment.class.getName());
        tournamentsFragment.getTournamentsData();
      }catch(Exception  e){
          RummyTLog.e(TAG,"EXP: refreshTourneyList -->> "+e.toString());
      }
    }
    @Override
    public void sendData() {
        getSupportFragmentManager();
    }
    /**
     * Delivered only while subscribed, between onResume and onPause. A join request is recorded in
     * RummyApplication before the table screen opens with tournament extras. REORDER_TO_FRONT
     * brings an existing table screen forward instead of stacking a new one.
     */
    @Subscribe
    public void onMessageEvent(RummyEngineRequest event) {
        if (event.getCommand().equalsIgnoreCase("request_join_table")) {
            mRummyApplication.setJoinedTableIds(event.getTableId());
            Intent intent = new Intent(this, RummyTableActivity.class);
            intent.putExtra("iamBack", false);
            intent.putExtra("tableId", event.getTableId());
            intent.putExtra("gameType", "tournament");
            intent.putExtra("tourneyId", event.getTournament_id());
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    public void setUpdateDataOnLobbyListerner(RummyUpdateDataOnLobby updateListerner) {
        this.updateDataOnLobbyListerner = updateListerner;
    }



    /**
     * Resets all six seat icons on the button for that table to grey; does nothing when no button
     * maps to the id.
     */
    public void resetPlayerIconsOnTableBtn(String tableId) {
        View tableView = getActiveTableView(tableId);
        if (tableView != null) {
            ImageView imageUser2 = tableView.findViewById(R.id.table_user_2);
            ImageView imageUser3 = tableView.findViewById(R.id.table_user_3);
            ImageView imageUser4 = tableView.findViewById(R.id.table_user_4);
            ImageView imageUser5 = tableView.findViewById(R.id.table_user_5);
            ImageView imageUser6 = tableView.findViewById(R.id.table_user_6);
            ImageView imageUser1 = tableView.findViewById(R.id.table_user_1);
            imageUser1.setImageResource(R.drawable.rummy_table_grey_circle);
            imageUser2.setImageResource(R.drawable.rummy_table_grey_circle);
            imageUser3.setImageResource(R.drawable.rummy_table_grey_circle);
            imageUser4.setImageResource(R.drawable.rummy_table_grey_circle);
            imageUser5.setImageResource(R.drawable.rummy_table_grey_circle);
            imageUser6.setImageResource(R.drawable.rummy_table_grey_circle);
        }
    }

    /**
     * Updates the button chosen by getActiveTableView. The label drops the first two characters of
     * the id, so "TB1234" shows "1234", and the id needs at least two characters.
     */
    public void setGameTableBtnUI(String tableId, RummyGamePlayer player, int withPlayersCount, boolean isColorGrey) {
        View tableView = getActiveTableView(tableId);
        if (tableView == null) {
            return;
        }

        TextView textView = tableView.findViewById(R.id.tableIdButton);
        textView.setText(tableId.substring(2));
        ImageView imageUser1 = tableView.findViewById(R.id.table_user_1);
        ImageView imageUser2 = tableView.findViewById(R.id.table_user_2);
        ImageView imageUser3 = tableView.findViewById(R.id.table_user_3);
        ImageView imageUser4 = tableView.findViewById(R.id.table_user_4);
        ImageView imageUser5 = tableView.findViewById(R.id.table_user_5);
        ImageView imageUser6 = tableView.findViewById(R.id.table_user_6);

        // A two-player table keeps only seats 1 and 4 visible. A six-player table shows all six
        // seats. Any other count leaves visibility as it was.
        if (withPlayersCount == 2) {
            imageUser2.setVisibility(View.INVISIBLE);
            imageUser3.setVisibility(View.INVISIBLE);
            imageUser5.setVisibility(View.INVISIBLE);
            imageUser6.setVisibility(View.INVISIBLE);
        } else if (withPlayersCount == 6) {
            imageUser2.setVisibility(View.VISIBLE);
            imageUser3.setVisibility(View.VISIBLE);
            imageUser5.setVisibility(View.VISIBLE);
            imageUser6.setVisibility(View.VISIBLE);
        }

        // The seat string must parse as an integer, or Integer.parseInt throws. Seats outside 1–6
        // change nothing. The seat turns grey when isColorGrey is true and orange otherwise.
        switch (Integer.parseInt(player.getSeat())) {
            case 1:
                if (isColorGrey) {
                    imageUser1.setImageResource(R.drawable.rummy_table_grey_circle);
                } else {
                    imageUser1.setImageResource(R.drawable.rummy_table_orange_circle);
                }
                break;
            case 2:
                if (isColorGrey) {
                    imageUser2.setImageResource(R.drawable.rummy_table_grey_circle);
                } else {
                    imageUser2.setImageResource(R.drawable.rummy_table_orange_circle);
                }
                break;
            case 3:
                if (isColorGrey) {
                    imageUser3.setImageResource(R.drawable.rummy_table_grey_circle);
                } else {
                    imageUser3.setImageResource(R.drawable.rummy_table_orange_circle);
                }
                break;
            case 4:
                if (isColorGrey) {
                    imageUser4.setImageResource(R.drawable.rummy_table_grey_circle);
                } else {
                    imageUser4.setImageResource(R.drawable.rummy_table_orange_circle);
                }
                break;
            case 5:
                if (isColorGrey) {
                    imageUser5.setImageResource(R.drawable.rummy_table_grey_circle);
                } else {
                    imageUser5.setImageResource(R.drawable.rummy_table_orange_circle);
                }
                break;
            case 6:
                if (isColorGrey) {
                    imageUser6.setImageResource(R.drawable.rummy_table_grey_circle);
                } else {
                    imageUser6.setImageResource(R.drawable.rummy_table_orange_circle);
                }
                break;
        }
    }

    /**
     * With one joined table the first button is returned whatever the id is. With two, the first
     * button is returned only on a case-insensitive match with the first id, and every other id,
     * even an unknown one, maps to the second button. Zero or more than two tables give null.
     */
    private View getActiveTableView(String tableId){
        List<String> joinRoom = mApplication.getJoinedTableIds();
        if (joinRoom.size() == 0) {
            return null;
        } else if (joinRoom.size() == 1) {
            return ll_joined_table_btn;
        } else if (joinRoom.size() == 2) {
            if(joinRoom.get(0).equalsIgnoreCase(tableId)){
                return ll_joined_table_btn;
            }else {
                return ll_joined_table_btn1;
            }
        }
        return null;
     }

}
