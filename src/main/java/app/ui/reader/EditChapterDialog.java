/*
 * Dialog that creates or edits one chapter entry (a PageInfo). It collects the page number, the
 * chapter name and a page type picked from a spinner. A null chapter means a new entry, and a
 * non-null chapter means editing. The chapterList and activity fields must be set before the view
 * is created, otherwise the dialog closes at once. The view setup wires a group of listener
 * classes: PageNumberWatcher validates the page field and loads a thumbnail, and
 * ReaderClickListener opens a full preview panel. ToggleClickListener and BackKeyListener hide the
 * panels again, and SaveChapterClickListener writes the result into chapterList.
 */
package app.ui.reader;

import androidx.fragment.app.FragmentTransaction;
import app.drawable.state.ActivityOptionsHelper;

import app.reader.ClickHandler;

import app.ui.OptionSpinnerAdapter;

import app.ui2.PreviewAdapter;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import app.ui3.BaseDialogFragment;

import app.reader.menu.ImageTarget;

import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.fragment.ComicContentFragment;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.views.reader.PinchImageView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import app.comic.editor.PageListFragment;

import comicinfo.PageInfo;

import app.imageloader.ThumbnailRequest;

import tiles.TileDrawable;

import java.util.Arrays;
import java.util.List;

public class EditChapterDialog extends BaseDialogFragment {
    /**
     * The entry being edited, or null when adding. Many steps branch on this through isEditing.
     */
    public PageInfo chapter;
    public PageListFragment chapterList;
    public ComicEditorNewActivity activity;
    public View previewPanel;
    public ConstraintLayout contentPanel;
    public ComicContentFragment contentFragment;
    public ImageView previewImage;
    public TextInputLayout pageInputLayout;

    public EditChapterDialog() {
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Spinner spinner;
        MaterialButton chapterButton;
        int length;
        super.onViewCreated(view, savedInstanceState);
        if(this.chapterList != null && this.activity != null) {
            spinner = (Spinner) view.findViewById(R.id.page_type_selection);
            List templateNames = Arrays.asList(this.getResources().getStringArray(R.array.table_option));
            // Arrays.asList returns a fixed-size list that still supports set. Entry 0 of the
            // option array is replaced with a page_type prompt.
            templateNames.set(0, this.getString(R.string.page_type));
            boolean isEditing = this.chapter != null;
            spinner.setAdapter(new OptionSpinnerAdapter(view.getContext(), templateNames, 0));
            if(isEditing) {
                TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
                titleView.setText(R.string.edit_chapter);
                // Spinner position i stands for type i + 1. For example, a chapter of type 5
                // selects position 4. A type outside 1..12 leaves the spinner on position 0.
                int[] pageTypes = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
                for(int i = 0; i < 12; ++i) {
                    if(pageTypes[i] == this.chapter.type) {
                        spinner.setSelection(i);
                        break;
                    }
                }
            }

            // The page count is the upper bound for every page-number check. It is passed to the
            // preview click listener, the page watcher and the save listener.
            length = this.activity.comicData.getPageCount();
            this.previewImage = (ImageView) view.findViewById(R.id.edit_page_preview);
            this.previewImage.setImageResource(R.drawable.placeholder_portrait);
            this.previewImage.setOnClickListener(new ReaderClickListener(this, length, view, 0));
            this.previewPanel = view.findViewById(R.id.cbx_panel);
            // The two toggle modes split the work: mode 0 closes the preview panel and mode 1
            // closes the content panel.
            this.previewPanel.findViewById(2131363043).setOnClickListener(new ToggleClickListener(this, 0));
            this.contentPanel = (ConstraintLayout) view.findViewById(2131363050);
            this.contentPanel.setClipToOutline(true);
            this.contentPanel.findViewById(R.id.clear_search_button).setOnClickListener(new ToggleClickListener(this, 1));
            this.contentFragment = new ComicContentFragment();

            this.contentFragment.flag = false;
            ComicContentFragment fragment1 = this.contentFragment;
            fragment1.pageListener = new ActivityOptionsHelper(25, this);
            // The child fragment manager ties the content fragment to this dialog fragment rather
            // than to the hosting activity.
            FragmentManager childManager = this.getChildFragmentManager();
            FragmentTransaction transaction = childManager.beginTransaction();
            transaction.replace(2131363042, this.contentFragment, null);
            transaction.commit();
            this.pageInputLayout = (TextInputLayout) view.findViewById(R.id.chapter_page_text_layout_);
            if(isEditing) {
                // imageIndex is stored 0-based but shown 1-based, so an index of 0 appears as "1".
                this.pageInputLayout.getEditText().setText(String.valueOf(this.chapter.imageIndex + 1));
            }

            this.pageInputLayout.getEditText().addTextChangedListener(new PageNumberWatcher(this, length));
            TextInputLayout chapterNameLayout = (TextInputLayout) view.findViewById(R.id.chapter_name_text_layout_);
            if(isEditing) {
                chapterNameLayout.getEditText().setText(String.valueOf(this.chapter.bookmark));
            }

            chapterNameLayout.getEditText().addTextChangedListener(new RequiredFieldWatcher(chapterNameLayout, 0));
            MaterialButton viewPreviewButton = (MaterialButton) view.findViewById(R.id.edit_chapter_button_view_preview);
            viewPreviewButton.setOnClickListener(new ClickHandler(8, this));
            chapterButton = (MaterialButton) view.findViewById(R.id.edit_chapter_button);
            chapterButton.setOnClickListener(new SaveChapterClickListener(this, chapterNameLayout, length, spinner, isEditing));
            if(isEditing) {
                chapterButton.setText(R.string.action_save);
                // loadPreview takes the 1-based number, matching what the page field shows.
                this.loadPreview(this.chapter.imageIndex + 1);
            }

            return;
        }

        // Without chapterList or activity there is nothing to read from or save into, so the
        // dialog closes.
        this.dismiss();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Mode 0 makes the back key close the open panels before the dialog itself.
        dialog.setOnKeyListener(new BackKeyListener(this, 0));
        return dialog;
    }

    @Override
    public final boolean isWideLayout() {
        return true;
    }

    @Override
    public final void setupContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.edit_page_dialog, container, true);
    }

    /**
     * Hides the full preview and frees the image it showed. A BitmapDrawable has its bitmap
     * recycled, and a TileDrawable is released. Reopening the preview later builds a new
     * TileDrawable, so the freed one is not reused.
     */
    public final void hidePreview() {
        if(this.previewPanel != null) {
            this.previewPanel.setVisibility(View.GONE);
            ImageView imageView = (PinchImageView) this.previewPanel.findViewById(R.id.cbx_toolbar);
            if(imageView != null) {
                Drawable drawable = imageView.getDrawable();
                if(drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if(bitmap != null) {
                        bitmap.recycle();
                    }
                }

                if(drawable instanceof TileDrawable) {
                    ((TileDrawable) drawable).release();
                }
            }
        }
    }

    /**
     * Hides the content panel and detaches its adapter from the RecyclerView. Removal of all items
     * is announced first, while the adapter is still attached. The fragment's adapter is then set
     * to null, so later code that reads it, such as the back handler, must allow for null.
     */
    public final void hideContentPanel() {
        if(this.contentPanel != null) {
            this.contentPanel.setVisibility(View.GONE);
            if(this.contentFragment != null) {
                PreviewAdapter adapter = this.contentFragment.adapter;
                if(adapter != null && this.contentFragment.recyclerView != null) {
                    adapter.notifyItemRangeRemoved(0, adapter.getItemCount());
                    this.contentFragment.recyclerView.setAdapter(null);
                    this.contentFragment.adapter = null;
                }
            }
        }
    }

    /**
     * page is 1-based and the request index is 0-based. For example, page 3 loads image index 2.
     * Nothing happens while activity is null.
     */
    public final void loadPreview(int page) {
        if(this.activity != null) {
            ImageTarget target = new ImageTarget(this.previewImage, 4);
            ThumbnailRequest request = PoolThumbnailRequest.createOptions(this.activity.saveTask);
            request.index = page - 1;
            request.sourceType = 3;
            request.target = target;
            request.build().enqueue();
        }
    }

    public EditChapterDialog(int i) {
    }
}
