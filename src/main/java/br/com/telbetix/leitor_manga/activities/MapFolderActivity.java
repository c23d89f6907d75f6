/*
 * Sets up a folder-picking screen. The folder selector view gets a click dispatcher and a listener
 * for path changes, and the app folder under the primary volume's Pictures directory is created if
 * it is missing. The embedded file-picker fragment then gets a new PageFetcher aimed at its
 * current target, along with an icon and a title, and its empty view is hidden.
 */
package br.com.telbetix.leitor_manga.activities;

import callbacks.SaveImagePathListener;

import app.comic.model.FileHeader;
import app.comic.page.PageFetcher;
import app.download2.ReaderUtils;
import app.ui3.BaseActivity;
import app.ui5.ClickDispatcher;

import status.ComicStatusHelper;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePicker;
import br.com.telbetix.leitor_manga.views.widget.FolderSelectorView;

import mapping.GridTypeMapper;

import java.io.File;

public class MapFolderActivity extends BaseActivity {
   @Override
   public final void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(2131558594);

      var folderView = (FolderSelectorView) this.findViewById(2131362586);
      folderView.setOnClickListener(new ClickDispatcher(folderView, 1, this));
      // The path is the primary volume's id, then "/", the Pictures directory name, and "/Kuro
      // Reader".
      String path = ComicStatusHelper.join(GridTypeMapper.concat(ReaderUtils.getPrimaryVolume(this).id, "/"), Environment.DIRECTORY_PICTURES, "/Kuro Reader");
      File folder = new File(path);
      // mkdirs reports most failures by returning false, which is not checked, so the catch only
      // covers thrown exceptions.
      if (!folder.exists()) try {
         new File(path).mkdirs();
      } catch (Exception e) {
         e.printStackTrace();
      }
      folderView.setOnPathChangeListener(new SaveImagePathListener(8));

      var filePicker = (AdvancedFilePicker.LayoutFragment) this.getSupportFragmentManager()
         .findFragmentById(2131362587);
      PageFetcher fetcher = new PageFetcher();
      fetcher.target = filePicker.getCurrentTarget();
      filePicker.pageFetcher = fetcher;
      FileHeader.fromPath("/", true);
      filePicker.iconView.setImageResource(2131231018);
      filePicker.titleView.setText(2131952259);
      filePicker.emptyView.setVisibility(View.GONE);
   }
}
