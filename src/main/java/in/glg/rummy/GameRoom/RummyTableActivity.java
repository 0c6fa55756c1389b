package in.glg.rummy.GameRoom;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.activities.RummyBaseActivity;
import in.glg.rummy.models.RummyTable;
import in.glg.rummy.utils.RummyUtils;

/**
 * The table screen. Opened by the lobby's join (extras tableId, iamBack, table, tables), by a
 * tournament's request_join_table (tableId, gameType, tourneyId), and without extras by the
 * tables tab and the joined-table buttons, which then pick a joined table.
 */
public class RummyTableActivity extends RummyBaseActivity {
    private String tableId;
    private boolean iamBack;
    private RummyTable table;
    private List<RummyTable> tables;
    private String gameType;
    private String tourneyId;
    private TextView tableIdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tableIdView = new TextView(this);
        tableIdView.setId(R.id.tv_table_activity_id);
        tableIdView.setTextColor(getResources().getColor(R.color.rummy_white));
        ((FrameLayout) findViewById(R.id.table_content_frame))
                .addView(tableIdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        readExtras(getIntent());
    }

    /** REORDER_TO_FRONT brings this screen back with the intent of the new join. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readExtras(intent);
    }

    @SuppressWarnings("unchecked")
    private void readExtras(Intent intent) {
        String id = intent.getStringExtra("tableId");
        if (id == null) {
            id = tableId != null ? tableId : selectedJoinedTable();
        }
        tableId = id;
        iamBack = intent.getBooleanExtra("iamBack", false);
        if (intent.hasExtra("table")) {
            table = (RummyTable) intent.getSerializableExtra("table");
        }
        if (intent.hasExtra("tables")) {
            tables = (List<RummyTable>) intent.getSerializableExtra("tables");
        }
        gameType = intent.getStringExtra("gameType");
        tourneyId = intent.getStringExtra("tourneyId");
        tableIdView.setText(getString(R.string.rummy_table_title, tableId));
    }

    /** The joined table of the home screen's button that was tapped ("1" or "2"); the first by default. */
    private String selectedJoinedTable() {
        List<String> joined = RummyApplication.getInstance().getJoinedTableIds();
        if (joined.isEmpty()) {
            return null;
        }
        int index = "2".equals(RummyUtils.fragment_id_selected_from_lobby) && joined.size() > 1 ? 1 : 0;
        return joined.get(index);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.rummy_activity_table;
    }

    /** The table screen has no toolbar. */
    @Override
    protected int getToolbarResource() {
        return 0;
    }

    @Override
    public void launchFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.table_content_frame, fragment, tag)
                .commitAllowingStateLoss();
    }
}
