/*
 * A settings row that shows a fixed "pro acquired" card. All three constructors end in the
 * three-argument one, which swaps in the pref_pro_status layout. Each bind then fills that
 * layout's standard icon and title views with the pro drawable and text.
 */
package br.com.telbetix.leitor_manga.utils.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import br.com.telbetix.leitor_manga.R;

public class ProStatusPreference extends Preference {
  public ProStatusPreference(Context context) {
    this(context, null);
  }

  public ProStatusPreference(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ProStatusPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setLayoutResource(R.layout.pref_pro_status);
  }

  @Override
  public final void onBindViewHolder(PreferenceViewHolder holder) {
    // Clicks are turned off on the whole row view. Clipping the card container to its outline
    // keeps its contents inside the card's shaped background.
    final View view = holder.itemView;
    view.setClickable(false);

    final View mainContainer = view.findViewById(R.id.pro_status_card);
    mainContainer.setClipToOutline(true);

    final ImageView chipIcon = (ImageView) holder.findViewById(android.R.id.icon);
    final TextView chipTitle = (TextView) holder.findViewById(android.R.id.title);
    final TextView chipSummary = (TextView) holder.findViewById(android.R.id.summary);

    chipIcon.setImageResource(R.drawable.ic_pro);
    chipTitle.setText(R.string.pro_acquired);
  }
}
