/*
 * Radio-group listener for the mini status bar dialog: kind 0 stores the chosen position, any
 * other kind applies and stores the chosen font size.
 */
package app.ui4;

import android.widget.RadioGroup;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.views.preferences.MiniStatusBarPreference;

public final class MiniStatusBarRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final int kind;
    public final MiniStatusBarPreference.MiniStatusBarDialog dialog;

    public MiniStatusBarRadioListener(MiniStatusBarPreference.MiniStatusBarDialog dialog, int selector) { this.kind = selector; this.dialog = dialog; }
    @Override public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (kind){
            case 0:{
                // Top is saved as 1 and bottom as 2; any other id saves nothing. setInt takes the
                // value first and the key second.
                if (checkedId == R.id.mini_status_position_top_radio) dialog.settings.setInt( 1, "mini_status_position" );
                else if( checkedId == R.id.mini_status_position_bottom_radio ) dialog.settings.setInt( 2, "mini_status_position" );
                else dialog.getClass();
                return;
            }
            default:{
                // Throws NullPointerException early if dialog is null.
                dialog.getClass();
                // Sizes: medium small 12, medium large 13, large 14, extra large 15. Any other id (small)
                // falls back to 11.
                int fontSize = 11;
                if ( checkedId == R.id.mini_status_size_medium_small_radio ) fontSize = 12;
                else if ( checkedId == R.id.mini_status_size_medium_large_radio ) fontSize = 13;
                else if ( checkedId == R.id.mini_status_size_large_radio ) fontSize = 14;
                else if ( checkedId == R.id.mini_status_size_extra_large_radio ) fontSize = 15;
                // The size is applied at once to all five preview texts and then saved, e.g. the
                // large radio sets 14 on each and stores 14.
                dialog.batteryText.setTextSize( fontSize);
                dialog.clockText.setTextSize( fontSize);
                dialog.chapterNameText.setTextSize( fontSize);
                dialog.pageCountText.setTextSize( fontSize);
                dialog.pagesPercentText.setTextSize( fontSize);
                dialog.settings.setInt( fontSize, "mini_status_font_size" );
                return;
            }
        }
    }
}
