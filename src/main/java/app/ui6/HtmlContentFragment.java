/*
 * Reads the switch_changes raw resource line by line, joins the lines and shows the result as HTML
 * in the modeContentStr text view. readLine drops the line breaks, so only the HTML tags shape the
 * layout. The dialog uses the base class's wide layout.
 */
package app.ui6;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui3.BaseDialogFragment;

import br.com.telbetix.leitor_manga.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class HtmlContentFragment extends BaseDialogFragment {
    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        new ScrollView(getContext()).setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(getActivity().getResources().openRawResource(R.raw.switch_changes)));
        try {
            for (String readLine = bufferedReader.readLine(); readLine != null; readLine = bufferedReader.readLine()) {
                sb.append(readLine);
            }
            bufferedReader.close();
            ((TextView) view.findViewById(R.id.modeContentStr)).setText(Html.fromHtml(sb.toString()));
        } catch (IOException e) {
            // A read error skips setting the text, so the view keeps whatever the inflated layout
            // gave it.
            e.printStackTrace();
        }
    }

    @Override
    public final boolean isWideLayout() {
        return true;
    }

    @Override
    public final void setupContent(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        layoutInflater.inflate(R.layout.dialog_fragment_content_html, viewGroup, true);
    }
}
