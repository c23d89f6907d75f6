/*
 * Starts the storage permission flows of PermissionManagerActivity. Action 0 opens the
 * all-files-access settings page for this package through the activity's lifecycleHelper, with a
 * MultiCallback of kind 10 receiving the result. Any other action requests the read and write
 * external storage permissions at runtime.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.dispatch2.MultiModeHolder;
import app.download.MultiCallback;
import br.com.telbetix.leitor_manga.PermissionManagerActivity;

public final class PermissionClickListener
implements View.OnClickListener {
    public final int action;
    public final PermissionManagerActivity activity;

    public PermissionClickListener(PermissionManagerActivity permissionManagerActivity, int n5) {
        this.action = n5;
        this.activity = permissionManagerActivity;
    }

    @Override
    public final void onClick(View view) {
        PermissionManagerActivity permissionManagerActivity = this.activity;
        switch (this.action) {
            default: {
                int n6 = PermissionManagerActivity.FLAG_NONE;
                // Request code 102 identifies this request when the activity receives the
                // permission results.
                permissionManagerActivity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 102);
                return;
            }
            case 0: 
        }
        int n5 = PermissionManagerActivity.FLAG_NONE;
        MultiModeHolder lifecycleHelper = permissionManagerActivity.lifecycleHelper;
        try {
            Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
            intent.addCategory("android.intent.category.DEFAULT");
            // The data URI has the form package:<package name>, which points the settings screen
            // at this app.
            Uri uri = Uri.parse("package:" + permissionManagerActivity.getApplicationContext().getPackageName());
            intent.setData(uri);
            lifecycleHelper.launchForResult(intent, new MultiCallback(10, permissionManagerActivity));
        }
        catch (Exception exception) {
            // Fall back to the general all-files-access settings screen
            Intent intent = new Intent();
            intent.setAction("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
            // This fallback launch is outside any try, so an exception here reaches the caller.
            lifecycleHelper.launchForResult(intent, new MultiCallback(10, permissionManagerActivity));
        }
    }
}
