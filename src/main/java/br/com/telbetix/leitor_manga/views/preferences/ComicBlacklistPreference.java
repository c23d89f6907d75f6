package br.com.telbetix.leitor_manga.views.preferences;

import folders.LibraryDialogPreferenceListener;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * The same wiring as LibraryFolderPreference, but LibraryDialogPreferenceListener is built with 1. The
 * three-argument constructor reuses defStyleAttr as the style resource.
 */
public class ComicBlacklistPreference extends Preference {
    public ComicBlacklistPreference(Context context) { this(context, null); }
    public ComicBlacklistPreference(Context context, AttributeSet ops) { this(context, ops, 2130969603); }
    public ComicBlacklistPreference(Context context, AttributeSet ops, int defStyleAttr) { this(context, ops, defStyleAttr, defStyleAttr); }
    public ComicBlacklistPreference(Context context, AttributeSet ops, int defStyleAttr, int defstyleResId) {
        super(context, ops, defStyleAttr, defstyleResId);
        setOnPreferenceClickListener(new LibraryDialogPreferenceListener(context, 1));
    }
}
