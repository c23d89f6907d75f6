package br.com.telbetix.leitor_manga.flex_layout;

import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import app.comic.model.DirectoryLoadThread;
import app.comic.model.ServerAccount;
import app.dialogs.DialogUtils;
import app.ui.BackgroundTask;
import app.ui5.ClickDispatcher;
import app.ui6.FileScanFragment;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;

import java.io.File;
import java.util.HashSet;

import smb.ErrorCodeException;
import smb.NetworkScanThread;

import smb.ServerConfigFragment;

import task.Task;

import tasks.FailureCallback;
import tasks.SuccessCallback;
import tasks.TaskCallback;
import tasks.TaskListenerWrapper;

/**
 * A UI step posted with a target and a payload; kind picks the step and the types:
 * 0 LibraryFlexFragment + String: the item count label shows the text.
 * 1 LibraryFlexFragment + comics removed elsewhere: the library list is built again.
 * 3 DirectoryLoadThread + ErrorCodeException: the folder could not be listed; the picker stops
 * refreshing and the error is shown (only for the picker's latest load).
 * 4/5/6 TaskListenerWrapper + Task: its completion / failure / success callback runs.
 * 8 NetworkScanThread + ServerAccount: the server answered; it is saved and the form closes.
 * 9 NetworkScanThread + ErrorCodeException: the error is shown and the form can be saved again.
 * 10 BackgroundTask (FileScanFragment's scan) + HashSet of paths: the scan result is shown and
 * the ok button, now enabled, deletes those files (ClickDispatcher kind 8).
 * 11 app.ui2.BackgroundTask (a preview that failed) + its retry button: the button hides and
 * the same job runs again on a new thread.
 */
public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object payload;

    public DispatchRunnable(Object target, int kind, Object payload) {
        this.target = target;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                LibraryFlexFragment fragment = (LibraryFlexFragment) target;
                View root = fragment.rootView != null ? fragment.rootView : fragment.getView();
                if (root != null && root.findViewById(R.id.count_items) instanceof TextView) {
                    ((TextView) root.findViewById(R.id.count_items)).setText((String) payload);
                }
                return;
            }
            case 1:
                ((LibraryFlexFragment) target).reloadContent();
                return;
            case 3: {
                DirectoryLoadThread thread = (DirectoryLoadThread) target;
                if (thread.startedAt != thread.browser.lastLoadTime) {
                    return;
                }
                thread.browser.refreshLayout.setRefreshing(false);
                if (thread.browser.getContext() != null) {
                    DialogUtils.showMessage(thread.browser.getContext(), R.drawable.ic_error_40px,
                            thread.browser.getString(R.string.error), ((Exception) payload).getMessage());
                }
                return;
            }
            case 4: {
                TaskListenerWrapper wrapper = (TaskListenerWrapper) target;
                synchronized (wrapper.lock) {
                    if (wrapper.listener != null) {
                        ((TaskCallback) wrapper.listener).onTaskDone((Task) payload);
                    }
                }
                return;
            }
            case 5: {
                TaskListenerWrapper wrapper = (TaskListenerWrapper) target;
                synchronized (wrapper.lock) {
                    if (wrapper.listener != null) {
                        ((FailureCallback) wrapper.listener).onFailure(((Task) payload).exception);
                    }
                }
                return;
            }
            case 6: {
                TaskListenerWrapper wrapper = (TaskListenerWrapper) target;
                synchronized (wrapper.lock) {
                    if (wrapper.listener != null) {
                        ((SuccessCallback) wrapper.listener).onSuccess(((Task) payload).result);
                    }
                }
                return;
            }
            case 8: {
                ServerConfigFragment owner = ((NetworkScanThread) target).owner;
                KuroReaderApp.getInstance().comicLibrary.insertConnection((ServerAccount) payload);
                // The fragment's dismiss listener refreshes the server list.
                owner.dismiss();
                return;
            }
            case 9: {
                ServerConfigFragment owner = ((NetworkScanThread) target).owner;
                if (owner.getContext() != null) {
                    DialogUtils.showMessage(owner.getContext(), R.drawable.ic_error_40px,
                            owner.getString(R.string.error), owner.getString(ErrorCodeException.messageRes(((ErrorCodeException) payload).code)));
                }
                owner.saveButton.setEnabled(true);
                owner.saveButton.setText(R.string.lay_btn_add_server);
                owner.setCancelable(true);
                return;
            }
            case 10: {
                FileScanFragment fragment = (FileScanFragment) ((BackgroundTask) target).obj;
                HashSet files = (HashSet) payload;
                if (fragment.rootView == null) {
                    return;
                }
                long total = 0L;
                for (Object path : files) {
                    total += new File((String) path).length();
                }
                // e.g. "12 files, 340 MB"
                View summary = fragment.rootView.findViewById(R.id.click_dispatcher_text_2);
                if (summary instanceof TextView) {
                    ((TextView) summary).setText(files.size() + " · " + Formatter.formatFileSize(fragment.rootView.getContext(), total));
                }
                if (fragment.progressIndicator != null) {
                    fragment.progressIndicator.setIndeterminate(false);
                    fragment.progressIndicator.setProgress(0);
                }
                fragment.cancelButton.setEnabled(!files.isEmpty());
                fragment.cancelButton.setOnClickListener(new ClickDispatcher(this, 8, files));
                return;
            }
            default: {
                app.ui2.BackgroundTask failed = (app.ui2.BackgroundTask) target;
                ((View) payload).setVisibility(View.GONE);
                new app.ui2.BackgroundTask(failed.owner, failed.data, failed.file, failed.kind).start();
                return;
            }
        }
    }
}
