/*
 * Storage-access screen for Android 11 and later. onCreate lays out a resync button and a vertical
 * list of storage items. requestStorageAccess first checks whether the chosen path is a volume
 * root or its Download, Android/obb or Android/data folder. If so, it shows a warning snackbar
 * whose action passes the path to an ActionClickListener. Otherwise it opens the system
 * document-tree picker at that path and hands the result to a PermissionActionCallback. Pressing
 * back opens FlexMainActivity and closes this screen.
 */
package br.com.telbetix.leitor_manga.activities;

import app.callbacks.PermissionActionCallback;

import app.reader.ActionClickListener;
import app.download2.ForegroundActivityTracker;
import app.download2.InsetsHelper;
import app.download2.ReaderUtils;
import app.download2.StorageEntry;
import app.ui.SetupAdapter;
import app.ui3.BaseActivity;

import dialogs.AppSnackbar;

import status.ComicStatusHelper;

import app.documents.DocumentFileUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

import com.google.android.gms.internal.auth.n_2;
import com.google.android.material.snackbar.SnackbarContentLayout;

import java.util.ArrayList;
import java.util.List;

public class SAFMigrationAndroid11Activity extends BaseActivity {
   public static final int ZERO_VALUE = 0;
   public RecyclerView storageRecyclerView;
   public SetupAdapter storageAdapter;

   @Override
   public final void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(2131558436);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
         View content = this.findViewById(android.R.id.content);
         content.setBackgroundColor(ReaderUtils.resolveThemeColor(this, 2130970031));
         ReaderUtils.applyViewState(content, null, InsetsHelper.create());
      }

      CircleButton btnResync = this.findViewById(2131362169);
      btnResync.setOnClickListener(new app.reader.buttons.ActionClickListener(11, this));

      // Orientation 1 is vertical, not reversed.
      storageRecyclerView = this.findViewById(2131363225);
      storageRecyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));

      n_2 holder = new n_2(19);
      storageAdapter = new SetupAdapter(this);
      storageAdapter.items = (ArrayList) holder.b;
      storageRecyclerView.setAdapter(storageAdapter);
   }

   /**
    * When skipCheck is true, or the device runs below API 30, the blocked-path check is skipped
    * and the picker opens directly.
    */
   public final void requestStorageAccess(String initialPath, boolean skipCheck) {
      if (!skipCheck && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
         final Context mContext = KuroReaderApp.getInstance().getApplicationContext();
         List<StorageEntry> volumes = new ArrayList<>();
         StorageManager storageManager = mContext.getSystemService(StorageManager.class);
         try {
            // Volumes with no directory are skipped. An exception while listing ends the loop and
            // keeps the entries collected so far; if there are none, the picker opens.
            for (StorageVolume volume : storageManager.getStorageVolumes()) {
               if (volume.getDirectory() == null) {
                  continue;
               }
               StorageEntry storage = new StorageEntry();
               storage.path = volume.getDirectory().getAbsolutePath();
               storage.description = volume.getDescription(mContext);
               storage.mounted = volume.isRemovable();
               storage.selected = volume.isPrimary();
               storage.volume = volume;
               volumes.add(storage);
            }
         } catch (Exception ignored) {
         }

         // Matching is exact string equality: for a volume at /storage/emulated/0,
         // "/storage/emulated/0/Download" matches but "/storage/emulated/0/Download/" does not.
         for (StorageEntry vol : volumes) {
            if (initialPath.equals(vol.path + "/Download")
               || initialPath.equals(vol.path + "/Android/obb")
               || initialPath.equals(vol.path + "/Android/data")
               || initialPath.equals(vol.path)) {

               String line1 = getString(2131952676);
               String line2 = getString(2131952677);
               String line3 = getString(2131952678);
               String line4 = getString(2131952679);
               String dialogMessage = ComicStatusHelper.join(new StringBuilder().append(line1).append("\n")
                  .append(line2).append("\n").append(line3), "\n\n", line4);

               final View activityView = this.findViewById(2131363345);
               // Walk up the hierarchy to find a parent the snackbar can attach to
               ViewGroup parent = null;
               View view = activityView;
               // Climbs toward the root and stops at the first CoordinatorLayout or at the content
               // FrameLayout; any other FrameLayout is remembered, so the outermost one passed on
               // the way is kept if neither stop is found.
               while (true) {
                  if (view instanceof CoordinatorLayout) {
                     parent = (ViewGroup) view;
                     break;
                  }
                  if (view instanceof FrameLayout) {
                     if (view.getId() == android.R.id.content) {
                        parent = (ViewGroup) view;
                        break;
                     }
                     parent = (ViewGroup) view;
                  }
                  if (view != null) {
                     ViewParent vp = view.getParent();
                     view = vp instanceof View ? (View) vp : null;
                  } else {
                     view = null;
                  }
                  if (view == null) break;
               }

               if (parent == null) {
                  throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
               }

               Context context = parent.getContext();
               LayoutInflater inflater = LayoutInflater.from(context);
               final int[] attrs = AppSnackbar.ATTRS;
               TypedArray ta = context.obtainStyledAttributes(attrs);
               // A value of -1 means the theme does not define that attribute, and the alternate
               // layout is inflated only when both attributes resolve.
               int topLevelId = ta.getResourceId(0, -1);
               int innerId = ta.getResourceId(1, -1);
               ta.recycle();
               SnackbarContentLayout content;
               if (topLevelId != -1 && innerId != -1) {
                  content = (SnackbarContentLayout) inflater.inflate(2131558670, parent, false);
               } else {
                  content = (SnackbarContentLayout) inflater.inflate(2131558493, parent, false);
               }

               final AppSnackbar snackbar = new AppSnackbar(context, parent, content, content);
               ViewGroup layout = snackbar.contentView;
               ((SnackbarContentLayout) layout.getChildAt(0)).getMessageView().setText(dialogMessage);
               // -2 is the value Material uses for LENGTH_INDEFINITE.
               snackbar.duration = -2;
               ((SnackbarContentLayout) layout.getChildAt(0)).setMaxInlineActionWidth(50);

               final ActionClickListener clicker = new ActionClickListener(this, 8, initialPath);
               CharSequence cs = context.getText(2131952670);
               Button actionView = ((SnackbarContentLayout) layout.getChildAt(0)).getActionView();
               // An empty action text hides the button, clears its listener and marks the snackbar
               // as having no action.
               if (TextUtils.isEmpty(cs)) {
                  actionView.setVisibility(View.GONE);
                  actionView.setOnClickListener(null);
                  snackbar.hasAction = false;
               } else {
                  snackbar.hasAction = true;
                  actionView.setVisibility(View.VISIBLE);
                  actionView.setText(cs);
                  actionView.setOnClickListener(snackbar.actionClick(clicker));
               }
               snackbar.show();
               // Returning here means a blocked path never reaches the picker, and only the first
               // matching volume is used.
               return;
            }
         }
      }
      // The tree picker asks for read and write grants, shows only local storage, and passes the
      // extra that shows internal storage.
      final Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
      intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
         Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
      intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
      // An initial location is set only on API 26 and above, and only when a URI can be built from
      // the path.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         String uriStr = DocumentFileUtils.getInitialUri(initialPath);
         if (uriStr != null) {
            intent.putExtra("android.provider.extra.INITIAL_URI", Uri.parse(uriStr));
         }
      }
      // The picker is launched from the foreground activity's lifecycleHelper rather than this
      // one's, so that activity must be a BaseActivity for the cast to succeed.
      final Activity activity = ForegroundActivityTracker.getInstance().getCurrentActivity();
      ((BaseActivity) activity).lifecycleHelper.launch(intent,
         new PermissionActionCallback(this, 11, initialPath));
   }

   @Override
   public final void onBackPressed() {
      // Back opens the main activity and then finishes this screen instead of only returning to
      // the previous one.
      startActivity(new Intent(this, FlexMainActivity.class));
      finish();
   }
}
