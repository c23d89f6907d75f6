/*
 * Stateless static helpers that each forward one call to a platform or library API: content-URI
 * triggers and delays on a JobInfo.Builder, a LocaleList, drag-and-drop permission and start, a
 * storage-volume access intent, Map.putIfAbsent for list or set values, and a fixed progress
 * value. Nothing is kept between calls, so they can run in any order.
 */
package app.reader;


import android.app.job.JobInfo;
import android.content.Intent;
import android.net.Uri;
import android.os.LocaleList;
import android.os.storage.StorageVolume;
import android.view.DragEvent;
import android.view.View;

import br.com.telbetix.leitor_manga.FlexMainActivity;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

public abstract class ApiCompat {
    public static void addTriggerContentUri(JobInfo.Builder builder, JobInfo.TriggerContentUri triggerContentUri) {
        builder.addTriggerContentUri(triggerContentUri);
    }

    public static JobInfo.TriggerContentUri createTriggerContentUri(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    public static void setTriggerMaxDelay(JobInfo.Builder builder, long delayMs) {
        builder.setTriggerContentMaxDelay(delayMs);
    }

    public static void setTriggerUpdateDelay(JobInfo.Builder builder, long delayMs) {
        builder.setTriggerContentUpdateDelay(delayMs);
    }

    public static LocaleList createLocaleList(Locale[] locales) {
        return new LocaleList(locales);
    }

    public static void requestDragPermissions(FlexMainActivity activity, DragEvent event) {
        activity.requestDragAndDropPermissions(event);
    }

    /**
     * putIfAbsent leaves an existing entry in place and drops the given list; the raw Map type
     * means the value type is not checked.
     */
    public static void putListIfAbsent(Map map, Integer key, ArrayList value) {
        map.putIfAbsent(key, value);
    }

    public static void putSetIfAbsent(HashMap map, Integer key, HashSet value) {
        map.putIfAbsent(key, value);
    }

    public static void startDragAndDrop(View view, View.DragShadowBuilder shadowBuilder, Object localState) {
        // A null ClipData and flags 0 (no DRAG_FLAG_GLOBAL) make this a local drag, so receivers
        // get only localState through DragEvent.getLocalState.
        view.startDragAndDrop(null, shadowBuilder, localState, 0);
    }

    public static void startDragAndDropCompat(View view, View.DragShadowBuilder shadowBuilder, Object localState) {
        view.startDragAndDrop(null, shadowBuilder, localState, 0);
    }

    public static Intent createAccessIntent(StorageVolume volume) {
        // A null directory name asks for the whole volume; the returned intent may be null and is
        // handed back unchanged.
        return volume.createAccessIntent(null);
    }

    public static void showDefaultProgress(LinearProgressIndicator indicator) {
        // Sets a fixed value of 30 with animation turned off.
        indicator.setProgress(30, false);
    }

    public static void noop() { }

    public static void placeholder() { }
}
