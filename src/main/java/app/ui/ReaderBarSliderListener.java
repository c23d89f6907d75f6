/*
 * Saves reader control-bar slider changes on SplitViewerSetupActivity. onValueChange forwards to
 * saveSliderValue, which ignores changes not made by the user and truncates the float to an int.
 * It then finds which of the five sliders moved by comparing references. It writes the value to
 * the matching activity field and settings key, and then calls updateControlBarLayout so the bar
 * is laid out again.
 */
package app.ui;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.SplitViewerSetupActivity;

import com.google.android.material.slider.Slider;

/**
 * Listens for changes on the reader control-bar sliders (vertical/horizontal
 * padding, margin, round radius, width) on {@link SplitViewerSetupActivity}.
 * A change made by the user is stored in the activity and in the settings,
 * then the control bar is laid out again.
 */
public final class ReaderBarSliderListener implements Slider.OnChangeListener
{
    public final SplitViewerSetupActivity activity;
    public final Slider verticalPaddingSlider;
    public final Slider horizontalPaddingSlider;
    public final Slider marginSlider;
    public final Slider roundSlider;
    public final Slider widthSlider;

    public ReaderBarSliderListener(SplitViewerSetupActivity activity, Slider verticalPaddingSlider,
            Slider horizontalPaddingSlider, Slider marginSlider, Slider roundSlider, Slider widthSlider)
    {
        this.activity = activity;
        this.verticalPaddingSlider = verticalPaddingSlider;
        this.horizontalPaddingSlider = horizontalPaddingSlider;
        this.marginSlider = marginSlider;
        this.roundSlider = roundSlider;
        this.widthSlider = widthSlider;
    }

    @Override
    public void onValueChange(Slider slider, float value, boolean fromUser)
    {
        saveSliderValue(slider, value, fromUser);
    }

    public void saveSliderValue(Slider slider, float value, boolean fromUser)
    {
        // The cast truncates toward zero, so 12.7 is stored as 12.
        int newValue = (int) value;
        SplitViewerSetupActivity act = activity;

        // Material Slider reports fromUser false for setValue calls from code, so setting initial
        // values writes no settings and triggers no relayout.
        if(fromUser)
        {
            // Reference comparison against the sliders passed to the constructor; a slider that
            // matches none saves nothing.
            if(slider == verticalPaddingSlider)
            {
                act.paddingVertical = newValue;
                KuroReaderApp.getInstance().settings.putInt(newValue, "reader_controlbar_padding_vertical");
            }
            else if(slider == horizontalPaddingSlider)
            {
                act.paddingHorizontal = newValue;
                KuroReaderApp.getInstance().settings.putInt(newValue, "reader_controlbar_padding_horizontal");
            } else if(slider == marginSlider)
            {
                act.controlBarMargin = newValue;
                KuroReaderApp.getInstance().settings.putInt(newValue, "reader_controlbar_margin");
            } else if(slider == roundSlider)
            {
                act.controlBarRound = newValue;
                KuroReaderApp.getInstance().settings.putInt(newValue, "reader_controlbar_round");
            } else if(slider == widthSlider)
            {
                act.controlBarWidth = newValue;
                KuroReaderApp.getInstance().settings.putInt(newValue, "reader_controlbar_width");
            }

            // Called after every user change, including one from a slider that matched none of the
            // five.
            act.updateControlBarLayout();
        }
    }
}
