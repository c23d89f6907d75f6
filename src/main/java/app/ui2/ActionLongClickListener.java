/*
 * Handles long clicks whose meaning depends on kind. Kind 0 forwards a ComicItem click to a
 * ComicListAdapter's listener unless favorite mode is on. Kind 1 opens a confirmation dialog that
 * runs a DeleteFastAccessAction on a FileHeader. Every other kind opens a delete dialog that runs
 * a ContentOverlayController on a ServerAccount. In both dialog branches the holder field carries
 * a StorageProvider, and its context must be a FragmentActivity, because the dialog is shown
 * through that activity's support fragment manager.
 */
package app.ui2;

import androidx.fragment.app.FragmentActivity;
import android.view.View;

import actions.DeleteFastAccessAction;
import app.comic.holder.ComicItemHolder;
import app.comic.model.FileHeader;
import app.comic.model.ServerAccount;
import app.comic.model.StorageProvider;
import app.ui.PageExporter;
import app.ui5.ConfirmDialogFragment;
import br.com.telbetix.leitor_manga.R;
import app.comic.ComicItem;
import overlay.ContentOverlayController;

public final class ActionLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final Object owner;
    public final Object item;
    public final Object holder;

    public ActionLongClickListener(Object owner, Object item, Object holder, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (kind) {
            case 0: {
                ComicListAdapter adapter = (ComicListAdapter) owner;
                if (!adapter.listener.isFavoriteEnabled()) {
                    ComicListener listener = adapter.listener;
                    int position = ((ComicItemHolder) holder).getAdapterPosition();
                    listener.onItemClick(view, (ComicItem) item, position);
                }
                // Returning true even when the click was skipped tells the view the long click is
                // consumed, so no further long-press handling follows.
                return true;
            }
            case 1: {
                PageExporter exporter = (PageExporter) owner;
                exporter.getClass();
                ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance();
                dialog.iconRes = R.drawable.ic_info;
                // Here the holder slot holds a StorageProvider rather than a view holder, and a
                // wrong type fails with a ClassCastException.
                StorageProvider provider = (StorageProvider) holder;
                // The lack_permission title is shown with no message (0). Confirming runs
                // DeleteFastAccessAction.
                dialog.configure(R.string.lack_permission, 0,
                        true, true,
                        new DeleteFastAccessAction(exporter, (FileHeader) item, provider));
                // The cast assumes the provider's context is a FragmentActivity. Both dialog
                // branches reuse the tag delete_login.
                dialog.show2(((FragmentActivity) provider.context).getSupportFragmentManager(), "delete_login");
                return true;
            }
            default: {
                PageExporter exporter = (PageExporter) owner;
                exporter.getClass();
                ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance();
                dialog.iconRes = R.drawable.ic_info;
                StorageProvider provider = (StorageProvider) holder;
                // Unlike kind 1, this dialog has both a title and a message. The controller
                // receives the exporter, account and provider, plus the selector 9.
                dialog.configure(R.string.delete_entity_title,
                        R.string.delete_entity_msg,
                        true, true,
                        new ContentOverlayController(exporter, (ServerAccount) item, provider, 9));
                dialog.show2(((FragmentActivity) provider.context).getSupportFragmentManager(), "delete_login");
                return true;
            }
        }
    }
}
