package app.dispatch;

import android.view.View;

import app.comic.ComicGroup;
import app.comic.holder.ComicItemHolder;
import app.files.FileCloser;
import app.reader.TaskThread;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.ComicGridFragment;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;
import br.com.telbetix.leitor_manga.fragment.ComicContentFragment;

import app.comic.model.FileHeader;

import java.util.ArrayList;

/**
 * Small UI-thread jobs posted by background tasks; kind picks the job and the type of target:
 * 5 (a TaskThread of a flex ReaderFragment) sets up previous/next-file navigation from the
 * app-wide pending list, 10 redraws a view, 22 scrolls a ComicContentFragment's list to its
 * gridSize position, 28 (a TaskThread of a ComicItemHolder) shows the comic's reading progress,
 * -1 makes a group the grid fragment's current folder. Other kinds (29: a bottom sheet's settling
 * step, which the behaviour runs itself) do nothing.
 */
public final class UiThreadJob implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public UiThreadJob(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.payload = null;
    }

    public UiThreadJob(ComicGridFragment fragment, ComicGroup group) {
        this.kind = -1;
        this.target = fragment;
        this.payload = group;
    }

    @Override
    public void run() {
        switch (kind) {
            case -1:
                ((ComicGridFragment) target).toolbarHost = (ComicGroup) payload;
                break;
            case 5: {
                ReaderFragment fragment = (ReaderFragment) ((TaskThread) target).target;
                ArrayList comics = KuroReaderApp.getInstance().pendingComics;
                if (comics != null) {
                    // Same index handling as when the reader opens with the pending list present.
                    fragment.currentIndex = KuroReaderApp.getInstance().lastOpenedIndex;
                    if (fragment.currentIndex == -1) {
                        fragment.currentIndex = comics.indexOf(fragment.fileHeader);
                    }
                    KuroReaderApp.getInstance().lastOpenedIndex = fragment.currentIndex;
                    if (fragment.currentIndex != -1) {
                        fragment.hasNavigationList = true;
                        if (fragment.currentIndex != 0) {
                            fragment.prevFile = (FileHeader) comics.get(fragment.currentIndex - 1);
                        }
                        if (fragment.currentIndex < comics.size() - 1) {
                            fragment.nextFile = (FileHeader) comics.get(fragment.currentIndex + 1);
                        }
                        FileCloser.register(fragment.activity);
                    }
                }
                fragment.updateNavButtons();
                break;
            }
            case 10:
                ((View) target).invalidate();
                break;
            case 22: {
                ComicContentFragment fragment = (ComicContentFragment) target;
                if (fragment.recyclerView != null) {
                    fragment.recyclerView.scrollToPosition(fragment.gridSize);
                }
                break;
            }
            case 28: {
                TaskThread task = (TaskThread) target;
                ComicItemHolder holder = (ComicItemHolder) task.target;
                ComicBookData comic = (ComicBookData) task.payload;
                if (holder.progressBar != null && comic != null) {
                    holder.progressBar.setMax(comic.numPages);
                    holder.progressBar.setProgress(comic.savedPage);
                }
                break;
            }
            default:
                break;
        }
    }
}
