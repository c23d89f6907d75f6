/*
 * Handles seek bar drags for owners picked by type: the reader page slider in the classic (0) and
 * flex (2) layouts, an AdvancedSeekBarPreference (1) and, for any other type, an androidx
 * SeekBarPreference. For the readers, user moves jump to page progress + 1 and scroll the
 * thumbnails, while touch start and stop set and clear suppressHistory so a drag leaves one
 * history entry at its end. For the preferences, the value label follows the thumb, and the stored
 * value is written either on each move or only when the touch ends, depending on the preference's
 * continuous-update setting.
 */
package app.reader;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.SeekBarPreference;

import app.model.TimestampedId;
import br.com.telbetix.leitor_manga.views.preferences.AdvancedSeekBarPreference;

public final class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {

    /**
     * Picks the owner class and branch in each of the three callbacks.
     */
    public final int type;

    /**
     * Cast to the class the type expects; a mismatched owner fails with ClassCastException on the
     * first event.
     */
    public final Object owner;

    public SeekBarChangeHandler(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.type) {
            case 0:
                // Only user moves navigate; progress set from code leaves the page alone. The
                // slider is zero-based, so progress 4 shows page 5.
                if (fromUser) {
                    int page = progress + 1;
                    // suppressHistory, set in onStartTrackingTouch, keeps page selections reported
                    // during the drag out of the history.
                    ReaderFragment readerFragment = (ReaderFragment) this.owner;
                    readerFragment.showPage(page, false, false);
                    readerFragment.scrollThumbnailTo(page, false);
                    return;
                }
                return;
            case 1:
                AdvancedSeekBarPreference advancedSeekBarPreference = (AdvancedSeekBarPreference) this.owner;
                // Label only when the change comes from code, or when the preference commits on
                // release and a drag is under way. The label is offset by the minimum: minValue 10
                // and progress 5 reads 15. A user move with notifyOnChange set, or one outside a
                // drag such as a key press, is committed at once.
                if (!fromUser || (!advancedSeekBarPreference.notifyOnChange && advancedSeekBarPreference.tracking)) {
                    int advancedValue = progress + advancedSeekBarPreference.minValue;
                    TextView textView = advancedSeekBarPreference.valueView;
                    if (textView != null) {
                        textView.setText(String.valueOf(advancedValue));
                        return;
                    }
                    return;
                }
                advancedSeekBarPreference.updateFromSeekBar(seekBar);
                return;
            case 2:
                if (fromUser) {
                    int flexPage = progress + 1;
                    br.com.telbetix.leitor_manga.flex_layout.ReaderFragment readerFlexFragment = (br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) this.owner;
                    readerFlexFragment.setCurrentPage(flexPage, false, false);
                    readerFlexFragment.scrollThumbnailsTo(flexPage, false);
                    return;
                }
                return;
            default:
                SeekBarPreference seekBarPreference = (SeekBarPreference) this.owner;
                // Same rule as type 1 through the androidx API: the pressed state set in
                // onStartTrackingTouch marks a drag, and the label is the seekbar_value view in
                // the seek bar's parent, skipped if absent.
                if (!fromUser || (!seekBarPreference.getUpdatesContinuously() && seekBar.isPressed())) {
                    int value = progress + seekBarPreference.getMin();
                    TextView valueTextView = ((View) seekBar.getParent()).findViewById(androidx.preference.R.id.seekbar_value);
                    if (valueTextView != null) {
                        valueTextView.setText(String.valueOf(value));
                        return;
                    }
                    return;
                }
                // Stores progress plus the minimum, so min 1 and progress 9 gives 10.
                seekBarPreference.setValue(seekBar.getProgress() + seekBarPreference.getMin());
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.type) {
            case 0:
                ((ReaderFragment) this.owner).suppressHistory = true;
                break;
            case 1:
                ((AdvancedSeekBarPreference) this.owner).tracking = true;
                break;
            case 2:
                ((br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) this.owner).suppressHistory = true;
                break;
            default:
                // Marks the drag so onProgressChanged shows the value without committing it when
                // updates are not continuous.
                seekBar.setPressed(true);
                break;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.type) {
            case 0:
                ReaderFragment readerFragment = (ReaderFragment) this.owner;
                // Clearing the flag first ends the suppression, so the check below passes and the
                // position where the drag ended is recorded with the current time.
                readerFragment.suppressHistory = false;
                TimestampedId timestampedId = new TimestampedId(seekBar.getProgress(), System.currentTimeMillis());
                if (!readerFragment.suppressHistory) {
                    readerFragment.navigationHistory.record(timestampedId);
                }
                break;
            case 1:
                AdvancedSeekBarPreference advancedSeekBarPreference = (AdvancedSeekBarPreference) this.owner;
                advancedSeekBarPreference.tracking = false;
                // Commits only if the released position differs from the stored value, so a drag
                // that ends where it started writes nothing.
                if (seekBar.getProgress() + advancedSeekBarPreference.minValue != advancedSeekBarPreference.currentValue) {
                    advancedSeekBarPreference.updateFromSeekBar(seekBar);
                }
                break;
            case 2:
                br.com.telbetix.leitor_manga.flex_layout.ReaderFragment readerFlexFragment = (br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) this.owner;
                readerFlexFragment.suppressHistory = false;
                TimestampedId flexTimestampedId = new TimestampedId(seekBar.getProgress(), System.currentTimeMillis());
                if (!readerFlexFragment.suppressHistory) {
                    readerFlexFragment.readingHistory.record(flexTimestampedId);
                }
                break;
            default:
                SeekBarPreference seekBarPreference = (SeekBarPreference) this.owner;
                // Ends the drag marker, then commits only a changed value, as in type 1.
                seekBar.setPressed(false);
                if (seekBar.getProgress() + seekBarPreference.getMin() != seekBarPreference.getValue()) {
                    seekBarPreference.setValue(seekBar.getProgress() + seekBarPreference.getMin());
                }
                break;
        }
    }
}
