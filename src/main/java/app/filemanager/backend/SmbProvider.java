package app.filemanager.backend;

import activity.BaseActivity;

import attributes.FileAttribute;

import callbacks.ProviderCallback;

import clients.SmbjConnections;

import cloud.LoginDialog;
import cloud.ProviderException;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.utils.Utils;

import data.Database;

import errors.SmbFailure;

import fileinfo.DirectoryEntry;
import fileinfo.RenameInfo;

import files.Capability;
import files.Connection;
import app.comic.model.FileComparator;
import app.comic.model.FileFilter;
import files.FileItem;
import files.FileProvider;

import flags.Flags;

import ids.FileId;

import info.ProviderInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import navigation.PathInfo;
import navigation.PathSegment;

import net.HostResolver;
import net.JcifsSession;
import net.SmbjSession;

import network.NetworkHost;
import network.NetworkScanner;

import paths.SharePath;

import remote.RemoteFile;
import remote.RemoteLocator;

import rpc.RpcPipe;

import schema.ConnectionsTable;

import services.ShareService;

import share.OpenHandle;
import share.RemoteShare;

import shared.Conversions;

import shares.ShareInfo;

import smb2.JcifsConnections;
import smb2.ShareAccess;
import smb2.StatusException;

import smbcontext.SmbContext;

import smbtypes.AccessRight;
import smbtypes.FileTimestamp;

import status.StatusCode;

import transport.RpcTransport;

import types.ConnectionTypes;

public final class SmbProvider extends FileProvider {
    // 2 when the "smbj" backend is selected, 1 for the other backend
    public int backend;

    public SmbProvider() {
        this.backend = 1;
        if (Build.VERSION.SDK_INT >= 26) {
            // The backend is chosen only on API level 26 and above; older devices always get
            // backend 1. Any stored value other than "smbj" also gives 1.
            this.backend = ((SharedPreferences)KuroReaderApp.getInstance().settings.preferences).getString("files_smb_backend", "smbj").equals("smbj") ? 2 : 1;
        }
    }

    @Override
    public final void showLogin() {
        LoginDialog loginDialog = new LoginDialog();
        loginDialog.setStyle(0, 2132017479);
        loginDialog.listener = new ProviderCallback(23, this);
        // this.context must be a BaseActivity, or this cast throws ClassCastException.
        loginDialog.show(((BaseActivity)this.context).getSupportFragmentManager(), "cloud_login_dialog");
    }

    @Override
    public final void disconnect() {
    }

    @Override
    public final boolean delete(FileItem item) {
        if (this.backend == 1) {
            try {
                String base = "smb://" + this.connection.host;
                JcifsSession session = JcifsConnections.getInstance().connect(this.connection);
                Object defaults = RemoteFile.DEFAULTS;
                // A trailing "/" is always appended, for files as well as folders. Backslashes in
                // the stored path become forward slashes.
                String url = (base + item.path + "/").replace('\\', '/');
                SmbContext smbContext = session.context;
                new RemoteFile(smbContext, url).delete();
                return true;
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        SharePath sharePath;
        RemoteShare share;
        boolean directory;
        try {
            SmbjSession session = SmbjConnections.getInstance().connect(this.connection);
            String location = "//".concat(item.uri.getHost()).concat(item.uri.getPath());
            // Uri treats '#' as the fragment delimiter, so a name containing '#' comes back split
            // between getPath and getFragment. Gluing the fragment back on restores the full share
            // path before parsing. An empty fragment is ignored so no stray '#' is appended.
            sharePath = SharePath.parse(item.uri.getFragment() != null && !item.uri.getFragment().isEmpty()
                    ? location.concat("#").concat(item.uri.getFragment()) : location);
            share = (RemoteShare)session.getSession().connectShare(sharePath.shareName);
            directory = item.directory;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
        // Failures while connecting or parsing the path, and failures while removing, both end in
        // false. Callers cannot tell them apart.
        String path = sharePath.path;
        try {
            if (directory) {
                share.removeDirectory(path, true);
            }
            else {
                share.removeFile(path);
            }
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public final List getConnections() {
        Database database = KuroReaderApp.getInstance().database;
        int type = this.getInfo().type;
        ArrayList list = new ArrayList<>();
        // The query selects rows whose type equals this provider's getInfo().type. Listed items
        // use the same value 4 through Conversions.typeValue.
        String selection = "type= " + Conversions.typeValue(type);
        Cursor cursor = ((SQLiteDatabase)database.db).query("connections", ConnectionsTable.COLUMNS, selection, null, null, null, "name ASC");
        if (cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex("_id");
            int typeIndex = cursor.getColumnIndex("type");
            int nameIndex = cursor.getColumnIndex("name");
            int hostIndex = cursor.getColumnIndex("host");
            int hostIpIndex = cursor.getColumnIndex("host_ip");
            int portIndex = cursor.getColumnIndex("port");
            int startPathIndex = cursor.getColumnIndex("start_path");
            int anonymousIndex = cursor.getColumnIndex("anonymous");
            int usernameIndex = cursor.getColumnIndex("username");
            int passwordIndex = cursor.getColumnIndex("password");
            int extraIndex = cursor.getColumnIndex("extra");
            do {
                Connection entry = new Connection();
                entry.id = cursor.getInt(idIndex);
                entry.type = ConnectionTypes.fromValue(cursor.getInt(typeIndex));
                entry.name = cursor.getString(nameIndex);
                entry.host = cursor.getString(hostIndex);
                entry.hostIp = cursor.getString(hostIpIndex);
                entry.port = cursor.getInt(portIndex);
                entry.startPath = cursor.getString(startPathIndex);
                entry.anonymous = cursor.getInt(anonymousIndex) == 1;
                entry.username = cursor.getString(usernameIndex);
                // Anonymous rows never have their password decoded, so their password field stays
                // unset.
                if (!entry.anonymous) {
                    entry.password = Utils.decodePassword(cursor.getString(passwordIndex));
                }
                entry.extra = cursor.getString(extraIndex);
                list.add(entry);
            } while (cursor.moveToNext());
        }
        // With no matching rows the cursor is still closed and an empty list is returned.
        cursor.close();
        return list;
    }

    @Override
    public final PathInfo getPathInfo(FileItem item) {
        PathInfo pathInfo = new PathInfo();
        pathInfo.segments = new ArrayList<PathSegment>();
        pathInfo.mode = 3;
        // Java drops trailing empty strings, so "/" splits to length 0 and gets only the root
        // segment. Example: "/a/b" splits to ["", "a", "b"]. That gives segments root "/", "a"
        // with path "/a/", and "b" with path "/a/b/". Empty pieces from "//" are skipped.
        String [] split = item.path.split("/");
        if (split.length == 0) {
            PathSegment segment = new PathSegment();
            segment.name = this.connection.name;
            segment.path = "/";
            segment.iconRes = this.getInfo().iconRes;
            pathInfo.segments.add(segment);
        }
        else {
            int i;
            for (i = 0; i < item.path.split("/").length; ++i) {
                PathSegment segment;
                if (i == 0) {
                    segment = new PathSegment();
                    segment.name = this.connection.name;
                    segment.path = "/";
                    segment.iconRes = this.getInfo().iconRes;
                }
                else {
                    if (split[i].equals("")) {
                        continue;
                    }
                    segment = new PathSegment();
                    segment.name = split[i];
                    StringBuilder sb = new StringBuilder();
                    for (int j = 0; j <= i; ++j) {
                        sb.append(split[j]);
                        sb.append("/");
                    }
                    segment.path = sb.toString();
                }
                pathInfo.segments.add(segment);
            }
        }
        // The last segment built is the current location. The root case always adds one segment,
        // so the index is never negative.
        pathInfo.currentIndex = pathInfo.segments.size() - 1;
        pathInfo.path = item.path;
        return pathInfo;
    }

    @Override
    public final List getCapabilities() {
        // Arrays.asList returns a fixed-size list, so callers adding or removing entries get
        // UnsupportedOperationException.
        return Arrays.asList(Capability.REQUIRES_LOGIN, Capability.FAST_ACCESS, Capability.REQUIRES_DOWNLOAD, Capability.FILE_OPTIONS, Capability.FOLDER_OPTIONS, Capability.SUPPORT_IMAGE_READ, Capability.CREATE, Capability.DELETE, Capability.RENAME, Capability.GET_TYPE, Capability.GET_LAST_MODIFIED, Capability.LIST_CHILDREN, Capability.READ_CONTENT, Capability.URI, Capability.WRITE_CONTENT, Capability.APPEND_CONTENT, Capability.RANDOM_ACCESS_READ, Capability.RANDOM_ACCESS_WRITE, Capability.MINIMAL_MODE, Capability.NORMAL_MODE);
    }

    @Override
    public final ArrayList getDiscoveredItems() {
        ArrayList<FileItem> list = new ArrayList<>();
        ArrayList hosts = NetworkScanner.scan(this.context);
        for (int i = 0; i < hosts.size(); ++i) {
            NetworkHost host = (NetworkHost)hosts.get(i);
            FileItem item = new FileItem();
            item.name = host.name;
            // Discovered hosts carry only a name; their path is null.
            item.path = null;
            list.add(item);
        }
        return list;
    }

    @Override
    public final ProviderInfo getInfo() {
        ProviderInfo info = new ProviderInfo(2);
        info.type = 4;
        info.titleRes = 2131953122;
        info.iconRes = 2131231070;
        info.name = "SMB";
        return info;
    }

    @Override
    public final ArrayList getExtraItems() {
        return new ArrayList<>();
    }

    @Override
    public final InputStream openInputStream(FileItem item, boolean flag) throws IOException, ProviderException {
        if (this.backend == 1) {
            JcifsSession session = JcifsConnections.getInstance().connect(this.connection);
            String base = "smb://" + this.connection.host;
            Object defaults = RemoteFile.DEFAULTS;
            String url = Conversions.newBuilder(base).append(item.path).append("/").toString().replace('\\', '/');
            SmbContext smbContext = session.context;
            return session.openInputStream(new RemoteFile(smbContext, url), flag);
        }
        // This backend reads from item.uri, not item.path, so items need a uri set by the listing.
        return this.openStream(item.uri, flag);
    }

    @Override
    public final ArrayList listFiles(FileItem item, FileFilter filter) {
        try {
            int backend = this.backend;
            if (backend == 1) {
                ArrayList<FileItem> list = new ArrayList<FileItem>();
                // A null item yields an empty list and no connection is made.
                if (item == null) {
                    return list;
                }
                // The leading slash is added on the caller's item itself, so the item keeps the
                // changed path after the call.
                if (!item.path.startsWith("/")) {
                    item.path = "/".concat(item.path);
                }
                String base = "smb://" + this.getConnection().host;
                if (item.path.equals("/")) {
                    try {
                        JcifsSession session = JcifsConnections.getInstance().connect(this.getConnection());
                        Object defaults = RemoteFile.DEFAULTS;
                        String url = base.replace('\\', '/');
                        SmbContext smbContext = session.context;
                        for (String shareName : new RemoteFile(smbContext, url).list()) {
                            FileItem shareItem = new FileItem();
                            shareItem.type = Conversions.typeValue(4);
                            shareItem.connectionId = this.getConnection().id;
                            String name;
                            shareItem.name = name = shareName.replace("/", "");
                            // Shares get size -1 and lastModified 0 because no size or time is
                            // read for them.
                            shareItem.size = -1L;
                            shareItem.directory = true;
                            shareItem.hidden = false;
                            // shares whose name ends in "$" are left out
                            shareItem.readable = !name.endsWith("$");
                            shareItem.writable = false;
                            shareItem.lastModified = 0L;
                            shareItem.path = "/" + shareItem.name;
                            shareItem.iconRes = 2131231070;
                            if (shareItem.readable) {
                                list.add(shareItem);
                            }
                        }
                        Object comparatorDefaults = FileComparator.DEFAULT;
                        Collections.sort(list, new FileComparator(KuroReaderApp.getInstance().settings.getSortMode(), KuroReaderApp.getInstance().settings.isSortReversed(), KuroReaderApp.getInstance().settings.isFoldersFirst()));
                        return list;
                    }
                    catch (SmbFailure failure) {
                        failure.printStackTrace();
                        if (failure.getMessage() != null) {
                            String message = failure.getMessage();
                            if ("Logon failure: unknown user name or bad password.".equalsIgnoreCase(message)) {
                                throw new ProviderException(2);
                            }
                            if (message.startsWith("Failed to connect")) {
                                throw new ProviderException(4);
                            }
                            if (message.startsWith("Access is denied.")) {
                                throw new ProviderException(12);
                            }
                        }
                        // An unresolvable host name surfaces only as the cause's text, and gets
                        // the same code as "Failed to connect".
                        if (failure.getCause() != null && failure.getCause().toString().startsWith("java.net.UnknownHostException:")) {
                            throw new ProviderException(4);
                        }
                        throw new ProviderException(1);
                    }
                    catch (MalformedURLException ex) {
                        ex.printStackTrace();
                        throw new ProviderException(6);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        throw new ProviderException(1);
                    }
                }
                try {
                    JcifsSession session = JcifsConnections.getInstance().connect(this.getConnection());
                    Object defaults = RemoteFile.DEFAULTS;
                    String url = (base + item.path + "/").replace('\\', '/');
                    SmbContext smbContext = session.context;
                    for (RemoteFile file : new RemoteFile(smbContext, url).listFiles()) {
                        RemoteLocator locator = file.locator;
                        FileItem child = new FileItem();
                        child.type = Conversions.typeValue(4);
                        child.connectionId = this.getConnection().id;
                        child.name = file.getName().replace("/", "");
                        child.size = file.getContentLengthLong();
                        child.directory = file.isDirectory();
                        child.hidden = file.getName().startsWith(".");
                        child.readable = ((file.getType() == 16) ? true : file.canRead());
                        // attribute bit 1 marks the file as read-only
                        child.writable = (file.getType() == 16 || (file.canRead() && (file.attributes & 0x1) == 0x0));
                        child.lastModified = file.getLastModified();
                        child.uri = this.buildUri(file);
                        child.path = locator.url.toString().replace(base, "/").replace("//", "/");
                        if (child.name.lastIndexOf(".") != -1) {
                            String name = child.name;
                            // Text after the last dot is lower-cased with Locale.ROOT, so
                            // device-locale case rules do not alter it. "Vol.CBZ" gives "cbz",
                            // ".hidden" gives "hidden", and a trailing dot gives "".
                            child.extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
                        }
                        else {
                            child.extension = null;
                        }
                        // The filter applies only to children. Share entries at the root are never
                        // passed to it.
                        if (filter.accept(child)) {
                            list.add(child);
                        }
                    }
                    Object comparatorDefaults = FileComparator.DEFAULT;
                    Collections.sort(list, new FileComparator(KuroReaderApp.getInstance().settings.getSortMode(), KuroReaderApp.getInstance().settings.isSortReversed(), KuroReaderApp.getInstance().settings.isFoldersFirst()));
                    return list;
                }
                catch (SmbFailure failure) {
                    failure.printStackTrace();
                    if (failure.getMessage() != null) {
                        String message = failure.getMessage();
                        if ("Logon failure: unknown user name or bad password.".equalsIgnoreCase(message)) {
                            throw new ProviderException(2);
                        }
                        else if ("The system cannot find the file specified.".equalsIgnoreCase(message)) {
                            throw new ProviderException(7);
                        }
                        else if ("0x8000002D".equalsIgnoreCase(message)) {
                            throw new ProviderException(13);
                        }
                        else if (message.startsWith("Access is denied.")) {
                            throw new ProviderException(12);
                        }
                        else if (message.startsWith("Failed to connect") || message.startsWith("Disconnecting during tree connect")) {
                            throw new ProviderException(4);
                        }
                    }
                    if (failure.getCause() != null && failure.getCause().toString().startsWith("java.net.UnknownHostException:")) {
                        throw new ProviderException(4);
                    }
                    throw new ProviderException(1);
                }
                catch (MalformedURLException ex) {
                    ex.printStackTrace();
                    throw new ProviderException(6);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    throw new ProviderException(1);
                }
            }
            if (backend == 2) {
                ArrayList<FileItem> list = new ArrayList<FileItem>();
                if (item == null) {
                    return list;
                }
                if (!item.path.startsWith("/")) {
                    item.path = "/".concat(item.path);
                }
                String base = "//".concat(this.getConnection().host);
                if (item.path.equals("/")) {
                    try {
                        SmbjSession session = SmbjConnections.getInstance().connect(this.getConnection());
                        RpcTransport transport = RpcPipe.SRVSVC.bind(session.getSession());
                        for (ShareInfo shareInfo : (ArrayList<ShareInfo>) new ShareService(transport).listShares()) {
                            FileItem shareItem = new FileItem();
                            shareItem.type = Conversions.typeValue(4);
                            shareItem.connectionId = this.getConnection().id;
                            String name;
                            shareItem.name = name = shareInfo.name;
                            shareItem.size = -1L;
                            shareItem.directory = true;
                            shareItem.hidden = false;
                            // shares whose name ends in "$" are left out
                            shareItem.readable = !name.endsWith("$");
                            shareItem.writable = false;
                            shareItem.lastModified = 0L;
                            shareItem.path = "/".concat(shareItem.name);
                            shareItem.iconRes = 2131231070;
                            if (shareItem.readable) {
                                list.add(shareItem);
                            }
                        }
                        Object comparatorDefaults = FileComparator.DEFAULT;
                        Collections.sort(list, new FileComparator(KuroReaderApp.getInstance().settings.getSortMode(), KuroReaderApp.getInstance().settings.isSortReversed(), KuroReaderApp.getInstance().settings.isFoldersFirst()));
                        return list;
                    }
                    catch (StatusException statusException) {
                        // Same ordinal-based mapping as the child listing below. Both blocks must
                        // be kept in step with StatusCode's declaration order.
                        int ordinal = StatusCode.fromValue(statusException.status).ordinal();
                        if (ordinal != 8) {
                            if (ordinal != 16) {
                                if (ordinal == 27) {
                                    throw new ProviderException(2);
                                }
                                switch (ordinal) {
                                    case 64:
                                    case 65: {
                                        throw new ProviderException(4);
                                    }
                                    case 66: {
                                        throw new ProviderException(7);
                                    }
                                    default: {
                                        throw new ProviderException(1);
                                    }
                                }
                            }
                            else {
                                throw new ProviderException(12);
                            }
                        }
                        else {
                            throw new ProviderException(13);
                        }
                    }
                    catch (MalformedURLException ex) {
                        ex.printStackTrace();
                        throw new ProviderException(6);
                    }
                    catch (Exception ex) {
                        // Unlike the child listing, any non-status failure while enumerating
                        // shares (including the RPC bind) is reported with the same code as a
                        // failed connection, and the stack trace is not printed.
                        throw new ProviderException(4);
                    }
                }
                try {
                    SmbjSession session = SmbjConnections.getInstance().connect(this.getConnection());
                    // Example: host "nas" and item.path "/share/dir" give "//nas/share/dir/". The
                    // share name and the in-share path are split out of that.
                    SharePath sharePath = SharePath.parse(base + item.path + "/");
                    RemoteShare share = (RemoteShare)session.getSession().connectShare(sharePath.shareName);
                    for (DirectoryEntry entry : (ArrayList<DirectoryEntry>) share.list(sharePath.path)) {
                        long attributes = entry.attributes;
                        FileItem child = new FileItem();
                        child.type = Conversions.typeValue(4);
                        child.connectionId = this.getConnection().id;
                        child.name = entry.fileName.replace("/", "");
                        child.size = entry.getSize();
                        child.directory = Flags.isSet(attributes, FileAttribute.FILE_ATTRIBUTE_DIRECTORY);
                        child.hidden = Flags.isSet(attributes, FileAttribute.FILE_ATTRIBUTE_HIDDEN);
                        // Every entry from this backend is marked readable. Writability comes only
                        // from the read-only attribute.
                        child.readable = true;
                        child.writable = !Flags.isSet(attributes, FileAttribute.FILE_ATTRIBUTE_READONLY);
                        FileTimestamp writeTime = entry.getLastWriteTime();
                        // Windows file time counts 100 ns units since 1601; move it to the Unix epoch in milliseconds
                        long millis = TimeUnit.MILLISECONDS.convert((writeTime.ticks - 116444736000000000L) * 100L, TimeUnit.NANOSECONDS);
                        // Example: ticks of 116444736010000000 leave 10,000,000 units. Times 100
                        // that is 1,000,000,000 ns, so millis is 1000, one second after the Unix
                        // epoch. Ticks below the offset give a negative time.
                        Date date = new Date(millis);
                        child.lastModified = date.getTime();
                        // Example: item.path "/share/dir" and name "a.cbz" give
                        // "/share/dir/a.cbz". The root case earlier guarantees item.path is at
                        // least "/share" here.
                        child.path = item.path + "/" + child.name;
                        if (this.getConnection().anonymous) {
                            // Only the file name is encoded; the parent path is appended as
                            // stored. These URIs are what openStream later reads host, path and
                            // fragment from.
                            child.uri = Uri.parse("smb://" + this.getConnection().host + item.path + "/" + Uri.encode(child.name));
                        }
                        else {
                            String username = this.getConnection().username;
                            String password = this.getConnection().getPassword();
                            String host = this.getConnection().host;
                            String parentPath = item.path;
                            String encodedName = Uri.encode(child.name);
                            child.uri = Uri.parse(new StringBuilder().append("smb://").append(username).append(":").append(password).append("@").append(host).append(parentPath).append("/").append(encodedName).toString());
                        }
                        if (child.name.lastIndexOf(".") != -1) {
                            String name = child.name;
                            child.extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
                        }
                        else {
                            child.extension = null;
                        }
                        // The share listing includes the "." and ".." entries. They are dropped
                        // here so they never show up as children.
                        if (!child.name.equals(".") && !child.name.equals("..") && filter.accept(child)) {
                            list.add(child);
                        }
                    }
                    Object comparatorDefaults = FileComparator.DEFAULT;
                    Collections.sort(list, new FileComparator(KuroReaderApp.getInstance().settings.getSortMode(), KuroReaderApp.getInstance().settings.isSortReversed(), KuroReaderApp.getInstance().settings.isFoldersFirst()));
                    return list;
                }
                catch (StatusException statusException) {
                    // The mapping keys on the StatusCode enum's ordinal, not on the raw status
                    // value. Reordering or inserting constants in StatusCode silently changes
                    // which ProviderException each status becomes.
                    int ordinal = StatusCode.fromValue(statusException.status).ordinal();
                    if (ordinal != 8) {
                        if (ordinal != 16) {
                            if (ordinal == 27) {
                                throw new ProviderException(2);
                            }
                            switch (ordinal) {
                                case 64:
                                case 65: {
                                    throw new ProviderException(4);
                                }
                                case 66: {
                                    throw new ProviderException(7);
                                }
                                default: {
                                    throw new ProviderException(1);
                                }
                            }
                        }
                        else {
                            throw new ProviderException(12);
                        }
                    }
                    else {
                        throw new ProviderException(13);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    throw new ProviderException(1);
                }
            }
            // Reached only when backend is neither 1 nor 2.
            return null;
        }
        catch (Throwable thrown) {
            // listFiles declares no checked exceptions, yet every failure path throws
            // ProviderException. This catch rethrows the exception unchanged through sneakyThrow,
            // so callers still receive the original ProviderException and not a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean connect() {
        try {
            int backend = this.backend;
            if (backend == 1) {
                // A missing connection is reported before any network access.
                if (this.connection == null) {
                    throw new ProviderException(3);
                }
                try {
                    JcifsConnections.getInstance().connect(this.connection);
                    return true;
                }
                catch (SmbFailure failure) {
                    failure.printStackTrace();
                    if (failure.getMessage() != null) {
                        String message = failure.getMessage();
                        if ("Logon failure: unknown user name or bad password.".equalsIgnoreCase(message)) {
                            throw new ProviderException(2);
                        }
                        if (message.startsWith("Failed to connect")) {
                            throw new ProviderException(4);
                        }
                        if (message.startsWith("Access is denied.")) {
                            throw new ProviderException(12);
                        }
                    }
                    if (failure.getCause() != null && failure.getCause().toString().startsWith("java.net.UnknownHostException:")) {
                        throw new ProviderException(4);
                    }
                    throw new ProviderException(1);
                }
                catch (MalformedURLException ex) {
                    ex.printStackTrace();
                    throw new ProviderException(6);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    throw new ProviderException(1);
                }
            }
            if (backend == 2) {
                if (this.connection == null) {
                    throw new ProviderException(3);
                }
                try {
                    SmbjConnections.getInstance().connect(this.connection);
                    return true;
                }
                catch (MalformedURLException ex) {
                    ex.printStackTrace();
                    throw new ProviderException(4);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    throw new ProviderException(4);
                }
            }
            return false;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean rename(FileItem item, String newPath, String newName) {
        int backend = this.backend;
        SharePath sharePath;
        RemoteShare share;
        boolean directory;
        try {
            if (backend == 1) {
                String base = "smb://" + this.connection.host;
                JcifsSession session = JcifsConnections.getInstance().connect(this.connection);
                Object defaults = RemoteFile.DEFAULTS;
                // This backend renames to newPath, which is taken as a full path below the host,
                // e.g. "/share/dir/new.cbz".
                String source = (base + item.path).replace('\\', '/');
                SmbContext sourceContext = session.context;
                RemoteFile file = new RemoteFile(sourceContext, source);
                String target = (base + newPath).replace('\\', '/');
                SmbContext targetContext = session.context;
                file.renameTo(new RemoteFile(targetContext, target));
                return true;
            }
            SmbjSession session = SmbjConnections.getInstance().connect(this.connection);
            String location = "//".concat(item.uri.getHost()).concat(item.uri.getPath());
            // Same fragment rejoin as in delete, for names that contain '#'.
            sharePath = SharePath.parse(item.uri.getFragment() != null && !item.uri.getFragment().isEmpty()
                    ? location.concat("#").concat(item.uri.getFragment()) : location);
            share = (RemoteShare)session.getSession().connectShare(sharePath.shareName);
            directory = item.directory;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        AccessRight access = AccessRight.GENERIC_ALL;
        String path = sharePath.path;
        try {
            RenameInfo renameInfo;
            RemoteShare handleShare;
            FileId fileId;
            if (directory) {
                EnumSet set = EnumSet.of(access);
                ShareAccess shareRead = ShareAccess.FILE_SHARE_READ;
                OpenHandle handle = share.openDirectory(path, set);
                // The new target is derived from the opened handle's server-side path, with
                // item.name swapped for newName via String.replace. That call replaces every
                // occurrence of the name within the path.
                String target = handle.location.path.replace(item.name, newName);
                renameInfo = new RenameInfo(target);
                handleShare = (RemoteShare)handle.share;
                fileId = handle.fileId;
            }
            else {
                OpenHandle handle = share.openFile(path, EnumSet.of(access), ShareAccess.ALL);
                String target = handle.location.path.replace(item.name, newName);
                renameInfo = new RenameInfo(target);
                handleShare = (RemoteShare)handle.share;
                fileId = handle.fileId;
            }
            handleShare.applyRename(fileId, renameInfo);
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public final InputStream openStream(Uri uri, boolean flag) throws IOException, ProviderException {
        InputStream stream;
        // All opens on one provider instance are serialized on its monitor.
        synchronized (this) {
            if (this.backend != 1) {
                InputStream smbjStream;
                synchronized (this) {
                    SmbjSession session = SmbjConnections.getInstance().connect(this.connection);
                    String location = "//".concat(uri.getHost()).concat(uri.getPath());
                    // Same fragment rejoin as in delete. Without it, a '#' in the file name would
                    // cut the path short.
                    SharePath sharePath = SharePath.parse(uri.getFragment() != null && !uri.getFragment().isEmpty()
                            ? location.concat("#").concat(uri.getFragment()) : location);
                    // The file is opened for generic read, and other clients may still read it
                    // while it is open.
                    smbjStream = session.openInputStream(((RemoteShare)session.getSession().connectShare(sharePath.shareName))
                            .openFile(sharePath.path, EnumSet.of(AccessRight.GENERIC_READ), EnumSet.of(ShareAccess.FILE_SHARE_READ)), flag);
                }
                return smbjStream;
            }
            synchronized (this) {
                JcifsSession session = JcifsConnections.getInstance().connect(this.connection);
                Object defaults = RemoteFile.DEFAULTS;
                String url = uri.toString().replace('\\', '/');
                SmbContext smbContext = session.context;
                stream = session.openInputStream(new RemoteFile(smbContext, url), flag);
            }
        }
        return stream;
    }

    public final Connection findConnectionByHost(String host) {
        for (Connection entry : (ArrayList<Connection>) this.getConnections()) {
            // The first pass compares stored host names as text and accepts only anonymous
            // connections, before any name resolution is attempted.
            if (entry.anonymous && entry.host.equalsIgnoreCase(host)) {
                return entry;
            }
        }
        // host names are resolved, IPv4 addresses are compared as they are
        if (!host.matches("^((0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)\\.){3}(0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)$")) {
            host = HostResolver.resolve(host);
        }
        ArrayList<Connection> list = new ArrayList<Connection>();
        // Each stored host is resolved and compared with the resolved target. Entries whose host
        // cannot be resolved this way are kept for the next loop rather than dropped.
        for (Connection entry : (ArrayList<Connection>) this.getConnections()) {
            String resolved = HostResolver.tryResolve(entry.host);
            if (resolved == null) {
                list.add(entry);
            }
            else {
                if (resolved.equalsIgnoreCase(host)) {
                    return entry;
                }
                continue;
            }
        }
        // Deferred entries get a second try through resolve. Returns null when no stored
        // connection resolves to the same address.
        for (Connection entry : list) {
            if (HostResolver.resolve(entry.host).equalsIgnoreCase(host)) {
                return entry;
            }
        }
        return null;
    }

    public final Connection findConnectionByHostAndUser(String host, final String userInfo) {
        if (userInfo == null) {
            return this.findConnectionByHost(host);
        }
        for (Connection entry : (ArrayList<Connection>) this.getConnections()) {
            // userInfo must contain ':'. The username is the text before the first ':', so for
            // "alice:secret" it is "alice". Without a ':', substring(0, -1) throws
            // StringIndexOutOfBoundsException.
            if (!entry.anonymous && entry.host.equalsIgnoreCase(host) && entry.username.equals(userInfo.substring(0, userInfo.indexOf(":")))) {
                return entry;
            }
        }
        if (!host.matches("^((0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)\\.){3}(0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)$")) {
            host = HostResolver.resolve(host);
        }
        final ArrayList<Connection> list = new ArrayList<Connection>();
        for (Connection entry : (ArrayList<Connection>) this.getConnections()) {
            if (!entry.anonymous) {
                String resolved = HostResolver.tryResolve(entry.host);
                if (resolved == null) {
                    list.add(entry);
                }
                else {
                    if (resolved.equalsIgnoreCase(host) && entry.username.equals(userInfo.substring(0, userInfo.indexOf(":")))) {
                        // The returned Connection has its host replaced by the resolved address.
                        // getConnections builds fresh objects on every call, so the stored rows
                        // are unchanged.
                        entry.host = resolved;
                        return entry;
                    }
                    continue;
                }
            }
        }
        for (Connection entry : list) {
            if (!entry.anonymous && entry.username.equals(userInfo.substring(0, userInfo.indexOf(":")))) {
                String resolved = HostResolver.resolve(entry.host);
                if (!resolved.equalsIgnoreCase(host)) {
                    continue;
                }
                entry.host = resolved;
                return entry;
            }
        }
        // When no account matches the user, it falls back to the anonymous lookup, passing the
        // already-resolved host.
        return this.findConnectionByHost(host);
    }

    public final Uri buildUri(RemoteFile file) {
        boolean anonymous = this.connection.anonymous;
        String url = file.getURL().toString();
        if (anonymous) {
            return Uri.parse(url);
        }
        Connection current = this.connection;
        return Uri.parse(url.replace("smb://", "smb://" + current.username + ":" + current.getPassword() + "@"));
    }

    public SmbProvider(Context context) {
        super(context);
    }

    // rethrows checked exceptions from methods that do not declare them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic T is inferred as RuntimeException at each call site, so the compiler sees no
        // checked exception to declare. The RuntimeException return type never actually returns.
        // It lets callers write "throw sneakyThrow(x)" so flow analysis treats that branch as
        // finished.
        throw (T) thrown;
    }
}
