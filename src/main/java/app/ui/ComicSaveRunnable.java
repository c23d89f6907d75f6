/*
 * Finishes a comic save: it optionally swaps a newly written file in for the original, then
 * switches the progress views to their done state. When replace is set, the original is renamed to
 * a .bak copy and the file at path is moved onto the original's name. The .bak is then deleted
 * unless keepBackup is set. Each failed step reports through task.showError and returns, leaving
 * the progress views unchanged. Without replace nothing on disk changes and only the views are
 * updated.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.ComicEditorNewActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.download2.ReaderUtils;

import java.io.File;

public final class ComicSaveRunnable implements Runnable {

    public final ImportProgressUi task;
    public final boolean replace;
    public final boolean keepBackup;
    public final String path;
    public final LinearProgressIndicator progress;
    public final TextView title;
    public final ImageView icon;
    public final TextView text;
    public final TextView result;
    public final MaterialButton primary;
    public final MaterialButton secondary;
    public final View root;

    public ComicSaveRunnable(ImportProgressUi task, boolean replace, boolean keepbak, String path, LinearProgressIndicator progress, TextView title, ImageView icon, TextView text, TextView result, MaterialButton primary, MaterialButton secondary, View root) {
        this.task = task;
        this.replace = replace;
        this.keepBackup = keepbak;
        this.path = path;
        this.progress = progress;
        this.title = title;
        this.icon = icon;
        this.text = text;
        this.result = result;
        this.primary = primary;
        this.secondary = secondary;
        this.root = root;
    }

    @Override
    public final void run() {
        ImportProgressUi task = this.task;
        boolean replace = this.replace;
        String path = this.path;
        if (!replace) {
            task.getClass();
        } else {
            ComicEditorNewActivity activity = task.activity;
            File file = activity.fileHeader.toFile();
            String message;
            // Checked first, so a read-only original fails before anything is renamed.
            if (!file.canWrite()) {
                message = "Could not modify original file. The file is not writable.";
                task.showError(message);
                return;
            } else if (!file.renameTo(new File(file.getAbsolutePath() + ".bak"))) {
                task.showError("Could not create backup file. The file is not writable.");
                return;
            } else {
                // The new file takes the original's name in the original's folder.
                File destFile = new File(file.getParent(), file.getName());
                if (destFile.exists()) {
                    message = "Could not create file. There's already a file with same name in the same location. Name: " + destFile.getName();
                    task.showError(message);
                    return;
                } else if (!new File(path).renameTo(destFile)) {
                    task.showError("Could not create backup file. The file is not writable.");
                    return;
                }
                // Without keepBackup, the .bak is deleted only once the new file is in place, so a
                // failure before that leaves the original as the .bak.
                if (!keepBackup && !new File(file.getAbsolutePath() + ".bak").delete()) {
                    message = "Could not delete original file. The file is not writable.";
                    task.showError(message);
                    return;
                }
            }
        }
        // Done state: progress bar full, title and icon shown, result showing path, primary button
        // relabelled and secondary button shown.
        progress.setProgress(100);
        title.setVisibility(View.VISIBLE);
        icon.setVisibility(View.VISIBLE);
        text.setText(2131952176);
        TextView result = this.result;
        result.setVisibility(View.VISIBLE);
        result.setText(path);
        primary.setText(2131952504);
        secondary.setVisibility(View.VISIBLE);
        ReaderUtils.collapseViewScaled(root.findViewById(2131363226));
    }
}
