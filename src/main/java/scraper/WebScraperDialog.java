/*
 * Runs a two-step ComicVine lookup for the metadata editor. search checks the key and the query,
 * fetches matching volumes on a background thread and posts showResults, which adds one clickable
 * row per volume. A tap calls pick, which fetches that volume and posts apply; apply copies the
 * volume's fields into the editor's ComicInfo, rebinds the open tabs and closes the dialog. Every
 * network call goes through get, and every view change after one is posted back through rootView.
 */
package scraper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.comic.editor.ComicEditorTabsFragment;
import app.ui.apikey.ApiKeyFragment;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;

import com.google.android.material.textfield.TextInputLayout;

import comicinfo.ComicInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Online lookup of the metadata editor: searches ComicVine volumes by series name and fills the
 * editor's ComicInfo from the picked one. The key is the stored "comic_vine_api_key" (without one
 * the key dialog opens instead); the service root is the setting "comic_vine_base_url".
 */
public class WebScraperDialog extends DialogFragment {
    public static final String DEFAULT_BASE_URL = "https://comicvine.gamespot.com/api/";
    /**
     * Set in onViewCreated; the background threads reach the UI only through rootView.post.
     */
    public View rootView;
    public LinearLayout resultsView;
    public TextView statusView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_web_scraper, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        resultsView = view.findViewById(R.id.scraper_results);
        statusView = view.findViewById(R.id.scraper_status);
        TextInputLayout queryLayout = view.findViewById(R.id.scraper_query);
        ComicInfo comicInfo = editorInfo();
        // The series name is the first search offered.
        if (comicInfo != null && comicInfo.series != null) {
            queryLayout.getEditText().setText(comicInfo.series);
        }
        // The query is trimmed, so a query of only spaces counts as empty in search.
        view.findViewById(R.id.scraper_search).setOnClickListener(v -> search(queryLayout.getEditText().getText().toString().trim()));
    }

    /** The editor this dialog was opened from (it is shown on the editor's child manager). */
    public final ComicEditorTabsFragment editor() {
        Fragment parent = getParentFragment();
        // Null when the dialog is not shown under an editor, which makes editorInfo null too.
        return parent instanceof ComicEditorTabsFragment ? (ComicEditorTabsFragment) parent : null;
    }

    public final ComicInfo editorInfo() {
        ComicEditorTabsFragment editor = editor();
        return editor != null && editor.editorActivity != null ? editor.editorActivity.comicInfo : null;
    }

    public static String apiKey() {
        // Null until a key is saved.
        return ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("comic_vine_api_key", null);
    }

    public static String baseUrl() {
        return ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("comic_vine_base_url", DEFAULT_BASE_URL);
    }

    public final void search(String query) {
        String key = apiKey();
        // No key yet: the key dialog asks for one.
        if (key == null || key.isEmpty()) {
            // The search stops here; the user presses search again after saving a key.
            new ApiKeyFragment().show(getParentFragmentManager(), "api_key");
            return;
        }
        if (query.isEmpty()) {
            ((TextInputLayout) rootView.findViewById(R.id.scraper_query)).setError(getString(R.string.error));
            return;
        }
        statusView.setText(R.string.scraper_searching);
        // Rows from an earlier search are dropped before the new one starts.
        resultsView.removeAllViews();
        new Thread(() -> {
            try {
                // URLEncoder uses form encoding, so the query "Blue Moon" goes out as Blue+Moon.
                JSONObject response = get(baseUrl() + "search/?api_key=" + enc(key) + "&format=json&resources=volume&query=" + enc(query));
                JSONArray results = response.optJSONArray("results");
                // Views may only be touched on the UI thread, hence the post; a missing results
                // array arrives as null.
                rootView.post(() -> showResults(results));
            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text null instead of
                // failing.
                rootView.post(() -> statusView.setText(getString(R.string.scraper_failed, String.valueOf(e.getMessage()))));
            }
        }).start();
    }

    public final void showResults(JSONArray results) {
        int count = results == null ? 0 : results.length();
        // The status line is emptied when there are rows to show.
        statusView.setText(count == 0 ? getString(R.string.scraper_no_results) : "");
        for (int i = 0; i < count; i++) {
            JSONObject volume = results.optJSONObject(i);
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_web_scraper_result, resultsView, false);
            // optString returns a JSON null as the text "null", so a null year and an empty one
            // are both left out. Name Blue Moon, year 2012 and publisher Pub give "Blue Moon
            // (2012) - Pub".
            String year = volume.optString("start_year", "");
            JSONObject publisher = volume.optJSONObject("publisher");
            row.setText(volume.optString("name") + (year.isEmpty() || year.equals("null") ? "" : " (" + year + ")")
                    + (publisher != null ? " - " + publisher.optString("name") : ""));
            long id = volume.optLong("id");
            // Each row keeps its own volume id for the tap.
            row.setOnClickListener(v -> pick(id));
            resultsView.addView(row);
        }
    }

    /** Reads the volume's details and writes them into the editor's ComicInfo. */
    public final void pick(long volumeId) {
        String key = apiKey();
        statusView.setText(R.string.scraper_searching);
        new Thread(() -> {
            try {
                // getJSONObject throws when results is missing, and the catch below reports that
                // like a network failure.
                JSONObject volume = get(baseUrl() + "volume/4050-" + volumeId + "/?api_key=" + enc(key) + "&format=json").getJSONObject("results");
                rootView.post(() -> apply(volume));
            } catch (Exception e) {
                rootView.post(() -> statusView.setText(getString(R.string.scraper_failed, String.valueOf(e.getMessage()))));
            }
        }).start();
    }

    public final void apply(JSONObject volume) {
        ComicInfo comicInfo = editorInfo();
        if (comicInfo != null) {
            comicInfo.series = volume.optString("name", comicInfo.series);
            // The opt calls with a fallback keep the editor's value when the volume lacks the key.
            comicInfo.year = volume.optInt("start_year", comicInfo.year);
            comicInfo.count = volume.optInt("count_of_issues", comicInfo.count);
            JSONObject publisher = volume.optJSONObject("publisher");
            if (publisher != null) {
                comicInfo.publisher = publisher.optString("name");
            }
            // The short deck is preferred; the longer description is used only when deck is empty
            // or JSON null.
            String description = volume.optString("deck", "");
            if (description.isEmpty() || description.equals("null")) {
                description = volume.optString("description", "");
            }
            if (!description.isEmpty() && !description.equals("null")) {
                // The text is HTML, so it is parsed and reduced to plain text before it goes into
                // summary.
                comicInfo.summary = Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY).toString().trim();
            }
            String web = volume.optString("site_detail_url", "");
            if (!web.isEmpty() && !web.equals("null")) {
                comicInfo.web = web;
            }
            // comicInfo was non-null, so editor() found an editor and this is not null.
            ComicEditorTabsFragment editor = editor();
            // Only tabs that exist are rebound; the others read comicInfo when created.
            if (editor.generalTab != null) {
                editor.generalTab.bindFields();
            }
            if (editor.optionsTab != null) {
                editor.optionsTab.bindFields();
            }
            if (editor.creditsTab != null) {
                editor.creditsTab.bindFields();
            }
        }
        // This runs from a posted callback that may come after the state is saved, where a plain
        // dismiss would throw.
        dismissAllowingStateLoss();
    }

    private static String enc(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }

    /** GET of a JSON document; ComicVine's status_code other than 1 is an error. */
    private static JSONObject get(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestProperty("User-Agent", "KuroReader");
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        int code = connection.getResponseCode();
        // Responses with status 400 and up are read from the error stream, so a JSON error body
        // can still be parsed. A null stream leaves the body empty, and the JSONObject constructor
        // below then throws.
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (in != null) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } finally {
            // The finally block closes the stream and disconnects even when reading fails.
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
        JSONObject json = new JSONObject(out.toString("UTF-8"));
        // A missing status_code counts as 0 and so as an error; the message is the body's error
        // field, or HTTP plus the code.
        if (json.optInt("status_code", 0) != 1) {
            throw new IOException(json.optString("error", "HTTP " + code));
        }
        return json;
    }
}
