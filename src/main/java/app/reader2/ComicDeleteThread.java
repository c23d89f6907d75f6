/*
 * Runs on its own thread to drop one comic whose file has vanished: it reads entry index of the
 * loader's comicBooks and, only if that path is no longer a regular file, removes it from the app
 * list and the library, marks the loader changed and deletes the cover file.
 */
package app.reader2;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import java.io.File;

public final class ComicDeleteThread extends Thread {

   public final LibraryUpdateTask loader;
   public final int index;

   public ComicDeleteThread(LibraryUpdateTask loader, int index) {
      this.loader = loader;
      this.index = index;
   }

   @Override
   public final void run() {
      LibraryUpdateTask loader = this.loader;
      ComicBookData data = loader.comicBooks.get(index);
      if (!data.getFile().isFile()) {
         // A failure at any step is swallowed, so every step after it is skipped without notice.
         try {
            KuroReaderApp app = KuroReaderApp.getInstance();
            app.ensureLoaded();
            app.comics.remove(data);
            KuroReaderApp.getInstance().comicLibrary.deleteComic(data.id, data.filepath + File.separatorChar + data.FILENAME);
            loader.changed = true;
            new File(data.cover).delete();
         } catch (Exception ignored) {}
      }
   }
}
