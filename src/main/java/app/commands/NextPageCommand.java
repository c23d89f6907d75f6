package app.commands;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

/**
 * The "next page" accessibility action of a pager (an AccessibilityViewCommand): onNextClick runs
 * when accessibility services perform it on the pager view.
 */
public interface NextPageCommand extends AccessibilityViewCommand {
    boolean onNextClick(View view);

    @Override
    default boolean perform(View view, CommandArguments arguments) {
        return onNextClick(view);
    }
}
