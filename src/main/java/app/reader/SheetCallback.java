/*
 * Reacts to bottom-sheet state changes according to kind. Kinds 0 and 1 keep a reader fragment's
 * arrow icon and thumbnail adapter in step with the sheet, for the standard and flex-layout
 * readers respectively. Any other kind treats target as a SheetDialog and cancels it when the
 * sheet becomes hidden. The layout hook and the private position helpers do nothing.
 */
package app.reader;

import app.sheet.SheetDialog;
import app.sheet.SheetStateCallback;
import app.ui2.PageThumbnailAdapter;

import android.view.View;
import android.widget.ImageView;

import br.com.telbetix.leitor_manga.R;

public final class SheetCallback extends SheetStateCallback {

    /**
     * Selects the branch in onStateChanged: 0 for the standard reader, 1 for the flex-layout
     * reader, and anything else for a SheetDialog.
     */
    public final int kind;

    public final Object target;

    public SheetCallback(int kind, Object o) {
        super();
        this.kind = kind;
        this.target = o;
    }

    private final void onSheetTop(View view) {
    }
    private final void onSheetMiddle(View view) {
    }
    private final void onSheetBottom(View view) {
    }
    @Override
    public void onLayout(View view) {
        int kind = this.kind;
    }

    @Override
    public void onStateChanged(View view, int i) {
        // State 4 is collapsed: the arrow points up and the adapter is told the sheet collapsed.
        // Every other state, including dragging and settling, is reported as expanded.
        switch (this.kind) {
            case 0:
                ReaderFragment readerFragment = (ReaderFragment) this.target;
                ImageView viewById = (ImageView) readerFragment.activity.findViewById(R.id.view2);
                if (i == 4) {
                    // When view2 is missing, only the icon update is skipped; the adapter is still
                    // notified if present.
                    if (viewById != null) {
                        viewById.setImageResource(R.drawable.ic_arrow_drop_up_white_24dp);
                    }
                    PageThumbnailAdapter thumbnailAdapter = readerFragment.thumbnailAdapter;
                    if (thumbnailAdapter != null) {
                        thumbnailAdapter.onSheetCollapsed();
                        return;
                    }
                    return;
                }
                if (viewById != null) {
                    viewById.setImageResource(R.drawable.ic_arrow_drop_down_white_24dp);
                }
                PageThumbnailAdapter thumbnailAdapter2 = readerFragment.thumbnailAdapter;
                if (thumbnailAdapter2 != null) {
                    thumbnailAdapter2.onSheetExpanded();
                    return;
                }
                return;
            case 1:
                // Mirrors kind 0 for the flex-layout reader fragment.
                br.com.telbetix.leitor_manga.flex_layout.ReaderFragment readerFragment2 = (br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) this.target;
                ImageView viewById2 = (ImageView) readerFragment2.activity.findViewById(R.id.view2);
                if (i == 4) {
                    if (viewById2 != null) {
                        viewById2.setImageResource(R.drawable.ic_arrow_drop_up_white_24dp);
                    }
                    PageThumbnailAdapter thumbnailAdapter3 = readerFragment2.thumbnailAdapter;
                    if (thumbnailAdapter3 != null) {
                        thumbnailAdapter3.onSheetCollapsed();
                        return;
                    }
                    return;
                }
                if (viewById2 != null) {
                    viewById2.setImageResource(R.drawable.ic_arrow_drop_down_white_24dp);
                }
                PageThumbnailAdapter thumbnailAdapter4 = readerFragment2.thumbnailAdapter;
                if (thumbnailAdapter4 != null) {
                    thumbnailAdapter4.onSheetExpanded();
                    return;
                }
                return;
            default:
                break;
        }

        // Only the default kind reaches this point, because every path in kinds 0 and 1 returns.
        // State 5 is the library's hidden state.
        if (i == 5) {
            ((SheetDialog) this.target).cancel();
        }
    }
}
