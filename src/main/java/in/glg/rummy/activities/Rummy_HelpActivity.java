/*
 * Shows the rules layout and goes back to the screen that opened it when the back button finishes
 * the activity.
 */
package in.glg.rummy.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import in.glg.rummy.R;

/** The rules of the game, opened from the lobby's help button. */
public class Rummy_HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rummy_activity_help);
        findViewById(R.id.help_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing pops this screen; no result is sent back.
                finish();
            }
        });
    }
}
