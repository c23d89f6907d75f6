package viewer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.library.ReaderMode;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

/**
 * The fragment BetaViewerActivity hosts. It takes the activity's intent extras as arguments and keeps
 * where the book was opened from ("reader_mode") and the library book ("comic_data"), which the
 * activity reads when leaving; exiting is set by the activity once it finishes. Its view holds the
 * hidden image_locker cover that the activity shows over the page while it finishes.
 */
public class BetaViewerFragment extends Fragment {
    public final ReaderState readerState = new ReaderState();
    public Context hostContext;
    public boolean exiting;

    /** Where the open book came from and, for a library book, the book itself. */
    public static final class ReaderState {
        public ReaderMode mode;
        public ComicBookData book;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            readerState.mode = (ReaderMode) args.getSerializable("reader_mode");
            readerState.book = (ComicBookData) args.getParcelable("comic_data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        View imageLocker = new View(inflater.getContext());
        imageLocker.setId(R.id.image_locker);
        imageLocker.setVisibility(View.GONE);
        root.addView(imageLocker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return root;
    }
}
