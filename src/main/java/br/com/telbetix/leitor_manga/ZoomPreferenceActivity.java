/*
 * Shows a single preference layout; this class adds nothing beyond setting that content view.
 */
package br.com.telbetix.leitor_manga;

import android.os.Bundle;

import app.ui3.BaseActivity;

public class ZoomPreferenceActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131558750);
    }
}
