package app.reader.menu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.comic.model.FileHeader;
import app.download2.ForegroundActivityTracker;
import app.smb.connect.MultiPurposeHelper;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.ComicDetailFragment;

/**
 * Menu entry that opens the detail screen for the given comic and file entry.
 */
public final class ComicInfoItem extends MenuItemView {

    public final ComicBookData comic;
    public final FileHeader entry;

    public ComicInfoItem(ViewGroup root, ComicBookData comic, FileHeader entry, MultiPurposeHelper helper) {
        super(root.getContext());
        this.comic = comic;
        this.entry = entry;
        this.helper = helper;

        iconRes = R.drawable.ic_info_36dp;
        titleRes = R.string.about_comic;
    }

    @Override
    public final void onClick(View view) {
        super.onClick(view);

        Activity act = ForegroundActivityTracker.getInstance().getCurrentActivity();
        // The foreground activity must be a FragmentActivity, or this cast throws.
        FragmentManager hostDialog = ((FragmentActivity) act).getSupportFragmentManager();

        // Abre o fragmento de detalhes do quadrinho sobre o conteúdo atual
        bindHistoryDetail(hostDialog, comic, entry);
    }

    private void bindHistoryDetail(FragmentManager hostDialog,
                                   ComicBookData comic,
                                   FileHeader entry) {
        // Replaces the activity content with the detail fragment. The same slide pair is used for
        // enter, exit and pop. The fragment is added to the back stack so Back returns to the
        // reader. commit() is a normal commit and throws if state was already saved.
        FragmentTransaction ft = hostDialog.beginTransaction();
        ft.setCustomAnimations(
                R.anim.colibri_slide_in_left,
                R.anim.colibri_slide_out_left,
                R.anim.colibri_slide_in_left,
                R.anim.colibri_slide_out_left
        );
        ft.setReorderingAllowed(true);

        ComicDetailFragment detailFragment = ComicDetailFragment.newHeaderInstance(comic, entry);
        ft.replace(android.R.id.content, detailFragment, "ComicInfoFragment");
        ft.addToBackStack("ComicInfoFragment");
        ft.commit();
    }

}
