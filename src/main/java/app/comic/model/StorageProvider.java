/*
 * Base for the storage backends the reader browses. Subclasses supply connection, listing,
 * streaming, renaming and capability queries. This class holds the Android context, the current
 * ServerAccount, the PageExporter listener and one loading view that it adds to a file layout.
 */
package app.comic.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.download2.ForegroundActivityTracker;
import app.ui.PageExporter;

import breadcrumb.BreadcrumbData;
import smb.ErrorCodeException;
import info.ProviderInfo;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class StorageProvider {

    public final Context context;
    public ServerAccount account = new ServerAccount();
    public PageExporter listener;
    public View rootView;

    /**
     * Returns null for a null id or '0', which means no login. Otherwise the account is looked up
     * by id in the comic library.
     */
    public static ServerAccount accountById(String id) {
        if (id == null || id.equals("0")) return null;
        KuroReaderApp kuroReaderApp = KuroReaderApp.getInstance();
        ServerAccount storedAccount = kuroReaderApp.comicLibrary.getConnection(id);
        return storedAccount;
    }

    public StorageProvider(Context context) {
        this.context = context;
    }

    /**
     * Takes the context from ForegroundActivityTracker at construction time.
     */
    public StorageProvider() {
        this.context = ForegroundActivityTracker.getInstance().getContext();
    }

    // --- Abstract Operations ---
    public abstract boolean authenticate(FileHeader parent) throws ErrorCodeException;

    public abstract void disconnect();

    public abstract ProviderInfo getLoadingMessage();

    public abstract void refresh();

    public abstract ArrayList listFiles(FileHeader parent, FileFilter filter);

    public abstract List listRoots();

    public abstract BreadcrumbData getMetadata(FileHeader target);

    public abstract InputStream openStream(FileHeader target, boolean buffered) throws IOException, ErrorCodeException;

    public abstract boolean isConnected();

    public abstract boolean renameFile(FileHeader target, String desiredName, String newName) throws ErrorCodeException;

    public abstract List getCapabilities();

    public abstract ArrayList getAccountList();

    public abstract ArrayList getFastAccess();

    /**
     * By default returns the header's own flag; subclasses may override this.
     */
    public boolean isSelectable(FileHeader fh) {
        return fh.isSelectable;
    }

    public final ServerAccount getAccount() {
        return this.account;
    }
    // --- View Management ---
    public final void addLoadingView(LinearLayoutCompat fileLayout) {
        // rootView acts as a guard: once a loading view exists, later calls add nothing, so at
        // most one is inflated per provider.
        if (rootView != null) return;
        LayoutInflater inflater = LayoutInflater.from(fileLayout.getContext());
        int loadingViewLayout = 2131558519;
        View view = inflater.inflate(loadingViewLayout, null);
        TextView textView = view.findViewById(2131363128);
        // The title comes from getLoadingMessage, so each subclass chooses its own text.
        textView.setText(getLoadingMessage().titleRes);
        this.rootView = view;
        fileLayout.addView(view);
    }
}
