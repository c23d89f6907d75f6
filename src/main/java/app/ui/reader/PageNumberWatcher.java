/*
 * Validates the chapter dialog's page field after every edit, against the range 1..maxPage. A
 * valid number loads that page's thumbnail through loadPreview. Empty, out-of-range or non-numeric
 * text sets an error on the field and puts back the placeholder image.
 */
package app.ui.reader;

import android.text.Editable;
import android.text.TextWatcher;

import br.com.telbetix.leitor_manga.R;

import com.google.android.material.textfield.TextInputLayout;

public final class PageNumberWatcher implements TextWatcher {
    public final EditChapterDialog owner;
    /**
     * The dialog's page count, which is the highest page number accepted.
     */
    public final int maxPage;

    public PageNumberWatcher(EditChapterDialog owner, int maxPage) {
        this.owner = owner;
        this.maxPage = maxPage;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int maxPage = this.maxPage;
        EditChapterDialog owner = this.owner;
        String pageText = owner.pageInputLayout.getEditText().getText().toString();
        // Empty text gets the required-field error rather than the invalid-page error.
        if(!pageText.isEmpty()) {
            owner.pageInputLayout.setError(null);

            try {
                // Worked example with maxPage 20: "7" loads page 7; "0" and "21" show invalid_page
                // with 20 filled in; "abc" throws NumberFormatException and takes the catch
                // branch.
                if(Integer.parseInt(pageText) <= maxPage && Integer.parseInt(pageText) > 0) {
                    owner.loadPreview(Integer.parseInt(pageText));
                    return;
                }

                TextInputLayout pageInputLayout = owner.pageInputLayout;
                pageInputLayout.setError(String.format(pageInputLayout.getContext().getString(R.string.invalid_page), Integer.valueOf(maxPage)));
                owner.previewImage.setImageResource(R.drawable.placeholder_portrait);
                return;
            }
            catch(Exception e) {
                TextInputLayout pageInputLayout2 = owner.pageInputLayout;
                // After this the code falls out of the try and resets the placeholder at the end,
                // just like the empty case.
                pageInputLayout2.setError(String.format(pageInputLayout2.getContext().getString(R.string.invalid_page), Integer.valueOf(maxPage)));
            }
        }
        else {
            TextInputLayout pageInputLayout3 = owner.pageInputLayout;
            pageInputLayout3.setError(pageInputLayout3.getContext().getString(R.string.required_field));
        }

        owner.previewImage.setImageResource(R.drawable.placeholder_portrait);
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
