package app.comic.editor;

import android.view.View;

import br.com.telbetix.leitor_manga.views.widget.TagChipInputLayout;
import tags.TagChangeNotifier;

/**
 * Binds one editor field held as chips (a TagChipInputLayout with the given id under root) to a
 * ComicInfo value: the layout gets the initial value, and after every chip change the layout's
 * joined text is handed to I(String) through its TagChangeNotifier.
 */
public abstract class TagFieldBinder {

    public TagFieldBinder(View root, int id, String value) {
        TagChipInputLayout layout = (TagChipInputLayout) root.findViewById(id);
        layout.setText(value);
        layout.changeListener = new TagChangeNotifier(this);
    }

    /** Receives the field's whole value after each change. */
    public abstract void I(String value);
}
