/*
 * Shows a screen whose three views share one ActionClickListener, so taps on any of them reach the
 * same handler. Choosing the toolbar home item closes the screen.
 */
package br.com.telbetix.leitor_manga;

import android.os.Bundle;
import android.view.MenuItem;

import app.reader.buttons.ActionClickListener;
import app.ui3.BaseActivity;

public class SupportProActivity extends BaseActivity {
    /**
     * One listener instance is built with the activity and reused for all three views, rather than
     * creating one per view.
     */
    public final ActionClickListener clickListener = new ActionClickListener(7, this);
    public static final int DEFAULT_MODE = 0;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131558602);
        this.findViewById(2131362033).setOnClickListener(clickListener);
        this.findViewById(2131362083).setOnClickListener(clickListener);
        this.findViewById(2131362089).setOnClickListener(clickListener);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the activity, but the item is still passed to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
