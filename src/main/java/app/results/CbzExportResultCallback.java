package app.results;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;

import app.download2.RefreshListener;
import app.ui.BackgroundTask;
import app.ui.ImportProgressUi;
import app.ui.PageExporter;

import br.com.telbetix.leitor_manga.ComicEditorNewActivity;

/**
 * Result of an activity started for a result, chosen by kind; target and extra are what that kind
 * works on.
 * 4: the document the comic editor asked the system picker to create for a CBZ export (target the
 * ComicEditorNewActivity, extra its ImportProgressUi). The pages are written into the picked
 * document like the other export targets do; a cancelled picker shows that in the progress panel.
 */
public final class CbzExportResultCallback implements RefreshListener {
    public final Object target;
    public final int kind;
    public final Object extra;

    public CbzExportResultCallback(Object target, int kind, Object extra) {
        this.target = target;
        this.kind = kind;
        this.extra = extra;
    }

    @Override
    public void onResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        ComicEditorNewActivity activity = (ComicEditorNewActivity) this.target;
        ImportProgressUi progressUi = (ImportProgressUi) this.extra;
        Intent data = activityResult.getData();
        Uri documentUri = data == null ? null : data.getData();
        if (activityResult.getResultCode() != Activity.RESULT_OK || documentUri == null) {
            progressUi.showError(activity.getString(android.R.string.cancel));
            return;
        }
        PageExporter exporter = new PageExporter(activity, activity.comicData, activity.comicInfo, documentUri);
        activity.saveState = exporter;
        exporter.Exception = progressUi;
        new BackgroundTask(1, exporter).start();
    }
}
