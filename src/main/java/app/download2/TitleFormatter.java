package app.download2;

import com.bumptech.glide.disklrucache.DiskLruCache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import java.io.File;
import java.io.IOException;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.Signer;
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;

/**
 * Builds comic book titles for display based on user preferences.
 */
public final class TitleFormatter implements Signer {
    /**
     * The four fields change meaning with the constructor. After the no-argument constructor they
     * are the signing buffer, the private key, the public key and the signing mode. After the int
     * constructor they are per-table counts, last reported states and change codes, with flag as
     * the dirty mark. After the Context constructor they are the volume, chapter and number
     * templates, with flag as the metadata choice. After the editor constructor they are the
     * entry, the written marks and the cache. Each method casts the fields for one role only, so
     * calling it on an object built for another role throws ClassCastException.
     */
    public final Object first;
    public boolean flag;
    public Object second;
    public Object third;

    public TitleFormatter() {
        this.first = new Ed25519Signer();
    }

    public void commit() throws IOException {
        ((DiskLruCache.Editor) this.first).commit();
    }

    /**
     * Replaces the first {@code %s} of the chapter format with the given value.
     */
    public String formatChapter(String chapter) {
        String head;
        if (chapter == null || chapter.isEmpty()) {
            return "";
        }
        // A match needs a '%' before the current char, and previous starts as 0, so i is at least
        // 1 and i - 1 never goes negative. With template "Ch. %s" and "12", head is "Ch. 12" and
        // the tail is "". The result is "Ch. 12".
        char[] charArray = ((String) this.second).toCharArray();
        int length = charArray.length;
        char previous = 0;
        int i = 0;
        while (i < length) {
            char current = charArray[i];
            if (previous == '%' && (current == 's' || current == 'S')) {
                head = ((String) this.second).substring(0, i - 1).concat(chapter);
                String template = (String) this.second;
                int next = i + 1;
                return head.concat(template.substring(next));
            }
            i++;
            previous = current;
        }
        // A template without %s yields an empty string rather than the raw value.
        return "";
    }

    @Override // org.bouncycastle.crypto.Signer
    public boolean verifySignature(byte[] signature) {
        Ed25519PublicKeyParameters ed25519PublicKey;
        // Verification needs init(false, key) with a non-null public key. Signing mode or a
        // missing key throws.
        if (!this.flag && (ed25519PublicKey = (Ed25519PublicKeyParameters) this.third) != null) {
            return ((Ed25519Signer) this.first).verifySignature(signature);
        }
        throw new IllegalStateException("Ed25519Signer not initialised for verification");
    }

    @Override // org.bouncycastle.crypto.Signer
    public byte[] generateSignature() {
        Ed25519PrivateKeyParameters privateKey;
        if (this.flag && (privateKey = (Ed25519PrivateKeyParameters) this.second) != null) {
            return ((Ed25519Signer) this.first).generateSignature();
        }
        throw new IllegalStateException("Ed25519Signer not initialised for signature generation.");
    }

    /**
     * Replaces the first {@code %d} of the number format with the given number.
     */
    public String formatNumber(int number) {
        // Only the first %d or %D is replaced. For "File %d" and 7 the result is "File 7".
        char[] charArray = ((String) this.third).toCharArray();
        int length = charArray.length;
        char previous = 0;
        for (int i = 0; i < length; i++) {
            char current = charArray[i];
            if (previous == '%' && (current == 'd' || current == 'D')) {
                String head = ((String) this.third).substring(0, i - 1).concat(String.valueOf(number));
                String template = (String) this.third;
                int next = i + 1;
                return head.concat(template.substring(next));
            }
            previous = current;
        }
        return "";
    }

    /**
     * Builds the formatted title string.
     *
     * @param bookData the book to build the title for
     * @return formatted title string
     */
    public String buildTitle(ComicBookData bookData) {
        StringBuilder sb = new StringBuilder();

        // Metadata is used only when the preference is on. If it yields no text at all, the
        // name-based fallback below runs instead.
        if (this.flag && bookData.info != null) {
            // 1. Series name
            String series = bookData.info.getSeries();
            if (series != null && !series.isEmpty()) {
                sb.append(series);
            }

            // 2. Volume number if exists
            int volume = bookData.info.getVolume();
            // -1 and 0 both mean no volume. The same rule applies to the chapter number below.
            if (volume != -1 && volume != 0) {
                if (sb.length() != 0) {
                    sb.append(" ");
                }
                sb.append(formatVolume(String.valueOf(volume)));
            }

            // 3. Number
            String number = bookData.info.getNumber();
            if (number != null && !number.isEmpty()) {
                if (sb.length() != 0) {
                    sb.append(" ");
                }
                sb.append("#");
                sb.append(number);
            }

            // 4. Chapter number if exists
            int chapter = bookData.info.getChapterNumber();
            if (chapter != -1 && chapter != 0) {
                if (sb.length() != 0) {
                    sb.append(" ");
                }
                sb.append(formatNumber(chapter));
            }

            // 5. Title
            String title = bookData.info.getTitle();
            if (title != null && !title.isEmpty()) {
                if (sb.length() != 0) {
                    // The title is set off by " - " only when something comes before it, so a
                    // title alone has no leading dash.
                    sb.append(" - ");
                }
                sb.append(title);
            }
            if (sb.length() != 0) {
                return sb.toString();
            }
        }

        // If no metadata is available, default to original name
        sb.append(bookData.COMPILED_NAME);

        if (bookData.VOLUME != null && !bookData.VOLUME.isEmpty()) {
            sb.append(' ');
            sb.append(formatVolume(bookData.VOLUME));
        }

        if (bookData.CHAPTER != null && !bookData.CHAPTER.isEmpty()) {
            sb.append(' ');
            sb.append(formatChapter(bookData.CHAPTER));
        }

        String result = sb.toString();
        return result;
    }

    /**
     * Builds a styled title string with distinct colors for different parts.
     *
     * @param context  the context to get the color from
     * @param bookData the book to build the title for
     * @return styled title as SpannableStringBuilder, or null if the book has no name
     */
    public SpannableStringBuilder buildStyledTitle(Context context, ComicBookData bookData) {
        SpannableStringBuilder spannableSb = new SpannableStringBuilder();
        int textColor = ReaderUtils.resolveThemeColor(context, R.attr.inMangaTextColorLabel);
        ForegroundColorSpan primarySpan = new ForegroundColorSpan(textColor);
        // Alpha 180 of 255 keeps the title in the text colour but fainter than the rest.
        int secondaryColor = ReaderUtils.withAlpha(textColor, 180);
        ForegroundColorSpan secondarySpan = new ForegroundColorSpan(secondaryColor);

        if (this.flag && bookData.info != null) {

            StringBuilder textSb = new StringBuilder();

            // 1. Series name
            String series = bookData.info.getSeries();
            if (series != null && !series.isEmpty()) {
                textSb.append(series);
            }

            // 2. Volume number if exists
            int volume = bookData.info.getVolume();
            if (volume != -1 && volume != 0) {
                if (textSb.length() != 0) {
                    textSb.append(" ");
                }
                textSb.append(formatVolume(String.valueOf(volume)));
            }

            // 3. Number
            String number = bookData.info.getNumber();
            if (number != null && !number.isEmpty()) {
                if (textSb.length() != 0) {
                    textSb.append(" ");
                }
                textSb.append("#");
                textSb.append(number);
            }

            // 4. Chapter number if exists
            int chapter = bookData.info.getChapterNumber();
            if (chapter != -1 && chapter != 0) {
                if (textSb.length() != 0) {
                    textSb.append(" ");
                }
                textSb.append(formatNumber(chapter));
            }

            if (textSb.length() != 0) {
                SpannableString ss = new SpannableString(textSb.toString());
                ss.setSpan(primarySpan, 0, ss.length(), 0);
                spannableSb.append(ss);
            }

            // 5. Title
            String title = bookData.info.getTitle();
            if (title != null && !title.isEmpty()) {
                // The length is read before clearing, so the dash still depends on whether series,
                // volume, number or chapter produced text. Only the title goes into this second,
                // fainter span.
                int strLen = textSb.length();
                textSb.setLength(0);
                if (strLen != 0) {
                    textSb.append(" - ");
                }
                textSb.append(title);
                SpannableString ss = new SpannableString(textSb.toString());
                ss.setSpan(secondarySpan, 0, ss.length(), 0);
                spannableSb.append(ss);
            }

            if (spannableSb.length() != 0) {
                return spannableSb;
            }
        }

        // null is returned only here, when metadata gave nothing and there is no base name.
        if (bookData.COMPILED_NAME == null) {
            return null;
        }

        // If no metadata is available, use the original name
        // 1. Mangá base name
        StringBuilder baseSb = new StringBuilder(bookData.COMPILED_NAME);

        if (bookData.VOLUME != null && !bookData.VOLUME.isEmpty()) {
            baseSb.append(' ');
            baseSb.append(formatVolume(bookData.VOLUME));
        }

        // 2. Chapter (if chapter exists)
        if (bookData.CHAPTER != null && !bookData.CHAPTER.isEmpty()) {
            baseSb.append(' ');
            baseSb.append(formatChapter(bookData.CHAPTER));
        }
        // Apply main color to the whole title
        if (baseSb.length() != 0) {
            SpannableString ss = new SpannableString(baseSb.toString());
            ss.setSpan(primarySpan, 0, ss.length(), 0);
            spannableSb.append(ss);
        }

        return spannableSb;
    }

    /**
     * Replaces the first {@code %s} of the volume format with the given value.
     */
    public String formatVolume(String volume) {
        String head;
        if (volume == null || volume.isEmpty()) {
            return "";
        }
        // Same rule as formatChapter, using the volume template. With "Vol. %s" and "3" the result
        // is "Vol. 3".
        char[] charArray = ((String) this.first).toCharArray();
        int length = charArray.length;
        char previous = 0;
        int i = 0;
        while (i < length) {
            char current = charArray[i];
            if (previous == '%' && (current == 's' || current == 'S')) {
                head = ((String) this.first).substring(0, i - 1).concat(volume);
                String template = (String) this.first;
                int next = i + 1;
                return head.concat(template.substring(next));
            }
            i++;
            previous = current;
        }
        return "";
    }

    /**
     * Builds the formatted title string without the metadata title part.
     *
     * @param bookData the book to build the title for
     * @return formatted title string
     */
    public String buildPlainTitle(ComicBookData bookData) {
        StringBuilder sb = new StringBuilder();

        // Same order and absence rules as buildTitle, but the metadata title is never added.
        if (this.flag && bookData.info != null) {
            // 1. Series name
            String series = bookData.info.getSeries();
            if (series != null && !series.isEmpty()) {
                sb.append(series);
            }

            // 2. Volume number if exists
            int volume = bookData.info.getVolume();
            if (volume != -1 && volume != 0) {
                if (sb.length() != 0) {
                    sb.append(" ");
                }
                sb.append(formatVolume(String.valueOf(volume)));
            }

            // 3. Number
            String number = bookData.info.getNumber();
            if (number != null && !number.isEmpty()) {
                if (sb.length() != 0) {
                    sb.append(" ");
                }
                sb.append("#");
                sb.append(number);
            }

            // 4. Chapter number if exists
            int chapter = bookData.info.getChapterNumber();
            if (chapter != -1 && chapter != 0) {
                if (sb.length() != 0) {
                    sb.append(" ");
                }
                sb.append(formatNumber(chapter));
            }

            if (sb.length() != 0) {
                String str = sb.toString();
                return str;
            }
        }

        // If no metadata is available, default to original name
        sb.append(bookData.COMPILED_NAME);

        if (bookData.VOLUME != null && !bookData.VOLUME.isEmpty()) {
            sb.append(' ');
            sb.append(formatVolume(bookData.VOLUME));
        }

        if (bookData.CHAPTER != null && !bookData.CHAPTER.isEmpty()) {
            sb.append(' ');
            sb.append(formatChapter(bookData.CHAPTER));
        }

        String result = sb.toString();
        return result;
    }

    @Override // org.bouncycastle.crypto.Signer
    public void init(boolean forSigning, CipherParameters parameters) {
        this.flag = forSigning;
        // Clearing the unused key means a signer switched between modes cannot sign or verify with
        // a key left from the earlier mode.
        if (forSigning) {
            this.second = (Ed25519PrivateKeyParameters) parameters;
            this.third = null;
        } else {
            this.second = null;
            this.third = (Ed25519PublicKeyParameters) parameters;
        }
        ((Ed25519Signer) this.first).init(forSigning, parameters);
    }

    @Override // org.bouncycastle.crypto.Signer
    public void reset() {
        ((Ed25519Signer) this.first).reset();
    }

    /**
     * Returns the file to write the entry's first value to, marking that value as written.
     *
     * @return The file for the edited value.
     */
    public File getFile() throws IOException {
        // The library's editor marks the value as written and creates the directory.
        return ((DiskLruCache.Editor) first).getFile(0);
    }

    /**
     * Collects how the observed state of each table changed since the last call.
     *
     * @return An array holding, per table, 1 if it became observed, 2 if it stopped being observed
     * and 0 if unchanged, or `null` if there are no changes.
     */
    public int[] collectChanges() {
        synchronized (this) {
            // flag is set only by acquireTables or releaseTables crossing zero. With no such
            // crossing since the last call this returns null without touching the arrays.
            if (!this.flag) {
                return null;
            }

            long[] old_ = (long[]) this.first;
            int size_ = old_.length;
            for (int tableId_ = 0; tableId_ < size_; tableId_++) {
                // Only the observed or unobserved state is compared, not the count. A count going
                // 1→3 reports 0, while 0→1 reports 1 and 1→0 reports 2.
                boolean tableObserved_ = old_[tableId_] > 0;
                if (tableObserved_ != ((boolean[]) this.second)[tableId_]) {
                    ((int[]) this.third)[tableId_] = tableObserved_ ? 1 : 2;
                } else {
                    ((int[]) this.third)[tableId_] = 0;
                }
                ((boolean[]) this.second)[tableId_] = tableObserved_;
            }

            this.flag = false;
            // A copy is returned so callers cannot change the codes kept here.
            return ((int[]) this.third).clone();
        }
    }

    /**
     * Increments the observer count of every listed table by 1.
     *
     * @param tableIds The ids of the tables.
     *
     * @return `true` if at least one table's count went from zero to one, `false` otherwise.
     */
    public boolean acquireTables(int... tableIds) {
        synchronized (this) {
            boolean needsSync_ = false;
            for (int tableId_ : tableIds) {
                long[] prevObservedTableCount_ = (long[]) first;
                long prevCount_ = prevObservedTableCount_[tableId_];
                prevObservedTableCount_[tableId_] = prevCount_ + 1;
                // Only the 0→1 step needs a sync. A table listed twice is counted twice, and an id
                // outside the array throws after earlier ids were already incremented.
                if (prevCount_ == 0L) {
                    this.flag = true;
                    needsSync_ = true;
                }
            }
            return needsSync_;
        }
    }

    /**
     * Decrements the observer count of every listed table by 1.
     *
     * @param tableIds The ids of the tables.
     *
     * @return `true` if at least one table's count went from one to zero, `false` otherwise.
     */
    public boolean releaseTables(int... tableIds) {
        synchronized (this) {
            boolean needsSync_ = false;
            for (int tableId_ : tableIds) {
                long[] prevObservedTableCount_ = (long[]) first;
                long prevCount_ = prevObservedTableCount_[tableId_];
                prevObservedTableCount_[tableId_] = prevCount_ - 1;
                // Only the 1→0 step needs a sync. Other decrements change the count silently.
                if (prevCount_ == 1L) {
                    this.flag = true;
                    needsSync_ = true;
                }
            }
            return needsSync_;
        }
    }

    @Override // org.bouncycastle.crypto.Signer
    public void update(byte b) {
        try {
            ((Ed25519Signer) this.first).update(b);
        } catch (Throwable th) {
            // Signer.update declares no checked exceptions, so anything the buffer throws is
            // passed on undeclared instead of wrapped.
            throw rethrow(th);
        }
    }

    @Override // org.bouncycastle.crypto.Signer
    public void update(byte[] buf, int off, int len) {
        try {
            ((Ed25519Signer) this.first).update(buf, off, len);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Creates observer state for the given number of tables.
     */
    public TitleFormatter(int tableCount) {
        // All three arrays share one length and are indexed by table id.
        this.first = new long[tableCount];
        this.second = new boolean[tableCount];
        this.third = new int[tableCount];
    }

    /**
     * Creates a new formatter with current preferences.
     *
     * @param context the application context to load the template from
     */
    public TitleFormatter(Context context) {
        // Defaults to the name-based title when the preference was never set.
        this.flag = KuroReaderApp.getInstance().settings.getBoolean("use_metadata_title", false);
        int i = 0;
        char c = 1;

        String volumeName = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("volume_name_format", "short");
        switch (volumeName) {
            case "short":
                c = 1;
                break;
            case "short2":
                c = 2;
                break;
            case "long":
                c = 3;
                break;
            default: {
                // Any unknown preference value falls to the default branch below, which uses the
                // first short template.
                c = 65535;
                break;
            }
        }
        switch (c) {
            case 1:
                i = R.string.volume_name_format_example_short1;
                break;
            case 2:
                i = R.string.volume_name_format_example_short2;
                break;
            case 3:
                i = R.string.volume_name_format_example_long1;
                break;
            default: {
                i = R.string.volume_name_format_example_short1;
                break;
            }
        }
        String sb1 = context.getString(i);
        this.first = sb1;

        String chapterName = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("chapter_name_format", "short");
        switch (chapterName) {
            case "short":
                c = 1;
                break;
            case "short2":
                c = 2;
                break;
            case "short3":
                c = 3;
                break;
            case "long":
                c = 4;
                break;
            default: {
                c = 65535;
                break;
            }
        }
        switch (c) {
            case 1:
                i = R.string.chapter_name_format_example_short1;
                break;
            case 2:
                i = R.string.chapter_name_format_example_short2;
                break;
            case 3:
                i = R.string.chapter_name_format_example_space_dash;
                break;
            case 4:
                i = R.string.chapter_name_format_example_long;
                break;
            default:
                i = R.string.chapter_name_format_example_short1;
                break;
        }

        String sb2 = context.getString(i);
        this.second = sb2;
        String sb3 = context.getString(R.string.file_number_format_example);
        this.third = sb3;
    }

    /**
     * Creates a new editor.
     *
     * @param cache the cache the entry belongs to.
     * @param key the key of the entry to edit.
     */
    public TitleFormatter(DiskLruCache cache, String key) throws IOException {
        this.third = cache;
        this.first = cache.edit(key);
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // Generics are erased, so this cast checks nothing and the original throwable, checked or
        // not, leaves unchanged. The RuntimeException return type only lets callers write throw
        // rethrow(th) so the compiler sees the path end.
        throw (T) th;
    }

}
