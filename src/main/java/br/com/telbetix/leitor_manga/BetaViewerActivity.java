/*
 * Hosts one viewer fragment in a frame built in code and decides what the back key does. If the
 * fragment back stack has entries, back pops it. Otherwise, for each viewer fragment found, back
 * broadcasts a recent-book update when the reader is in library mode, flags viewer fragments as
 * exiting, makes the image locker visible and finishes with the exit transition. The frame carries
 * the fragment_container id so the transaction in onCreate can target it.
 */
package br.com.telbetix.leitor_manga;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.ui3.BaseActivity;

import br.com.telbetix.leitor_manga.comic.ComicBookData;

import broadcast.BroadcastQueue;
import app.library.LibraryAction;
import app.library.ReaderMode;
import viewer.BetaViewerFragment;

import java.util.List;

/**
 * Hosts a single BetaViewerFragment fragment inside a frame built in code instead of from a layout.
 */
public class BetaViewerActivity extends BaseActivity {
    @Override
    public final void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            List<Fragment> fl = getSupportFragmentManager().getFragments();
            // With no fragments attached, the activity is recreated here and also reaches
            // super.onBackPressed below, since fl is not re-read in between.
            if (fl.size() == 0) {
                recreate();
            } else {
                for (Fragment fragment : fl) {
                    if (fragment instanceof BetaViewerFragment) {
                        BetaViewerFragment comicBookReader = (BetaViewerFragment) fragment;

                        // Any failure while building or sending the update, such as a null
                        // readerState, is swallowed so that the exit steps below still run.
                        try {
                            if (comicBookReader.readerState.mode == ReaderMode.MODE_LIBRARY) {
                                Intent intent = new Intent("br.com.telbetix.leitor_manga.ACTION_LIBRARY");
                                // The action travels under the "LibraryManagerService" key and the
                                // book under "book".
                                intent.putExtra("LibraryManagerService", LibraryAction.UPDATE_RECENT_BOOK);
                                intent.putExtra("book", comicBookReader.readerState.book);

                                // The broadcast queue is obtained through the fragment's
                                // hostContext rather than this activity.
                                BroadcastQueue.getInstance(comicBookReader.hostContext).sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                        }

                        // Every BetaViewerFragment in the list is flagged as exiting, not only the
                        // current one. The finally block shows the image locker and finishes even
                        // if flagging throws.
                        try {
                            for (Fragment child : fl) {
                                if (child instanceof BetaViewerFragment) {
                                    ((BetaViewerFragment) child).exiting = true;
                                }
                            }
                        } catch (Exception e) {
                        } finally {
                            findViewById(R.id.image_locker).setVisibility(View.VISIBLE);

                            // Because this sits inside the outer loop, it runs once for each
                            // viewer fragment in the list.
                            finishAfterTransition();
                        }
                    }
                }
            }
            // A non-empty list containing no viewer fragment falls through every branch, so back
            // then does nothing.
            if (fl.size() == 0) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is a resource id assigned in code, since there is no layout file for this screen.
        int frame = R.id.fragment_container;
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(frame);
        setContentView(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // On restore, the fragment manager re-adds the saved fragment itself; adding another here
        // would stack a second viewer.
        if (savedInstanceState == null) {
            Fragment fragmentHostBase = new BetaViewerFragment();
            // The activity's extras become the fragment's arguments as they are; missing extras
            // give null arguments.
            fragmentHostBase.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(frame, fragmentHostBase).commit();
        }
    }
}
