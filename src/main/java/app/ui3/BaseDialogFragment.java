/*
 * A base dialog fragment whose window fills the screen. It shows a card sized to a fraction of the
 * screen width, over a blurred, tinted backdrop laid on the host activity's decor view. onAttach
 * either adds the backdrop and fades it in at once or, when the decor is not shown yet, registers
 * preDrawListener; onDetach removes that listener. onCreateView inflates one of two layouts and
 * hands its inner container to the setupContent hook. onViewCreated sets up the window and sizes
 * the card, and onConfigurationChanged sizes it again. onDismiss fades the backdrop out, notifies
 * dismissListener, then lets DialogFragment finish.
 */
package app.ui3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.blur.BlurOverlayView;
import app.blur.BlurParams;
import app.comic.editor.QuickDraftDialog;
import app.common.PreDrawListener;
import app.pager.DispatchRunnable;
import app.download2.ReaderUtils;
import app.ui2.PopupLongPressListener;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.utils.Utils;

public class BaseDialogFragment extends DialogFragment {
   /**
    * The host activity's decor view, set in onAttach only when the context is an Activity;
    * addBackdrop adds the overlay to it and onDetach unregisters from its view tree observer.
    */
   public ViewGroup decorView;
   /**
    * Null until addBackdrop runs with a non-null context; each call replaces it with a new
    * overlay.
    */
   public BlurOverlayView backdrop;
   /**
    * Notified from onDismiss after the backdrop fade starts and before super.onDismiss runs.
    */
   public DismissCallback dismissListener;
   /**
    * onAttach registers this listener on the decor's view tree observer when the decor is not
    * shown yet, and onDetach removes it.
    */
   public final PreDrawListener preDrawListener = new PreDrawListener(4, this);
   // The view from onCreateView, set in onViewCreated (subclasses may keep their own copy).
   public View rootView;

   /**
    * True only for QuickDraftDialog instances, which makes onCreateView inflate the other of its
    * two layouts.
    */
   public boolean isWideLayout() {
      return this instanceof QuickDraftDialog;
   }

   /**
    * Final, so subclasses add their views through setupContent rather than overriding this.
    */
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      int layoutRes;
      if (this.isWideLayout()) {
         layoutRes = 2131558445;
      } else {
         layoutRes = 2131558444;
      }

      View view = inflater.inflate(layoutRes, container, false);
      // The container parameter is reused to hold the inner view group, so setupContent receives
      // the content area inside the inflated card rather than the fragment's parent container.
      container = (ViewGroup)view.findViewById(2131362330);
      this.setupContent(inflater, container);
      // Clipping to the outline keeps the card's children inside its outline shape.
      view.findViewById(2131362331).setClipToOutline(true);
      return view;
   }

   /**
    * Hook for subclasses to inflate their content into the card's container; the default adds
    * nothing.
    */
   public void setupContent(LayoutInflater inflater, ViewGroup container) {
   }

   /**
    * Unregisters the pre-draw listener that onAttach may have added, before super.onDetach() runs.
    */
   public final void onDetach() {
      this.decorView.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
      super.onDetach();
   }

   public final void onStart() {
      // getDialog() is null when the fragment is not shown as a dialog, so both checks guard the
      // flag change.
      Dialog dialog = this.getDialog();
      if (dialog != null) {
         Window window = dialog.getWindow();
         if (window != null) {
            // Flag 2 is dim-behind. It is cleared so the window stops dimming while onStart() proceeds.
            window.clearFlags(2);
         }
      }

      super.onStart();
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      this.rootView = view;
      Context context = view.getContext();
      // The content container found in onCreateView is clipped as well, so its children also stay
      // inside its outline.
      view.findViewById(2131362330).setClipToOutline(true);
      int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
      // The platform's scaled touch slop sets how far a finger may move before
      // PopupLongPressListener treats the touch as movement.
      view.setOnTouchListener(new PopupLongPressListener(touchSlop, 1, this));
      Dialog dialog = this.getDialog();
      if (dialog != null && dialog.getWindow() != null) {
         Window window = dialog.getWindow();
         // -1 is MATCH_PARENT for both sides, so the window spans the screen and resizeDialog
         // places the card through margins.
         window.setLayout(-1, -1);
         window.addFlags(Integer.MIN_VALUE);
         KuroReaderApp.getInstance().settings.applyToDialog(dialog);
      }

      // Runs after the window layout is set, so the card is sized against the current display
      // metrics.
      this.resizeDialog(view);
   }

   public void onConfigurationChanged(Configuration configuration) {
      super.onConfigurationChanged(configuration);
      // An orientation change can switch between the landscape and portrait fractions, so the card
      // is sized again.
      this.resizeDialog(this.getView());
      KuroReaderApp.getInstance().settings.applyToFragment(this);
   }

   /**
    * Nothing is added when getContext() returns null or decorView is null. The overlay tints with the theme
    * color at alpha 160 over a blur of radius 10, and when the decor has a background, that
    * background is also handed to the blur.
    */
   public final void addBackdrop() {
      if (this.getContext() != null) {
         BlurOverlayView overlay;
         this.backdrop = overlay = new BlurOverlayView(this.getContext());
         FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
         overlay.setLayoutParams(params);
         // Being clickable, the overlay consumes touches so they do not reach the activity views
         // underneath.
         this.backdrop.setClickable(true);
         ViewGroup root = this.decorView;
         // With a null decor the overlay is still created and kept in backdrop but is never given
         // a parent.
         if (root != null) {
            Drawable background = root.getBackground();
            if (background != null) {
               BlurParams blur = this.backdrop.setupWith(this.decorView);
               blur.radius = 10.0F;
               blur.background = background;
               blur.setOverlayColor(ReaderUtils.withAlpha(ReaderUtils.resolveThemeColor(this.getContext(), 2130969005), 160));
            } else {
               BlurParams blur = this.backdrop.setupWith(this.decorView);
               blur.radius = 10.0F;
               blur.setOverlayColor(ReaderUtils.withAlpha(ReaderUtils.resolveThemeColor(this.getContext(), 2130969005), 160));
            }

            // Added as the decor's last child, so it draws above the activity's content.
            this.decorView.addView(this.backdrop);
         }
      }
   }

   public void onDismiss(DialogInterface dialogInterface) {
      BlurOverlayView overlay = this.backdrop;
      if (overlay != null) {
         try {
            // The fade runs to alpha 0 and then runs the DispatchRunnable; any exception from it
            // is printed so dismissal still goes on.
            Utils.fadeView(overlay, 0.0F, new DispatchRunnable(18, this));
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      DismissCallback callback = this.dismissListener;
      if (callback != null) {
         callback.onDismissed();
      }

      super.onDismiss(dialogInterface);
   }

   public final void onAttach(Context context) {
      super.onAttach(context);
      // For a non-Activity context decorView stays null and no backdrop is set up.
      if (context instanceof Activity) {
         this.decorView = (ViewGroup)((Activity)context).getWindow().getDecorView();
         if (!this.decorView.isShown()) {
            // wait until the window is drawn before adding the backdrop
            this.decorView.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
            // Returning here skips the immediate add and fade-in below.
            return;
         }

         this.addBackdrop();
         BlurOverlayView overlay = this.backdrop;
         if (overlay != null) {
            // Alpha starts at 0 so the new overlay fades in to full opacity, with no action at the
            // end.
            overlay.setAlpha(0.0F);
            Utils.fadeView(this.backdrop, 1.0F, (Runnable)null);
         }
      }

   }

   /**
    * Sets the card's width to a resource fraction of the screen width: one fraction in landscape,
    * another in portrait. Landscape uses fixed 15-pixel top and bottom margins; portrait centers
    * the card vertically when there is room.
    */
   public final void resizeDialog(View view) {
      try {
         View container = (FrameLayout)view.findViewById(2131362331);
         // Layouts without the card view leave sizing untouched.
         if (container == null) {
            return;
         }

         DisplayMetrics metrics = Utils.getDisplayMetricsSafe(this.getContext());
         if (metrics != null) {
            Resources resources = this.getResources();
            TypedValue value = new TypedValue();
            // A square screen counts as landscape.
            boolean landscape = metrics.widthPixels >= metrics.heightPixels;
            if (landscape) {
               resources.getValue(2131165218, value, true);
            } else {
               resources.getValue(2131165219, value, true);
            }

            // With base and parent base both 1, getFraction returns the raw fraction, for example
            // 0.9 for a 90% value.
            float fraction = value.getFraction(1.0F, 1.0F);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)container.getLayoutParams();
            int widthPixels = metrics.widthPixels;
            params.width = (int)(widthPixels * fraction);
            if (landscape) {
               // These margins are plain pixels, not dp.
               params.setMargins(0, 15, 0, 15);
            } else {
               // center vertically when there is enough room
               int margin = (int)(metrics.heightPixels - fraction * widthPixels * 2.0F) / 2;
               // With height 2000, width 1000 and fraction 0.9, margin = (2000 − 1800) / 2 = 100,
               // which is above 15, so the top and bottom margins become 100. At 15 or less the
               // existing margins are kept.
               if (margin > 15) {
                  params.setMargins(0, margin, 0, margin);
               }
            }
         }
      } catch (Exception e) {
         // Any failure, including a null view or mismatched layout params, is printed and its
         // message shown as a short toast instead of being thrown.
         e.printStackTrace();
         Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
      }
   }

   /**
    * The add is skipped when manager.findFragmentByTag(tag) returns non-null. An IllegalStateException
    * from the transaction is logged rather than thrown.
    */
   public final void show(FragmentManager manager, String tag) {
      if (manager.findFragmentByTag(tag) == null) {
         try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // Allowing state loss lets the commit go through even after the activity saved its
            // state, at the cost that the added fragment may not be restored.
            transaction.commitAllowingStateLoss();
         } catch (IllegalStateException e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * DialogFragment's dismissInternal under the name the dialogs use: allowStateLoss picks
    * dismissAllowingStateLoss over dismiss (the second flag, "from onDismiss", needs no work here).
    */
   public final void dismissSafely(boolean allowStateLoss, boolean fromOnDismiss) {
      if (allowStateLoss) {
         dismissAllowingStateLoss();
      } else {
         dismiss();
      }
   }

   /**
    * setCancelable under the name the dialogs use: false keeps the dialog open on back and
    * outside touches while work runs, true lets the user close it again.
    */
   public final void setLocked(boolean cancelable) {
      setCancelable(cancelable);
   }

   /**
    * Same as show, including the check that skips a second add under the same tag.
    */
   public final void show2(FragmentManager manager, String tag) {
      show(manager, tag);
   }
}
