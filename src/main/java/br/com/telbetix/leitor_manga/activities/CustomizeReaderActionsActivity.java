/*
 * Lets the user set what a tap and what a long tap (hold) do in each of nine reader zones.
 * onCreate fills actionStates from the JSON stored under "touch_reader_touch_actions", or from the
 * two default arrays, then shows each entry in the view at the same index of actionViewIds. Every
 * view shares one click listener and one long-click listener. saveActions writes actionStates back
 * under the same key, in the five-value row layout that onCreate parses.
 */
package br.com.telbetix.leitor_manga.activities;

import app.ui.LongClickHandler;
import app.ui3.BaseActivity;
import app.reader.ActionClickListener;
import app.reader.ClickHandler;
import app.download2.InsetsHelper;
import app.download2.ReaderUtils;

import entries.ActionEntry;

import touch.ActionType;
import touch.TapZone;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomizeReaderActionsActivity extends BaseActivity {
   /**
    * Element i is the view that shows actionStates[i], so the order must match the defaults and
    * the stored rows.
    */
   public final int[] actionViewIds = new int[]{
      2131363269,
      2131363268,
      2131363270,
      2131363266,
      2131363265,
      2131363267,
      2131363263,
      2131363262,
      2131363264,
   };
   /**
    * Shared state of the screen, filled in onCreate and written out by saveActions; index i is
    * zone i.
    */
   public final ActionEntry[] actionStates = new ActionEntry[9];

   /**
    * Read as three groups of three: in each group the first zone goes to the previous page, the
    * middle one toggles the UI and the last goes to the next page.
    */
   public final ActionType[] defaultTapActions = new ActionType[]{
      ActionType.PAGE_PREVIOUS, ActionType.UI_TOGGLE, ActionType.PAGE_NEXT,
      ActionType.PAGE_PREVIOUS, ActionType.UI_TOGGLE, ActionType.PAGE_NEXT,
      ActionType.PAGE_PREVIOUS, ActionType.UI_TOGGLE, ActionType.PAGE_NEXT
   };

   /**
    * Hold defaults in the same layout: the first group switches book and the other two switch
    * chapter, with the middle zone still toggling the UI.
    */
   public final ActionType[] defaultLongTapActions = new ActionType[]{
      ActionType.BOOK_PREVIOUS, ActionType.UI_TOGGLE, ActionType.BOOK_NEXT,
      ActionType.CHAPTER_PREVIOUS, ActionType.UI_TOGGLE, ActionType.CHAPTER_NEXT,
      ActionType.CHAPTER_PREVIOUS, ActionType.UI_TOGGLE, ActionType.CHAPTER_NEXT
   };

   @Override
   public final void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(2131558604);
      // On API 35 and above the content view gets the themed background colour and the insets
      // handling.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
         View content = this.findViewById(android.R.id.content);
         content.setBackgroundColor(ReaderUtils.resolveThemeColor(this, 2130970031));
         ReaderUtils.applyViewState(content, null, InsetsHelper.create());
      }
      var layout = (ViewGroup) this.findViewById(2131363271);

      String json = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences)
         .getString("touch_reader_touch_actions", null);
      // With no saved value, or an empty one, every zone gets its default tap and hold action,
      // both enabled.
      if (json == null || json.isEmpty()) {
         for (int i = 0; i < 9; i++) {
            this.actionStates[i] = ActionEntry.create(
               TapZone.fromIndex(i), defaultTapActions[i], true,
               defaultLongTapActions[i], true);
         }
      } else {
         try {
            JSONArray root = new JSONArray(json);
            // Each row is read as [zone, tap action id, tap flag, hold action id, hold flag]; only
            // a flag of exactly 1 means enabled, so 0 or 2 both give false.
            for (int i = 0; i < root.length(); i++) {
               JSONArray arr = root.getJSONArray(i);
               this.actionStates[i] = ActionEntry.create(
                  TapZone.fromIndex(arr.getInt(0)),
                  ActionType.fromStorageId(arr.getInt(1)),
                  arr.getInt(2) == 1,
                  ActionType.fromStorageId(arr.getInt(3)),
                  arr.getInt(4) == 1
               );
            }
         } catch (JSONException e) {
            // Any parse error resets all nine zones to the defaults, which also overwrites rows
            // that were read before the bad one.
            for (int i = 0; i < 9; i++) {
               this.actionStates[i] = ActionEntry.create(
                  TapZone.fromIndex(i), defaultTapActions[i], true,
                  defaultLongTapActions[i], true);
            }
         }
      }

      // All nine views get the same two listener instances.
      for (int i = 0; i < 9; i++) {
         var tv = (TextView) layout.findViewById(this.actionViewIds[i]);
         this.bindActionLabel(tv, this.actionStates[i]);
         tv.setOnClickListener(this.clickListener);
         tv.setOnLongClickListener(this.longClickListener);
      }
      this.findViewById(2131363173).setOnClickListener(new ActionClickListener(this, 7, layout));
   }

   /**
    * Builds the text for one zone: tap prefix, tap label, a blank line, hold prefix, then hold
    * label, each on its own line; an enabled label is only bold.
    */
   public final void bindActionLabel(TextView tv, ActionEntry act) {
      String tapPrefix = this.getString(2131952772);
      String holdPrefix = this.getString(2131952757);
      String tapLabel = this.getString(act.tapAction.labelRes);
      String holdLabel = this.getString(act.longTapAction.labelRes);

      // Disabled actions are shown bold italic and struck through
      SpannableStringBuilder tapSpan = new SpannableStringBuilder(tapLabel);
      if (act.tapEnabled) {
         tapSpan.setSpan(new StyleSpan(Typeface.BOLD),
            0, tapLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      } else {
         tapSpan.setSpan(new StyleSpan(Typeface.BOLD_ITALIC),
            0, tapLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         tapSpan.setSpan(new StrikethroughSpan(), 0, tapLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      SpannableStringBuilder holdSpan = new SpannableStringBuilder(holdLabel);
      if (act.longTapEnabled) {
         holdSpan.setSpan(new StyleSpan(Typeface.BOLD),
            0, holdLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      } else {
         holdSpan.setSpan(new StyleSpan(Typeface.BOLD_ITALIC),
            0, holdLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         holdSpan.setSpan(new StrikethroughSpan(), 0, holdLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      // Appending the styled builders keeps their spans, so only the two labels are styled and the
      // prefixes stay plain.
      tv.setText(new SpannableStringBuilder(tapPrefix)
         .append("\n").append(tapSpan)
         .append("\n\n").append(holdPrefix)
         .append("\n").append(holdSpan));
   }

   /**
    * Writes all nine entries every time, using each zone's and action's storageId, and turns each
    * boolean into 1 or 0 as onCreate expects.
    */
   public static void saveActions(CustomizeReaderActionsActivity activity) {
      // Each zone is stored as [zone, tap action, tap enabled, hold action, hold enabled]
      JSONArray root = new JSONArray();
      for (int i = 0; i < 9; i++) {
         JSONArray arr = new JSONArray();
         ActionEntry entry = activity.actionStates[i];
         arr.put(entry.zone.storageId);
         arr.put(entry.tapAction.storageId);
         arr.put(entry.tapEnabled ? 1 : 0);
         arr.put(entry.longTapAction.storageId);
         arr.put(entry.longTapEnabled ? 1 : 0);
         root.put(arr);
      }
      KuroReaderApp.getInstance().settings.putString("touch_reader_touch_actions", root.toString());
   }

   /**
    * Field initializers run when the activity is constructed, so both listeners exist before
    * onCreate attaches them.
    */
   public final ClickHandler clickListener = new ClickHandler(2, this);

   public final LongClickHandler longClickListener = new LongClickHandler(this, 2);

   @Override
   public final void finish() {
      super.finish();
      // Sets the exit transition right after finishing this screen.
      this.overridePendingTransition(2130771981, 2130771983);
   }
}
