package br.com.telbetix.leitor_manga.views.preferences;

import folders.LibraryDialogPreferenceListener;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * The three-argument constructor passes defStyleAttr as the style resource too. LibraryDialogPreferenceListener
 * gets 2, unlike the 1 and 3 used by the sibling preferences.
 */
public class LibraryFolderPreference extends Preference {
    public LibraryFolderPreference(Context context) { this(context, null); }
    public LibraryFolderPreference(Context context, AttributeSet ops) { this(context, ops, 2130969603); }
    public LibraryFolderPreference(Context context, AttributeSet ops, int defStyleAttr) { this(context, ops, defStyleAttr, defStyleAttr); }
    public LibraryFolderPreference(Context context, AttributeSet ops, int defStyleAttr, int defstyleResId) {
        super(context, ops, defStyleAttr, defstyleResId);
        setOnPreferenceClickListener(new LibraryDialogPreferenceListener(context, 2));
    }

}
