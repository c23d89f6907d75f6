/*
 * Serves several unrelated roles, picked by the constructor and recorded in kind, with the Object
 * fields context, cache and view holding different things in each role. It shows and dismisses a
 * full-screen account popup through the WindowManager and installs credential handling on HTTP
 * requests. It also turns failed responses into exceptions and walks text through a code-point
 * tree to find emoji sequences, caching glyph checks. Finally it forwards span and floating-button
 * size queries and answers confirm-dialog clicks. Each method casts the fields to the types its
 * own role expects.
 */
package overlay;

import androidx.fragment.app.FragmentTransaction;
import app.ui.PageExporter;
import app.comic.model.ServerAccount;

import android.accounts.AccountManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat.GlyphChecker;
import glyphs.ExclusionMarker;
import glyphs.GlyphNode;
import androidx.emoji2.text.EmojiSpan;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import auth.TokenFetcher;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import app.model.ChapterList;
import app.model.TitleKey;

import checks.Checks;

import com.bumptech.glide.GenericRequestBuilder;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import config.EmojiConfig;

import app.database.ComicDatabase;

import app.ui5.ConfirmDialogFragment;
import dialogs.ConfirmListener;

import comicinfo.PageInfo;

import errorfactories.ErrorFactory;

import failures.ResponseFailure;

import flatbuf.TableView;

import glyphs.GlyphState;
import glyphs.GlyphTester;

import holders.SpanDelegate;
import holders.SpanHolder;

import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import app.comic.model.StorageProvider;

import media.ImageRequests;
import app.net.connectivity.TaskListenerQueue;

import owners.OwnerHolder;

import app.comic.editor.PageListFragment;

import shared.RepoHolder;
import shared.StatusCodes;

import signin.SignInHelper;

import sizing.ExtendedFabSize;

import spans.EventTarget;
import spans.SpanConfig;
import spans.SpanRegistry;
import spans.SpanSource;
import spans.SpanStyle;

import strings.Joiner;

import app.ui2.BackKeyFrameLayout;


import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Set;

public final class ContentOverlayController
implements ExtendedFabSize,
SpanSource,
HttpRequestInitializer,
ConfirmListener {
    /**
     * Set by every constructor. onReset and onNegativeClick branch on the value 8.
     */
    public final int kind;
    public final Object context;
    public Object cache;
    public Object view;

    /**
     * Span role: context must also be a SpanSource for the forwarding getters, and cache starts
     * null so getDelegate can create its delegate lazily.
     */
    public ContentOverlayController(OwnerHolder ownerHolder, SpanHolder spanHolder) {
        this.kind = 2;
        this.context = ownerHolder;
        this.view = spanHolder;
    }

    /**
     * Token role: cache keeps the scope string and context keeps the Android context that
     * fetchToken later uses.
     */
    public ContentOverlayController(Context context, String string2) {
        this.kind = 4;
        AccountManager.get(context).getClass();
        this.context = context;
        this.cache = string2;
    }

    /**
     * Popup role: only the activity is stored; showPopup fills cache and view.
     */
    public ContentOverlayController(FragmentActivity fragmentActivity) {
        this.kind = 0;
        this.context = fragmentActivity;
    }

    /**
     * Emoji role: cache must be assigned before the loop because segmentText reads the tree root
     * from it. Each int array in the set is turned into a string of those code points and scanned
     * with at most one match allowed. The report flag is true, so a match goes to a new
     * ExclusionMarker without a glyph test.
     */
    public ContentOverlayController(RepoHolder repoHolder, EmojiConfig configSource, GlyphChecker glyphChecker, Set object) {
        this.kind = 6;
        this.context = configSource;
        this.cache = repoHolder;
        this.view = glyphChecker;
        if (object.isEmpty()) return;
        Iterator iterator = object.iterator();
        while (iterator.hasNext()) {
            int[] nArray = (int[])iterator.next();
            String string2 = new String(nArray, 0, nArray.length);
            ExclusionMarker p2 = new ExclusionMarker(string2, 0);
            this.segmentText(string2, 0, string2.length(), 1, true, p2);
        }
    }

    /**
     * Stores the first argument in view, the second in context and the third in cache.
     */
    public ContentOverlayController(Object object, Object object2, Object object3, int n) {
        this.kind = n;
        this.view = object;
        this.context = object2;
        this.cache = object3;
    }

    /**
     * Stores the arguments in context, cache and view order; the boolean only selects this
     * overload.
     */
    public ContentOverlayController(Object object, Object object2, Object object3, int n, boolean bl) {
        this.kind = n;
        this.context = object;
        this.cache = object2;
        this.view = object3;
    }

    /**
     * Removes a whole EmojiSpan in one key press. This happens only with no modifier keys and a
     * valid, collapsed selection. The first span that starts at the cursor when bl is true, ends
     * at it when bl is false, or strictly contains it, is deleted and true is returned. For a span
     * over 3 to 5 with the cursor at 5 and bl false, characters 3 to 5 are deleted.
     */
    public static boolean deleteSpanAtCursor(Editable editable, KeyEvent keyEvent, boolean bl) {
        if (!KeyEvent.metaStateHasNoModifiers(keyEvent.getMetaState())) {
            return false;
        }
        int n = Selection.getSelectionStart((CharSequence)editable);
        int n2 = Selection.getSelectionEnd((CharSequence)editable);
        if (n == -1) return false;
        if (n2 == -1) return false;
        if (n != n2) return false;
        EmojiSpan[] spans = editable.getSpans(n, n2, EmojiSpan.class);
        if (spans == null) return false;
        if (spans.length <= 0) return false;
        int n3 = spans.length;
        n2 = 0;
        while (n2 < n3) {
            EmojiSpan x_22 = spans[n2];
            int n4 = editable.getSpanStart((Object)x_22);
            int n5 = editable.getSpanEnd((Object)x_22);
            if (bl && n4 == n || !bl && n5 == n || n > n4 && n < n5) {
                editable.delete(n4, n5);
                return true;
            }
            ++n2;
        }
        return false;
    }

    /**
     * The set must be non-null with at least one element, or the argument check fails. The scopes
     * are joined after an "oauth2: " prefix into the string that the token role keeps in cache.
     */
    public static ContentOverlayController forScopes(Context context, Set object) {
        Checks.checkArgument(object != null && object.iterator().hasNext());
        String string2 = "oauth2: " + new Joiner(String.valueOf(' '), 1).join(object);
        return new ContentOverlayController(context, string2);
    }

    private final void clearState() {
    }

    /**
     * One CredentialHandler, built around a TaskListenerQueue owned by this controller, serves as
     * both the interceptor and the unsuccessful-response handler. The handler is read back from
     * the request after it is set, so these two calls must stay in this order.
     */
    @Override
    public void initialize(HttpRequest httpResponseSource) {
        TaskListenerQueue taskExecutor = new TaskListenerQueue();
        taskExecutor.owner = this;
        httpResponseSource.setInterceptor(new CredentialHandler(taskExecutor));
        httpResponseSource.setUnsuccessfulResponseHandler((CredentialHandler) httpResponseSource.getInterceptor());
    }

    @Override
    public SpanDelegate getDelegate() {
        if (this.cache == null) {
            this.cache = new SpanDelegate(this);
        }
        return (SpanDelegate)this.cache;
    }

    @Override
    public SpanConfig getSpanConfig() {
        // This getter and the other span getters, apart from getSpanHolder and getDelegate,
        // forward to context, which must implement SpanSource.
        return ((SpanSource)this.context).getSpanConfig();
    }

    @Override
    public SpanSource getSpanProvider() {
        return ((SpanSource)this.context).getSpanProvider();
    }

    @Override
    public SpanHolder getSpanHolder() {
        return (SpanHolder)this.view;
    }

    @Override
    public SpanRegistry getSpanRegistry() {
        return ((SpanSource)this.context).getSpanRegistry();
    }

    @Override
    public void onReset() {
        // Acts only for kind 8, where view is the page list fragment and cache is its confirm
        // dialog. The error flag is cleared and both dialog options are set to false.
        if (this.kind != 8) return;
        ((PageListFragment)this.view).showErrorDialog = false;
        ((ConfirmDialogFragment)this.cache).setOptions(false, false);
    }

    @Override
    public void onNegativeClick() {
        // Outside kind 8, context is a server account whose connection row is deleted by _id. An
        // id of -1 skips the delete, and the login sources are rebuilt only when exactly one row
        // was removed.
        if (this.kind != 8) {
            ComicDatabase appDatabase = KuroReaderApp.getInstance().comicLibrary;
            appDatabase.getClass();
            ServerAccount serverAccount = (ServerAccount)this.context;
            if (serverAccount.id == -1) return;
            String string2 = "_id=" + serverAccount.id;
            if (((SQLiteDatabase)appDatabase.connectionsWritable).delete("connections", string2, null) != 1) return;
            ((PageExporter)this.view).buildLoginSources((StorageProvider)this.cache);
            return;
        }
        // For kind 8, each title key in the chapter list becomes a type-1 page entry and is
        // inserted in list order. Its id is copied into imageIndex and its title into bookmark.
        PageListFragment pageListFragment = (PageListFragment)this.view;
        pageListFragment.showErrorDialog = false;
        for (TitleKey titleKey : (Iterable<TitleKey>)(ChapterList)this.context) {
            PageInfo comicInfoEntry = new PageInfo();
            comicInfoEntry.imageIndex = titleKey.id;
            comicInfoEntry.bookmark = titleKey.title;
            comicInfoEntry.type = 1;
            pageListFragment.insertPage(comicInfoEntry);
        }
    }

    @Override
    public int getHeightValue() {
        // A height of -1 (MATCH_PARENT) is answered by context, and 0 or -2 (WRAP_CONTENT) by
        // cache. Any other value is returned as it is, so a height of 56 returns 56 without
        // consulting either.
        int n = ((ExtendedFloatingActionButton)this.view).getLayoutParams().height;
        Object object;
        if (n == -1) {
            object = this.context;
        } else {
            if (n != 0 && n != -2) {
                return n;
            }
            object = this.cache;
        }
        return ((ExtendedFabSize)object).getHeightValue();
    }

    @Override
    public int getWidthValue() {
        // Width is resolved by the same rule as height.
        int n = ((ExtendedFloatingActionButton)this.view).getLayoutParams().width;
        Object object;
        if (n == -1) {
            object = this.context;
        } else {
            if (n != 0 && n != -2) {
                return n;
            }
            object = this.cache;
        }
        return ((ExtendedFabSize)object).getWidthValue();
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        ExtendedFloatingActionButton extendedFloatingActionButton = (ExtendedFloatingActionButton)this.view;
        int n = extendedFloatingActionButton.getLayoutParams().width;
        int n2 = extendedFloatingActionButton.getLayoutParams().height;
        // A 0 dimension becomes -2 (WRAP_CONTENT), so width 0 and height 56 give WRAP_CONTENT by
        // 56.
        return new ViewGroup.LayoutParams(n == 0 ? -2 : n, n2 != 0 ? n2 : -2);
    }

    @Override
    public int getPaddingEnd() {
        return ((ExtendedFloatingActionButton)this.view).getPaddingEnd();
    }

    @Override
    public int getPaddingStart() {
        return ((ExtendedFloatingActionButton)this.view).getPaddingStart();
    }

    @Override
    public Object getTextConfig() {
        return ((SpanSource)this.context).getTextConfig();
    }

    @Override
    public SpanStyle getSpanStyle() {
        return ((SpanSource)this.context).getSpanStyle();
    }

    @Override
    public EventTarget getEventTarget() {
        return ((SpanSource)this.context).getEventTarget();
    }

    public String fetchToken() {
        try {
            return TokenFetcher.getToken((Context)this.context, (String)this.view, (String)this.cache);
        }
        catch (Throwable throwable) {
            // Checked failures such as IOException are passed on without being declared.
            throw ContentOverlayController.sneakyThrow(throwable);
        }
    }

    /**
     * Caches a glyph test in the low two bits of metadata.c, and the test runs only while those
     * bits are 0. It stores 2 when the paint can draw the text from n to n2 and 1 when it cannot,
     * keeping the 4 bit. True is returned only when the bits are 2, so a value of 4 becomes 6
     * after a successful test and later calls skip the test.
     */
    public boolean hasEmojiGlyph(CharSequence charSequence, int n, int n2, glyphs.GlyphMetadata metadata) {
        boolean bl = true;
        if ((metadata.c & 3) == 0) {
            GlyphChecker glyphChecker = (GlyphChecker)this.view;
            TableView tableView = metadata.c();
            int n3 = tableView.offset(8);
            if (n3 != 0) {
                ((ByteBuffer)tableView.buffer).getShort(n3 + tableView.position);
            }
            glyphs.DefaultChecker defaultChecker = (glyphs.DefaultChecker)glyphChecker;
            defaultChecker.getClass();
            ThreadLocal threadLocal = glyphs.DefaultChecker.b;
            if (threadLocal.get() == null) {
                threadLocal.set(new StringBuilder());
            }
            StringBuilder builder = (StringBuilder)threadLocal.get();
            builder.setLength(0);
            while (n < n2) {
                builder.append(charSequence.charAt(n));
                ++n;
            }
            TextPaint textPaint = defaultChecker.a;
            String string2 = builder.toString();
            int n4 = GlyphState.level;
            boolean bl2 = GlyphTester.hasGlyph(textPaint, string2);
            int n5 = metadata.c & 4;
            metadata.c = bl2 ? 2 | n5 : 1 | n5;
        }
        if ((metadata.c & 3) == 2) return bl;
        return false;
    }

    /**
     * Removes the fragment from the popup container, then removes the overlay frame from the
     * window. The frame is removed only when cache has a parent, which happens while the frame is
     * attached; before showPopup runs, cache is null.
     */
    public void dismissPopup() {
        FragmentActivity fragmentActivity = (FragmentActivity)this.context;
        try {
            Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentById(2131362368);
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            fragmentManager.getClass();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
        catch (Exception exception) {
            // Failures while removing the fragment are ignored.
        }
        View viewGroup = (ViewGroup)this.cache;
        if (viewGroup != null && viewGroup.getParent() != null) {
            ((WindowManager)fragmentActivity.getSystemService("window")).removeView((BackKeyFrameLayout)this.view);
        }
    }

    /**
     * The controller held in context handles the response first and may throw. After that, a
     * successful status returns quietly. A failure throws the factory's exception only when the
     * request in cache is set to throw on execute errors.
     */
    public void propagate(HttpResponse httpResponse) throws ResponseFailure {
        ContentOverlayController contentOverlayController = (ContentOverlayController)this.context;
        if (contentOverlayController != null) {
            contentOverlayController.propagate(httpResponse);
        }
        if (StatusCodes.isSuccess(httpResponse.getStatusCode())) return;
        if (!((HttpRequest)this.cache).getThrowExceptionOnExecuteError()) return;
        throw ((ErrorFactory)this.view).create(httpResponse);
    }

    /**
     * Scans code points from n to n2 through GlyphNode children, starting at the root held in
     * cache. It reports at most n3 matches and stops early when the collector returns false. A
     * match is reported unless bl is false and hasEmojiGlyph finds the text drawable. With n3 set
     * to 1, as the emoji-role constructor uses, scanning ends after the first report.
     */
    public Object segmentText(CharSequence charSequence, int n, int n2, int n3, boolean bl, glyphs.SpanCollector spanCollector) {
        glyphs.MatchState state = new glyphs.MatchState(((RepoHolder)this.cache).root, false, null);
        // n must index a character, because the first code point is read before the loop test. n8
        // holds the current code point and n10 the start of the current candidate.
        int n8 = Character.codePointAt(charSequence, n);
        int n9 = 0;
        boolean bl3 = true;
        int n10 = n;
        while (n < n2 && n9 < n3 && bl3) {
            SparseArray sparseArray = state.c.a;
            GlyphNode t_22;
            if (sparseArray == null) {
                t_22 = null;
            } else {
                t_22 = (GlyphNode)sparseArray.get(n8);
            }
            // n4 records the step's outcome: 1 when the candidate fails, 2 when it grows, and 3
            // when the sequence matched so far is to be reported.
            int n4;
            if (state.a != 2) {
                if (t_22 == null) {
                    state.a();
                    n4 = 1;
                } else {
                    state.a = 2;
                    state.c = t_22;
                    state.f = 1;
                    n4 = 2;
                }
            } else if (t_22 == null) {
                // U+FE0E ends the candidate as a failure, while U+FE0F is consumed without moving
                // to another node.
                if (n8 != 65038) {
                    if (n8 == 65039) {
                        n4 = 2;
                    } else {
                        GlyphNode current = state.c;
                        if (current.b != null) {
                            if (state.f == 1) {
                                if (!state.b()) {
                                    state.a();
                                    n4 = 1;
                                } else {
                                    current = state.c;
                                    state.d = current;
                                    state.a();
                                    n4 = 3;
                                }
                            } else {
                                state.d = current;
                                state.a();
                                n4 = 3;
                            }
                        } else {
                            state.a();
                            n4 = 1;
                        }
                    }
                } else {
                    state.a();
                    n4 = 1;
                }
            } else {
                state.c = t_22;
                state.f++;
                n4 = 2;
            }
            state.e = n8;
            if (n4 != 1) {
                if (n4 == 2) {
                    n = Character.charCount(n8) + n;
                    if (n < n2) {
                        n8 = Character.codePointAt(charSequence, n);
                    }
                    continue;
                }
                if (n4 != 3) {
                    continue;
                }
                // For outcome 3, n is not advanced, so the code point that ended the sequence is
                // examined again as the start of the next candidate.
                if (bl || !this.hasEmojiGlyph(charSequence, n10, n, state.d.b)) {
                    bl3 = spanCollector.j(charSequence, n10, n, state.d.b);
                    ++n9;
                }
            } else {
                // On failure the scan restarts one code point after the candidate's start rather
                // than after the failing code point, so a sequence beginning inside the failed
                // candidate can still match.
                n = Character.charCount(Character.codePointAt(charSequence, n10)) + n10;
                if (n < n2) {
                    n8 = Character.codePointAt(charSequence, n);
                }
            }
            n10 = n;
        }
        // A sequence still in progress when the text ends is reported here, under the same count,
        // collector and glyph conditions as inside the loop.
        if (state.a == 2 && state.c.b != null && (state.f > 1 || state.b()) && n9 < n3 && bl3 && (bl || !this.hasEmojiGlyph(charSequence, n10, n, state.c.b))) {
            spanCollector.j(charSequence, n10, n, state.c.b);
        }
        return spanCollector.a();
    }

    /**
     * Shows the account popup as a full-screen window over the activity, first dismissing any
     * popup that is still attached. The new frame becomes view, and touches on it dismiss the
     * popup. The photo, name and email are then filled from the last signed-in account, and two
     * buttons are wired to ClickActionListener kinds 0 and 1.
     */
    public void showPopup() {
        View view = (ViewGroup)this.cache;
        if (view != null && view.getParent() != null) {
            this.dismissPopup();
        }
        FragmentActivity fragmentActivity = (FragmentActivity)this.context;
        // Nothing is shown when the activity is finishing or destroyed.
        if (fragmentActivity.isFinishing() || fragmentActivity.isDestroyed()) return;
        View frame = new BackKeyFrameLayout(this, fragmentActivity, 1);
        this.view = frame;
        frame.setLayoutParams((ViewGroup.LayoutParams)new FrameLayout.LayoutParams(-1, -1));
        ((BackKeyFrameLayout)this.view).setOnTouchListener((View.OnTouchListener)new TouchDismissListener(this, 0));
        // Because a root is supplied, inflate attaches the layout and returns that root. cache
        // therefore holds the same frame as view, and its parent exists only while the frame is
        // attached to the window.
        View content = (ViewGroup)LayoutInflater.from((Context)fragmentActivity).inflate(2131558554, (BackKeyFrameLayout)this.view);
        this.cache = content;
        content.setOnTouchListener((View.OnTouchListener)new TouchDismissListener(this, 1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            View spinnerView = ((ViewGroup)this.cache).findViewById(2131363428);
            if (spinnerView != null) {
                spinnerView.setEnabled(false);
            }
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.setTitle(ContentOverlayController.class.getSimpleName());
        layoutParams.packageName = fragmentActivity.getPackageName();
        layoutParams.type = 1003;
        layoutParams.width = -1;
        layoutParams.height = -1;
        layoutParams.format = -3;
        layoutParams.windowAnimations = 2132018116;
        layoutParams.flags = 262176;
        try {
            ((WindowManager)fragmentActivity.getSystemService("window")).addView((BackKeyFrameLayout)this.view, layoutParams);
        }
        catch (Exception exception) {
            // A failed window attach leaves the popup hidden.
        }
        // The account fields are filled even when adding the window failed. They are left as
        // inflated when lastAccount returns null.
        GoogleSignInAccount account = SignInHelper.lastAccount(fragmentActivity);
        ImageView imageView = (ImageView)((ViewGroup)this.cache).findViewById(2131363564);
        TextView textView = (TextView)((ViewGroup)this.cache).findViewById(2131363565);
        TextView textView2 = (TextView)((ViewGroup)this.cache).findViewById(2131363563);
        imageView.setClipToOutline(true);
        if (account != null) {
            Uri uri = account.getPhotoUrl();
            if (uri != null) {
                GenericRequestBuilder builder = ImageRequests.shared.forContext(fragmentActivity).load(Uri.class);
                builder.load(uri);
                builder.into(imageView);
            }
            textView.setText(account.getDisplayName());
            textView2.setText(account.getEmail());
        }
        ((ViewGroup)this.cache).findViewById(2131363292).setOnClickListener((View.OnClickListener)new ClickActionListener(this, 0));
        ((ViewGroup)this.cache).findViewById(2131362597).setOnClickListener((View.OnClickListener)new ClickActionListener(this, 1));
    }

    /**
     * Because T is erased, the cast is never checked, so any Throwable, checked ones included, is
     * thrown unchanged. The RuntimeException return type only lets callers write throw before the
     * call; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
