/*
 * Builds the about screen. It shows the app version and build date from the package manager, the
 * version reported by each of the four archive handlers, an optional pre-release notice, and two
 * buttons that send debug logs. buildDeviceInfo assembles the plain-text report body, and
 * createShareIntent narrows a share intent to apps that handle mailto links. buildBugReport and
 * createChooser are thin entry points over these two methods. onCreate must run before anything
 * reads the four library view fields, because it is what binds them.
 */
package br.com.telbetix.leitor_manga;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.reader.buttons.ActionLongClickListener;
import app.ui.AboutClickListener;
import app.ui3.BaseActivity;

import br.com.telbetix.leitor_manga.comic.archive_manager.impl.CB7File;
import br.com.telbetix.leitor_manga.comic.archive_manager.impl.CBRFile;
import br.com.telbetix.leitor_manga.comic.archive_manager.impl.CBTFile;
import br.com.telbetix.leitor_manga.comic.archive_manager.impl.CBZFile;

import com.google.android.material.button.MaterialButton;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

public class AboutActivity extends BaseActivity {
    /**
     * Used as zero flags for getPackageInfo and queryIntentActivities, and as index 0 for
     * Stack.remove.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * These four views stay null until onCreate binds them; each is then filled from the same
     * version_library template.
     */
    public TextView unrarView;
    public TextView minizipView;
    public TextView sevenZipView;
    public TextView microtarView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        unrarView = findViewById(R.id.unrar_version);
        minizipView = findViewById(R.id.minizip_version);
        sevenZipView = findViewById(R.id.sevenzip_version);
        microtarView = findViewById(R.id.microtar_version);

        findViewById(R.id.app_icon).setOnLongClickListener(new ActionLongClickListener(1, this));

        MaterialButton sendDebugLogButton = findViewById(R.id.send_debug_log_button);
        // Both log buttons share one listener class; only the second constructor argument, 0 or 1,
        // tells them apart.
        sendDebugLogButton.setOnClickListener(new AboutClickListener(this, 0));
        MaterialButton sendAllLogButton = findViewById(R.id.send_all_debug_log_button);
        sendAllLogButton.setOnClickListener(new AboutClickListener(this, 1));

        // The notice is shown only when the refactored string resource is exactly "false"; any
        // other value leaves the layout's own visibility in place.
        if (getString(R.string.refactored).equals("false")) {
            findViewById(R.id.prerelease).setVisibility(View.VISIBLE);
            TextView prereleaseMessageView = findViewById(R.id.aboutPrereleaseNotice);
            ((ImageView) findViewById(R.id.prerelease_logo)).setImageResource(R.drawable.ic_icon_outline_logo);
            // Html.fromHtml turns the resource's markup into spans, and LinkMovementMethod below
            // is what makes those links respond to taps.
            Spanned text = Html.fromHtml(getString(R.string.about_prerelease_text));
            prereleaseMessageView.setText(text);
            prereleaseMessageView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        try {
            // Zero flags ask only for the basic package fields, which is enough for versionName
            // and versionCode.
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), DEFAULT_VALUE);

            ((TextView) findViewById(R.id.version)).setText(String.format("%s (build %d)", pinfo.versionName, pinfo.versionCode));

            // GET_META_DATA is required here; without it metaData comes back null and build_date
            // cannot be read.
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String build_date = applicationInfo.metaData.getString("build_date");

            // build_date must be in year-month-day form. Locale.US keeps the parse independent of
            // the device locale, and the result is then shown in the device's own short date
            // style. A ParseException leaves the build_date view with its layout text.
            DateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date date = parser.parse(build_date);
            ((TextView)findViewById(R.id.build_date)).setText(DateFormat.getDateInstance(DateFormat.SHORT).format(date));
        } catch (ParseException e) {
            // ignore
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the version and build date stay unset, but
            // the library versions below are still filled in.
            e.printStackTrace();
        }

        String az_unrar = CBRFile.getLibraryVersion();
        String az_mz = CBZFile.getZipVersionOrNull();
        String az_mt = CBTFile.getLibraryVersion();
        String az_s7z = CB7File.getLibraryVersion();

        // The template's first argument is the library label and the second is the version string
        // returned by the matching handler.
        unrarView.setText(String.format(getResources().getString(R.string.version_library), "Unrar", az_unrar));
        minizipView.setText(String.format(getResources().getString(R.string.version_library), "minizip-ng", az_mz));
        sevenZipView.setText(String.format(getResources().getString(R.string.version_library), "7-Zip", az_s7z));
        microtarView.setText(String.format(getResources().getString(R.string.version_library), "Microtar", az_mt));
    }

    /**
     * Produces "App : <package>" and "Build : <versionCode>", then the Android release, model,
     * brand, product, device, codename, and a closing prompt asking the user to describe the
     * issue. If the package lookup fails, the two app lines are omitted and the device block still
     * follows.
     */
    public final String buildDeviceInfo()
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            PackageInfo packageInfo;
            // The PackageInfoFlags overload exists from API 33 (TIRAMISU); older releases take int
            // flags. Both branches ask for no extra fields.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.PackageInfoFlags.of(0));
            else packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            sb.append("App")
                    .append(" : ")
                    .append(packageInfo.packageName)
                    .append("\n");
            // No newline follows the build number because deviceInfo begins with "\n", which ends
            // this line.
            sb.append("Build")
                    .append(" : ")
                    .append(packageInfo.versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String deviceInfo =  "\n" + "Android Version : " + Build.VERSION.RELEASE + "\n" + "\n" +

                "Device info: " + "\n" +

                "   Model : " + Build.MODEL + "\n" +
                "   Brand : " + Build.BRAND + "\n" +
                "   Product : " + Build.PRODUCT + "\n" +
                "   Device : " + Build.DEVICE + "\n" +
                "   Codename : " + Build.VERSION.CODENAME + "\n" + "\n" + "\n" +

                "Describe the issue (optional) : " + "\n" + "\n";

        sb.append(deviceInfo);

        return sb.toString();
    }

    /**
     * The mailto intent is only a probe. queryIntentActivities lists the apps that handle it, and
     * each one gets its own copy of shareIntent pinned to its package with setPackage, so the
     * chooser offers mail apps only.
     */
    public final Intent createShareIntent(Intent shareIntent) {
        Stack<Intent> targetedShareIntents = new Stack<>();

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@reader.example", null));

        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(emailIntent, DEFAULT_VALUE);
        for (ResolveInfo resolveInfo : resInfo) {
            Intent targetedShareIntent = new Intent(shareIntent);
            targetedShareIntent.setPackage(resolveInfo.activityInfo.packageName);
            targetedShareIntents.add(targetedShareIntent);
        }

        if (!targetedShareIntents.isEmpty()) {
            // remove(0) takes the first copy added. For example, with three mail apps, one becomes
            // the chooser's main intent and the other two become initial intents.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(DEFAULT_VALUE), "Share LOGs");
            // The remaining targeted intents are offered as extra choices at the front of the list
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Intent[0]));
            return chooserIntent;
        }

        // When no app handles mailto, the chooser offers every app that accepts the unrestricted
        // shareIntent.
        return Intent.createChooser(shareIntent, "Share LOGs");
    }

    /** The name the app icon's long-press listener (ActionLongClickListener type 1) uses. */
    public final String buildBugReport() {
        return buildDeviceInfo();
    }

    /** The name the app icon's long-press listener (ActionLongClickListener type 1) uses. */
    public final Intent createChooser(Intent shareIntent) {
        return createShareIntent(shareIntent);
    }
}
