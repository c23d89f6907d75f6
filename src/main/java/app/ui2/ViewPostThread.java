/*
 * Hands work for one comic row back to the UI thread by posting to the holder's views. Kinds 0 and
 * 1 post a DispatchRunnable carrying this thread to the root view, and skip it when root is null.
 * Other kinds post bindProgress for the comic to the progress bar and ignore any exception.
 */
package app.ui2;

import android.view.View;

import app.comic.holder.ComicBookHolder;
import app.pager.DispatchRunnable;

import br.com.telbetix.leitor_manga.comic.ComicBookData;

public final class ViewPostThread extends Thread {
   public final ComicBookData comic;
   public final ComicBookHolder host;
   public final int kind;

   public ViewPostThread(ComicBookHolder host, ComicBookData comic, int kind) {
      this.kind = kind;
      this.host = host;
      this.comic = comic;
   }

   @Override
   public final void run() {
      View view;
      switch(this.kind) {
      case 0:
         view = this.host.root;
         if (view != null) {
            view.post(new DispatchRunnable(15, this));
         }

         return;
      case 1:
         view = this.host.root;
         if (view != null) {
            view.post(new DispatchRunnable(16, this));
         }

         return;
      default:
         try {
            this.host.progressBar.post(() -> this.host.bindProgress(this.comic));
         } catch (Exception e) {
         }
      }
   }
}
