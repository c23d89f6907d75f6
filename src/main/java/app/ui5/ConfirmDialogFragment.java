/*
 * Confirmation dialog with optional title, message, icon, custom layout, remember-choice checkbox
 * and a countdown on one button. Callers create it with newInstance, set its fields or call
 * configure, then show it. onViewCreated reads those fields once to bind the views. A click on
 * either button dismisses the dialog and then calls the DialogActions listener. A countdown runs
 * in CountdownTask, which lowers countdownSeconds and updates the button text.
 */
package app.ui5;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.ui3.BaseDialogFragment;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.flex_layout.CheckedChangeDispatcher;

import java.util.Locale;

public class ConfirmDialogFragment extends BaseDialogFragment implements View.OnClickListener {

  /**
   * isDialogShown and onViewCreated build the same "DialogShow_" + key setting name, so both read
   * the same stored flag.
   */
  private static final String PREFIX = "DialogShow_";
  
  public final int negativeTextRes;

  public boolean showPositiveButton;

  public int positiveTextRes;

  public int titleRes;

  public int messageRes;

  public String messageText;

  public int iconRes;

  public boolean rememberChoice;

  public int layoutRes;

  public String dialogKey;

  public DialogActions listener;

  /**
   * Holds milliseconds, not seconds: it is divided by 1000 for display and lowered by 1000 per
   * tick. Zero means no countdown.
   */
  public int countdownSeconds;

  /**
   * When true, the dialog is locked and its root view is made non-clickable in onViewCreated.
   */
  public boolean locked;

  public static boolean isDialogShown(String key) {
    // Returns true unless false was stored, so a key that was never saved counts as still to be
    // shown.
    return KuroReaderApp.getInstance().settings.getBoolean(PREFIX.concat(key), true);
  }

  public static ConfirmDialogFragment newInstance() {
    ConfirmDialogFragment fragment;
    fragment = new ConfirmDialogFragment();
    // Applies the dialog style; creating the fragment with the constructor alone skips it.
    fragment.setStyle(0, 2132017479);
    return fragment;
  }

  public ConfirmDialogFragment() {
    rememberChoice = false;
    layoutRes = 0;
    countdownSeconds = 0;
    negativeTextRes = 2131952112;
    positiveTextRes = 2131952118;
  }

  /**
   * Must be called before the view is created, because onViewCreated reads these fields only once.
   */
  public final void configure(int title, int message, boolean showPositive, boolean lock, DialogActions actions) {
    titleRes = title;
    messageRes = message;
    showPositiveButton = showPositive;
    locked = lock;
    listener = actions;
  }

  /**
   * Closes the dialog: DialogFragment's dismissInternal(allowStateLoss, fromOnDismiss) as callers
   * name it; (false, false) is a plain dismiss, allowStateLoss true dismissAllowingStateLoss.
   */
  public final void setOptions(boolean allowStateLoss, boolean fromOnDismiss) {
    if (allowStateLoss) {
      dismissAllowingStateLoss();
    } else {
      dismiss();
    }
  }

  @Override
  public final boolean isWideLayout() {
    return true;
  }

  @Override
  public final void setupContent(LayoutInflater inflater, ViewGroup container) {
    int layout;
    int custom;
    custom = layoutRes;
    // A layoutRes of 0 selects the built-in layout; any other value is inflated in its place.
    if (custom == 0) {
      layout = 2131558439;
    } else {
      layout = custom;
    }
    inflater.inflate(layout, container, true);
  }

  @Override
  public final void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);
    // A non-null bundle means the fragment was recreated through the no-arg constructor.
    // configure()'s listener and texts are then lost, so the dialog closes at once.
    if (bundle != null) {
      dismissSafely(false, false);
    }
    view.findViewById(2131362330).setClipToOutline(true);
    if (rememberChoice) {
      // If false is stored for dialogKey the dialog closes at once; otherwise the checkbox is
      // shown.
      if (KuroReaderApp.getInstance().settings.getBoolean("DialogShow_" + dialogKey, true)) {
        CheckBox checkbox = (CheckBox) view.findViewById(2131363308);
        if (checkbox != null) {
          checkbox.setVisibility(View.VISIBLE);
          checkbox.setOnCheckedChangeListener(new CheckedChangeDispatcher(1, this));
        }
      } else {
        dismissSafely(false, false);
      }
    }
    setLocked(locked);
    // Passing true ^ locked makes the root view clickable only when the dialog is unlocked.
    view.setClickable(true ^ locked);
    int layout = layoutRes;
    // The title, icon and message are bound only for the built-in layout. A custom layout must
    // fill them in itself.
    if (layout == 0) {
      if (iconRes != 0) {
        ((TextView) view.findViewById(2131362335)).setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
      }
      if (titleRes != 0) {
        ((TextView) view.findViewById(2131362335)).setText(titleRes);
      }
      if (messageRes != 0) {
        ((TextView) view.findViewById(2131362332)).setText(messageRes);
        view.findViewById(2131362332).setVisibility(View.VISIBLE);
      }
      String msgText = messageText;
      if (msgText != null) {
        ((TextView) view.findViewById(2131362332)).setText(msgText);
        view.findViewById(2131362332).setVisibility(View.VISIBLE);
      }
      // The message view is hidden only when neither messageRes nor messageText is set. When both
      // are set, messageText wins because it is applied second.
      if (messageRes == 0) {
        if (messageText == null) {
          view.findViewById(2131362332).setVisibility(View.GONE);
        }
      }
    }
    Button button1 = (Button) view.findViewById(2131362119);
    Button button2 = (Button) view.findViewById(2131362985);
    // The buttons are looked up by id and may be absent from a custom layout, so both null checks
    // matter.
    if (button1 != null) {
      button1.setText(negativeTextRes);
      final int visibility;
      // Visibility 0 is View.VISIBLE and 8 is View.GONE, so this button is shown only when
      // showPositiveButton is set.
      if (showPositiveButton) {
        visibility = 0;
      } else {
        visibility = 8;
      }
      button1.setVisibility(visibility);
      button1.setOnClickListener(this);
    }
    if (button2 != null) {
      button2.setOnClickListener(this);
      if (countdownSeconds != 0) {
        // With countdownSeconds at 5000, the button starts disabled with the text "<label> (5)".
        // CountdownTask mode 0 then counts it down on a new thread.
        final String buttonText = getString(positiveTextRes);
        button2.setEnabled(false);
        Object[] args = new Object[2];
        args[0] = buttonText;
        args[1] = Integer.valueOf(countdownSeconds / 1000);
        button2.setText(String.format(Locale.getDefault(), "%s (%d)", args));
        String string = buttonText;
        new Thread(new CountdownTask(this, button2, string, 0)).start();
      } else {
        button2.setText(positiveTextRes);
      }
    }
  }

  @Override
  public final void onClick(View view) {
    int id = view.getId();
    // Both ids dismiss first and then call the listener; with no listener set, a click only
    // dismisses.
    if (id == 2131362119) {
      dismissSafely(false, false);
      if (listener != null) {
        listener.onPositiveClick();
      }
    } else if (id == 2131362985) {
      dismissSafely(false, false);
      if (listener != null) {
        listener.onNegativeClick();
      }
    }
  }

  @Override
  public final void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
    // The dialog is resized against rootView on each configuration change, such as a rotation.
    resizeDialog(rootView);
  }
}
