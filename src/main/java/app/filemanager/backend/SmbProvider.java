package app.filemanager.backend;

import app.ui3.BaseActivity;

import com.hierynomus.msfscc.FileAttributes;

import app.download.MultiCallback;

import app.smb.connect.ClientConnector;
import app.smb.connect.StreamFactory;

import smb.ServerConfigFragment;
import smb.ErrorCodeException;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.utils.Utils;

import app.database.ComicDatabase;

import jcifs.smb.SmbException;

import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation;
import com.hierynomus.msfscc.fileinformation.FileRenameInformation;

import app.comic.model.ProviderCapability;
import app.comic.model.ServerAccount;
import app.comic.model.FileComparator;
import app.comic.model.FileFilter;
import app.comic.model.FileHeader;
import app.comic.model.StorageProvider;

import com.hierynomus.protocol.commons.EnumWithValue;

import com.hierynomus.mssmb2.SMB2FileId;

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

import breadcrumb.BreadcrumbData;
import breadcrumb.BreadcrumbItem;

import app.smb.connect.MultiPurposeHelper;

import network.NetworkHost;
import network.NetworkScanner;

import com.hierynomus.smbj.common.SmbPath;

import jcifs.smb.SmbFile;
import jcifs.SmbResourceLocator;

import com.rapid7.client.dcerpc.transport.SMBTransportFactories;

import app.db.schema.DbContract;

import com.rapid7.client.dcerpc.mssrvs.ServerService;

import com.hierynomus.smbj.share.DiskEntry;
import com.hierynomus.smbj.share.DiskShare;

import mapping.GridTypeMapper;

import status.ComicStatusHelper;

import com.rapid7.client.dcerpc.mssrvs.dto.NetShareInfo0;

import clients.SmbjConnections;
import smb2.JcifsConnections;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.mssmb2.SMBApiException;

import jcifs.CIFSContext;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msdtyp.FileTime;

import com.hierynomus.mserref.NtStatus;

import com.rapid7.client.dcerpc.transport.RPCTransport;

/**
 * The backend choice is read from the preference only in the constructors, so changing
 * files_smb_backend affects only instances created afterwards.
 */
public final class SmbProvider extends StorageProvider {
    // 2 when the "smbj" backend is selected, 1 for the other backend
    public int backend;

    /**
     * No-argument form: backend starts at 1 and becomes 2 only on API 26 or newer when the
     * files_smb_backend preference, defaulting to "smbj", equals "smbj". Unlike the Context
     * constructor, it passes no Context to the superclass.
     */
    public SmbProvider() {
        this.backend = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.backend = ((SharedPreferences)KuroReaderApp.getInstance().settings.preferences).getString("files_smb_backend", "smbj").equals("smbj") ? 2 : 1;
        }
    }

    /**
     * Shows the server configuration dialog rather than closing a session. this.context must be a
     * BaseActivity, because its support fragment manager hosts the dialog; any other Context makes
     * the cast throw ClassCastException.
     */
    @Override
    public final void disconnect() {
        ServerConfigFragment loginDialog = new ServerConfigFragment();
        loginDialog.setStyle(0, 2132017479);
        // The MultiCallback built with this provider is stored as the dialog's dismissListener, so
        // dismissing the dialog can call back into this provider. The tag "cloud_login_dialog"
        // identifies the fragment in the manager.
        loginDialog.dismissListener = new MultiCallback(23, this);
        loginDialog.show(((BaseActivity)this.context).getSupportFragmentManager(), "cloud_login_dialog");
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final boolean authenticate(FileHeader item) {
        if (this.backend == 1) {
            try {
                String base = "smb://" + this.account.user;
                StreamFactory session = JcifsConnections.getInstance().connect(this.account);
                String url = (base + item.path + "/").replace('\\', '/');
                CIFSContext smbContext = session.context;
                new SmbFile(url, smbContext).delete();
                return true;
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        SmbPath sharePath;
        DiskShare share;
        boolean directory;
        try {
            ClientConnector session = SmbjConnections.getInstance().connect(this.account);
            String location = "//".concat(item.uri.getHost()).concat(item.uri.getPath());
            sharePath = SmbPath.parse(item.uri.getFragment() != null && !item.uri.getFragment().isEmpty()
                    ? location.concat("#").concat(item.uri.getFragment()) : location);
            // The share is connected inside the first try, so a share that cannot be reached
            // returns false before any delete is tried.
            share = (DiskShare)session.getConnection().connectShare(sharePath.getShareName());
            directory = item.isFolder;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
        String path = sharePath.getPath();
        try {
            // item.isFolder, not a server lookup, picks rmdir or rm. A flag that no longer matches
            // the entry makes the chosen call fail, and the method returns false.
            if (directory) {
                share.rmdir(path, true);
            }
            else {
                share.rm(path);
            }
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /** The saved SMB accounts (ServerAccount rows), as listRoots gives them. */
    public final List getAccounts() {
        return listRoots();
    }

    /** Connects with the account set on the provider (throws ErrorCodeException as isConnected does). */
    public final boolean connect() {
        return isConnected();
    }

    /**
     * Reads every saved connection of this provider's stored type, ordered by name, and maps each
     * row to a ServerAccount. The column-to-field mapping is shifted: name fills host, host fills
     * user and host_ip fills share. The rest of this class uses account.user as the server address
     * in URLs.
     */
    @Override
    public final List listRoots() {
        ComicDatabase database = KuroReaderApp.getInstance().comicLibrary;
        // getLoadingMessage().type is 4, the same value passed to GridTypeMapper.toStoredType for
        // listed items, so the query selects rows saved for this provider.
        int type = this.getLoadingMessage().type;
        ArrayList list = new ArrayList<>();
        String selection = "type= " + GridTypeMapper.toStoredType(type);
        Cursor cursor = ((SQLiteDatabase)database.connectionsWritable).query("connections", DbContract.serverColumns, selection, null, null, null, "name ASC");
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
                ServerAccount entry = new ServerAccount();
                entry.id = cursor.getInt(idIndex);
                entry.providerType = ComicStatusHelper.fromStoredType(cursor.getInt(typeIndex));
                entry.host = cursor.getString(nameIndex);
                entry.user = cursor.getString(hostIndex);
                entry.share = cursor.getString(hostIpIndex);
                entry.port = cursor.getInt(portIndex);
                entry.path = cursor.getString(startPathIndex);
                entry.anonymous = cursor.getInt(anonymousIndex) == 1;
                entry.username = cursor.getString(usernameIndex);
                // The password column is decrypted only for non-anonymous rows; anonymous rows
                // leave password as the new ServerAccount had it.
                if (!entry.anonymous) {
                    entry.password = Utils.decryptString(cursor.getString(passwordIndex));
                }
                // The extra column is copied into passwordIv for every row, anonymous or not.
                entry.passwordIv = cursor.getString(extraIndex);
                list.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Builds breadcrumb segments for item.path. After splitting on "/", the first element always
     * becomes a root crumb named after account.host with path "/". Each later non-empty element
     * becomes a crumb whose path joins all elements up to it, each followed by a slash. Example:
     * "/Comics/Vol1" splits into "", "Comics" and "Vol1", giving crumbs host → "/", Comics →
     * "/Comics/" and Vol1 → "/Comics/Vol1/", with selectedIndex 2.
     */
    @Override
    public final BreadcrumbData getMetadata(FileHeader item) {
        BreadcrumbData pathInfo = new BreadcrumbData();
        pathInfo.items = new ArrayList<BreadcrumbItem>();
        pathInfo.type = 3;
        String [] split = item.path.split("/");
        // String.split drops trailing empty strings, so "/" yields an empty array and only the
        // root crumb is added. An empty path yields one empty element and also ends with just the
        // root crumb.
        if (split.length == 0) {
            BreadcrumbItem segment = new BreadcrumbItem();
            segment.name = this.account.host;
            segment.path = "/";
            segment.iconRes = this.getLoadingMessage().iconRes;
            pathInfo.items.add(segment);
        }
        else {
            int i;
            for (i = 0; i < item.path.split("/").length; ++i) {
                BreadcrumbItem segment;
                // Index 0 becomes the root whatever its text. For a path without a leading slash,
                // such as "Comics/Vol1", the Comics element is replaced by the host crumb, while
                // later crumb paths still start with "Comics/".
                if (i == 0) {
                    segment = new BreadcrumbItem();
                    segment.name = this.account.host;
                    segment.path = "/";
                    segment.iconRes = this.getLoadingMessage().iconRes;
                }
                else {
                    // Empty elements from doubled slashes get no crumb of their own but are still
                    // counted by the inner join, so "/a//b" gives a crumb b with path "/a//b/".
                    if (split[i].equals("")) {
                        continue;
                    }
                    segment = new BreadcrumbItem();
                    segment.name = split[i];
                    StringBuilder sb = new StringBuilder();
                    for (int j = 0; j <= i; ++j) {
                        sb.append(split[j]);
                        sb.append("/");
                    }
                    segment.path = sb.toString();
                }
                pathInfo.items.add(segment);
            }
        }
        // Never negative, because every branch adds at least the root crumb before this point; the
        // last crumb is the selected one.
        pathInfo.selectedIndex = pathInfo.items.size() - 1;
        pathInfo.path = item.path;
        return pathInfo;
    }

    /**
     * The capability set is fixed and the same for both backends. Arrays.asList returns a
     * fixed-size view, so callers cannot add or remove entries.
     */
    @Override
    public final List getCapabilities() {
        return Arrays.asList(ProviderCapability.REQUIRES_LOGIN, ProviderCapability.FAST_ACCESS, ProviderCapability.REQUIRES_DOWNLOAD, ProviderCapability.FILE_OPTIONS, ProviderCapability.FOLDER_OPTIONS, ProviderCapability.SUPPORT_IMAGE_READ, ProviderCapability.CREATE, ProviderCapability.DELETE, ProviderCapability.RENAME, ProviderCapability.GET_TYPE, ProviderCapability.GET_LAST_MODIFIED, ProviderCapability.LIST_CHILDREN, ProviderCapability.READ_CONTENT, ProviderCapability.URI, ProviderCapability.WRITE_CONTENT, ProviderCapability.APPEND_CONTENT, ProviderCapability.RANDOM_ACCESS_READ, ProviderCapability.RANDOM_ACCESS_WRITE, ProviderCapability.MINIMAL_MODE, ProviderCapability.NORMAL_MODE);
    }

    /**
     * Scans the local network and wraps each host found as a FileHeader that carries only its
     * name. path is null, and no provider or account id is set.
     */
    @Override
    public final ArrayList getAccountList() {
        ArrayList<FileHeader> list = new ArrayList<>();
        ArrayList hosts = NetworkScanner.scan(this.context);
        for (int i = 0; i < hosts.size(); ++i) {
            NetworkHost host = (NetworkHost)hosts.get(i);
            FileHeader item = new FileHeader();
            item.filename = host.name;
            item.path = null;
            list.add(item);
        }
        return list;
    }

    /**
     * Builds a fresh ProviderInfo on each call. Its type 4 drives the connections query in
     * listRoots, its iconRes feeds the root breadcrumb, and the same number is set as sortIndex on
     * listed shares.
     */
    @Override
    public final ProviderInfo getLoadingMessage() {
        ProviderInfo info = new ProviderInfo(2);
        info.type = 4;
        info.titleRes = 2131953122;
        info.iconRes = 2131231070;
        info.name = "SMB";
        return info;
    }

    /**
     * Offers no quick-access entries; a new empty list is returned on each call.
     */
    @Override
    public final ArrayList getFastAccess() {
        return new ArrayList<>();
    }

    @Override
    public final InputStream openStream(FileHeader item, boolean flag) throws IOException, ErrorCodeException {
        if (this.backend == 1) {
            StreamFactory session = JcifsConnections.getInstance().connect(this.account);
            String base = "smb://" + this.account.user;
            String url = GridTypeMapper.newBuilder(base).append(item.path).append("/").toString().replace('\\', '/');
            CIFSContext smbContext = session.context;
            return session.openStream(new SmbFile(url, smbContext), flag);
        }
        return this.openStream(item.uri, flag);
    }

    /**
     * Lists the children of item for the active backend. The path "/" lists the server's shares,
     * and any other path lists that directory. Results are sorted with the sort mode, reverse and
     * natural-sort settings read at call time. A null item gives an empty list, and a backend
     * value other than 1 or 2 gives null.
     */
    @Override
    public final ArrayList listFiles(FileHeader item, FileFilter filter) {
        try {
            int backend = this.backend;
            if (backend == 1) {
                ArrayList<FileHeader> list = new ArrayList<FileHeader>();
                if (item == null) {
                    return list;
                }
                // Normalizes the caller's own item by prefixing "/" in place, so "Comics" becomes
                // "/Comics" and the item keeps that change after the call.
                if (!item.path.startsWith("/")) {
                    item.path = "/".concat(item.path);
                }
                String base = "smb://" + this.getAccount().user;
                if (item.path.equals("/")) {
                    try {
                        StreamFactory session = JcifsConnections.getInstance().connect(this.getAccount());
                        String url = base.replace('\\', '/');
                        CIFSContext smbContext = session.context;
                        // At the root, jcifs lists the names under the server URL, which are the
                        // shares. Each share becomes a folder item with size -1, date 0 and
                        // isSelectable false.
                        for (String shareName : new SmbFile(url, smbContext).list()) {
                            FileHeader shareItem = new FileHeader();
                            shareItem.provider = GridTypeMapper.toStoredType(4);
                            shareItem.loginId = this.getAccount().id;
                            String name;
                            // Slashes are stripped from the name, so "Comics/" becomes "Comics"
                            // and the path "/Comics".
                            shareItem.filename = name = shareName.replace("/", "");
                            shareItem.size = -1L;
                            shareItem.isFolder = true;
                            shareItem.isHidden = false;
                            // shares whose name ends in "$" are left out
                            shareItem.isReadable = !name.endsWith("$");
                            shareItem.isSelectable = false;
                            shareItem.dateInt = 0L;
                            shareItem.path = "/" + shareItem.filename;
                            // The same resource value as the provider's iconRes in
                            // getLoadingMessage.
                            shareItem.sortIndex = 2131231070;
                            if (shareItem.isReadable) {
                                list.add(shareItem);
                            }
                        }
                        Collections.sort(list, new FileComparator(KuroReaderApp.getInstance().settings.getSortingMode(), KuroReaderApp.getInstance().settings.isSortingReverse(), KuroReaderApp.getInstance().settings.isNaturalFilesSort()));
                        return list;
                    }
                    catch (SmbException failure) {
                        failure.printStackTrace();
                        // Failures are mapped by message text, checked in order. The exact
                        // logon-failure message, ignoring case, gives 2; "Failed to connect" gives
                        // 4; "Access is denied." gives 12. An UnknownHostException cause also
                        // gives 4, a malformed URL gives 6, and anything else gives 1.
                        if (failure.getMessage() != null) {
                            String message = failure.getMessage();
                            if ("Logon failure: unknown user name or bad password.".equalsIgnoreCase(message)) {
                                throw new ErrorCodeException(2);
                            }
                            if (message.startsWith("Failed to connect")) {
                                throw new ErrorCodeException(4);
                            }
                            if (message.startsWith("Access is denied.")) {
                                throw new ErrorCodeException(12);
                            }
                        }
                        if (failure.getCause() != null && failure.getCause().toString().startsWith("java.net.UnknownHostException:")) {
                            throw new ErrorCodeException(4);
                        }
                        throw new ErrorCodeException(1);
                    }
                    catch (MalformedURLException ex) {
                        ex.printStackTrace();
                        throw new ErrorCodeException(6);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        throw new ErrorCodeException(1);
                    }
                }
                try {
                    StreamFactory session = JcifsConnections.getInstance().connect(this.getAccount());
                    String url = (base + item.path + "/").replace('\\', '/');
                    CIFSContext smbContext = session.context;
                    for (SmbFile file : new SmbFile(url, smbContext).listFiles()) {
                        SmbResourceLocator locator = file.getLocator();
                        FileHeader child = new FileHeader();
                        child.provider = GridTypeMapper.toStoredType(4);
                        child.loginId = this.getAccount().id;
                        // jcifs gives directory names a trailing slash, so slashes are stripped:
                        // "Vol1/" becomes "Vol1".
                        child.filename = file.getName().replace("/", "");
                        child.size = file.getContentLengthLong();
                        child.isFolder = file.isDirectory();
                        // Hidden is decided by a leading dot in the name, not by the server's
                        // hidden attribute as in the smbj branch.
                        child.isHidden = file.getName().startsWith(".");
                        // Entries of type 16 count as readable, and on the next line as
                        // selectable, without checking canRead or the attribute bits.
                        child.isReadable = ((file.getType() == 16) ? true : file.canRead());
                        // attribute bit 1 marks the file as read-only
                        child.isSelectable = (file.getType() == 16 || (file.canRead() && (file.getAttributes() & 0x1) == 0x0));
                        // getLastModified already gives epoch milliseconds, so no conversion is
                        // needed here, unlike the smbj branch.
                        child.dateInt = file.getLastModified();
                        // buildUri embeds credentials for non-anonymous accounts. This URI is what
                        // openStream(Uri) later opens.
                        child.uri = this.buildUri(file);
                        child.path = locator.getURL().toString().replace(base, "/").replace("//", "/");
                        // The extension is the lowercased text after the last dot: "Vol.01.CBZ"
                        // gives "cbz". A name without a dot gets null, and a name ending in a dot
                        // gets an empty string.
                        if (child.filename.lastIndexOf(".") != -1) {
                            String name = child.filename;
                            child.extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
                        }
                        else {
                            child.extension = null;
                        }
                        // Only directory children go through the filter; shares at the root are
                        // added without it.
                        if (filter.accepts(child)) {
                            list.add(child);
                        }
                    }
                    Collections.sort(list, new FileComparator(KuroReaderApp.getInstance().settings.getSortingMode(), KuroReaderApp.getInstance().settings.isSortingReverse(), KuroReaderApp.getInstance().settings.isNaturalFilesSort()));
                    return list;
                }
                catch (SmbException failure) {
                    failure.printStackTrace();
                    if (failure.getMessage() != null) {
                        String message = failure.getMessage();
                        if ("Logon failure: unknown user name or bad password.".equalsIgnoreCase(message)) {
                            throw new ErrorCodeException(2);
                        }
                        else if ("The system cannot find the file specified.".equalsIgnoreCase(message)) {
                            throw new ErrorCodeException(7);
                        }
                        else if ("0x8000002D".equalsIgnoreCase(message)) {
                            throw new ErrorCodeException(13);
                        }
                        else if (message.startsWith("Access is denied.")) {
                            throw new ErrorCodeException(12);
                        }
                        else if (message.startsWith("Failed to connect") || message.startsWith("Disconnecting during tree connect")) {
                            throw new ErrorCodeException(4);
                        }
                    }
                    if (failure.getCause() != null && failure.getCause().toString().startsWith("java.net.UnknownHostException:")) {
                        throw new ErrorCodeException(4);
                    }
                    throw new ErrorCodeException(1);
                }
                catch (MalformedURLException ex) {
                    ex.printStackTrace();
                    throw new ErrorCodeException(6);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    throw new ErrorCodeException(1);
                }
            }
            // The smbj branch builds items of the same shape as the jcifs branch. The server is
            // addressed in UNC form, and share names come from an RPC call rather than a directory
            // listing.
            if (backend == 2) {
                ArrayList<FileHeader> list = new ArrayList<FileHeader>();
                if (item == null) {
                    return list;
                }
                if (!item.path.startsWith("/")) {
                    item.path = "/".concat(item.path);
                }
                // For "nas" the base is "//nas", the form SmbPath.parse takes.
                String base = "//".concat(this.getAccount().user);
                if (item.path.equals("/")) {
                    try {
                        ClientConnector session = SmbjConnections.getInstance().connect(this.getAccount());
                        // At the root, opens the SRVSVC transport over the current connection and
                        // enumerates shares at info level 0, which carries share names. Each share
                        // becomes the same kind of folder item as in the jcifs branch.
                        RPCTransport transport = SMBTransportFactories.SRVSVC.getTransport(session.getConnection());
                        for (NetShareInfo0 shareInfo : new ServerService(transport).getShares0()) {
                            FileHeader shareItem = new FileHeader();
                            shareItem.provider = GridTypeMapper.toStoredType(4);
                            shareItem.loginId = this.getAccount().id;
                            String name;
                            shareItem.filename = name = shareInfo.getNetName();
                            shareItem.size = -1L;
                            shareItem.isFolder = true;
                            shareItem.isHidden = false;
                            // shares whose name ends in "$" are left out
                            shareItem.isReadable = !name.endsWith("$");
                            shareItem.isSelectable = false;
                            shareItem.dateInt = 0L;
                            shareItem.path = "/".concat(shareItem.filename);
                            shareItem.sortIndex = 2131231070;
                            if (shareItem.isReadable) {
                                list.add(shareItem);
                            }
                        }
                        Collections.sort(list, new FileComparator(KuroReaderApp.getInstance().settings.getSortingMode(), KuroReaderApp.getInstance().settings.isSortingReverse(), KuroReaderApp.getInstance().settings.isNaturalFilesSort()));
                        return list;
                    }
                    catch (SMBApiException statusException) {
                        // The NtStatus ordinal picks the code: 8 → 13, 16 → 12, 27 → 2, 64 or 65 →
                        // 4, 66 → 7, and any other → 1. The directory listing below uses the same
                        // table.
                        int ordinal = NtStatus.valueOf(statusException.getStatusCode()).ordinal();
                        if (ordinal != 8) {
                            if (ordinal != 16) {
                                if (ordinal == 27) {
                                    throw new ErrorCodeException(2);
                                }
                                switch (ordinal) {
                                    case 64:
                                    case 65: {
                                        throw new ErrorCodeException(4);
                                    }
                                    case 66: {
                                        throw new ErrorCodeException(7);
                                    }
                                    default: {
                                        throw new ErrorCodeException(1);
                                    }
                                }
                            }
                            else {
                                throw new ErrorCodeException(12);
                            }
                        }
                        else {
                            throw new ErrorCodeException(13);
                        }
                    }
                    catch (MalformedURLException ex) {
                        ex.printStackTrace();
                        throw new ErrorCodeException(6);
                    }
                    catch (Exception ex) {
                        // Any other failure during share enumeration yields 4, and the exception
                        // is not printed.
                        throw new ErrorCodeException(4);
                    }
                }
                try {
                    ClientConnector session = SmbjConnections.getInstance().connect(this.getAccount());
                    // For "//nas" and path "/Comics/Vol1" the parsed value is
                    // "//nas/Comics/Vol1/". Comics becomes the share name and the rest becomes the
                    // path inside the share.
                    SmbPath sharePath = SmbPath.parse(base + item.path + "/");
                    DiskShare share = (DiskShare)session.getConnection().connectShare(sharePath.getShareName());
                    // Each raw directory entry becomes one item; any "." and ".." entries are
                    // dropped further down.
                    for (FileIdBothDirectoryInformation entry : share.list(sharePath.getPath())) {
                        long attributes = entry.getFileAttributes();
                        FileHeader child = new FileHeader();
                        child.provider = GridTypeMapper.toStoredType(4);
                        child.loginId = this.getAccount().id;
                        child.filename = entry.getFileName().replace("/", "");
                        // The size is the end-of-file position, which is the file's length in
                        // bytes.
                        child.size = entry.getEndOfFile();
                        child.isFolder = EnumWithValue.EnumUtils.isSet(attributes, FileAttributes.FILE_ATTRIBUTE_DIRECTORY);
                        child.isHidden = EnumWithValue.EnumUtils.isSet(attributes, FileAttributes.FILE_ATTRIBUTE_HIDDEN);
                        // Readable is always true here. Only the read-only attribute limits
                        // selection, and hidden comes from the hidden attribute bit.
                        child.isReadable = true;
                        child.isSelectable = !EnumWithValue.EnumUtils.isSet(attributes, FileAttributes.FILE_ATTRIBUTE_READONLY);
                        FileTime writeTime = entry.getLastWriteTime();
                        // Windows file time counts 100 ns units since 1601; move it to the Unix epoch in milliseconds
                        long millis = TimeUnit.MILLISECONDS.convert((writeTime.getWindowsTimeStamp() - 116444736000000000L) * 100L, TimeUnit.NANOSECONDS);
                        Date date = new Date(millis);
                        child.dateInt = date.getTime();
                        // The path is parent + "/" + name, so "/Comics" and "a.cbz" give
                        // "/Comics/a.cbz".
                        child.path = item.path + "/" + child.filename;
                        if (this.getAccount().anonymous) {
                            child.uri = Uri.parse("smb://" + this.getAccount().user + item.path + "/" + Uri.encode(child.filename));
                        }
                        else {
                            String username = this.getAccount().username;
                            String password = this.getAccount().encryptPassword();
                            String host = this.getAccount().user;
                            String parentPath = item.path;
                            String encodedName = Uri.encode(child.filename);
                            child.uri = Uri.parse(new StringBuilder().append("smb://").append(username).append(":").append(password).append("@").append(host).append(parentPath).append("/").append(encodedName).toString());
                        }
                        if (child.filename.lastIndexOf(".") != -1) {
                            String name = child.filename;
                            child.extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
                        }
                        else {
                            child.extension = null;
                        }
                        // Besides applying the filter, "." and ".." are skipped so a directory
                        // never lists itself or its parent.
                        if (!child.filename.equals(".") && !child.filename.equals("..") && filter.accepts(child)) {
                            list.add(child);
                        }
                    }
                    Collections.sort(list, new FileComparator(KuroReaderApp.getInstance().settings.getSortingMode(), KuroReaderApp.getInstance().settings.isSortingReverse(), KuroReaderApp.getInstance().settings.isNaturalFilesSort()));
                    return list;
                }
                catch (SMBApiException statusException) {
                    // The mapping keys on the StatusCode enum's ordinal, not on the raw status
                    // value. Reordering or inserting constants in StatusCode silently changes
                    // which ErrorCodeException each status becomes.
                    int ordinal = NtStatus.valueOf(statusException.getStatusCode()).ordinal();
                    if (ordinal != 8) {
                        if (ordinal != 16) {
                            if (ordinal == 27) {
                                throw new ErrorCodeException(2);
                            }
                            switch (ordinal) {
                                case 64:
                                case 65: {
                                    throw new ErrorCodeException(4);
                                }
                                case 66: {
                                    throw new ErrorCodeException(7);
                                }
                                default: {
                                    throw new ErrorCodeException(1);
                                }
                            }
                        }
                        else {
                            throw new ErrorCodeException(12);
                        }
                    }
                    else {
                        throw new ErrorCodeException(13);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    throw new ErrorCodeException(1);
                }
            }
            // Reached only when backend is neither 1 nor 2.
            return null;
        }
        catch (Throwable thrown) {
            // listFiles declares no checked exceptions, yet every failure path throws
            // ErrorCodeException. This catch rethrows the exception unchanged through sneakyThrow,
            // so callers still receive the original ErrorCodeException and not a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Checks that a session can be opened for the current account and returns true on success. A
     * null account throws ErrorCodeException 3 for either backend. jcifs failures are mapped as in
     * the root listing, while for smbj every failure, a malformed URL included, becomes 4. Other
     * backend values give false.
     */
    @Override
    public final boolean isConnected() {
        try {
            int backend = this.backend;
            if (backend == 1) {
                // Thrown before the inner try, so it is not remapped and reaches the caller
                // unchanged through the outer catch.
                if (this.account == null) {
                    throw new ErrorCodeException(3);
                }
                try {
                    JcifsConnections.getInstance().connect(this.account);
                    return true;
                }
                catch (SmbException failure) {
                    failure.printStackTrace();
                    if (failure.getMessage() != null) {
                        String message = failure.getMessage();
                        if ("Logon failure: unknown user name or bad password.".equalsIgnoreCase(message)) {
                            throw new ErrorCodeException(2);
                        }
                        if (message.startsWith("Failed to connect")) {
                            throw new ErrorCodeException(4);
                        }
                        if (message.startsWith("Access is denied.")) {
                            throw new ErrorCodeException(12);
                        }
                    }
                    if (failure.getCause() != null && failure.getCause().toString().startsWith("java.net.UnknownHostException:")) {
                        throw new ErrorCodeException(4);
                    }
                    throw new ErrorCodeException(1);
                }
                catch (MalformedURLException ex) {
                    ex.printStackTrace();
                    throw new ErrorCodeException(6);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    throw new ErrorCodeException(1);
                }
            }
            if (backend == 2) {
                if (this.account == null) {
                    throw new ErrorCodeException(3);
                }
                try {
                    SmbjConnections.getInstance().connect(this.account);
                    return true;
                }
                catch (MalformedURLException ex) {
                    ex.printStackTrace();
                    throw new ErrorCodeException(4);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    throw new ErrorCodeException(4);
                }
            }
            return false;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean renameFile(FileHeader item, String newPath, String newName) {
        int backend = this.backend;
        SmbPath sharePath;
        DiskShare share;
        boolean directory;
        try {
            if (backend == 1) {
                String base = "smb://" + this.account.user;
                StreamFactory session = JcifsConnections.getInstance().connect(this.account);
                String source = (base + item.path).replace('\\', '/');
                CIFSContext sourceContext = session.context;
                SmbFile file = new SmbFile(source, sourceContext);
                String target = (base + newPath).replace('\\', '/');
                CIFSContext targetContext = session.context;
                file.renameTo(new SmbFile(target, targetContext));
                return true;
            }
            ClientConnector session = SmbjConnections.getInstance().connect(this.account);
            String location = "//".concat(item.uri.getHost()).concat(item.uri.getPath());
            sharePath = SmbPath.parse(item.uri.getFragment() != null && !item.uri.getFragment().isEmpty()
                    ? location.concat("#").concat(item.uri.getFragment()) : location);
            share = (DiskShare)session.getConnection().connectShare(sharePath.getShareName());
            directory = item.isFolder;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        // The handle is requested with full access, which the server must grant for the rename to
        // be set through it.
        AccessMask access = AccessMask.GENERIC_ALL;
        String path = sharePath.getPath();
        DiskEntry handle = null;
        try {
            FileRenameInformation renameInfo;
            DiskShare handleShare;
            SMB2FileId fileId;
            if (directory) {
                EnumSet set = EnumSet.of(access);
                SMB2ShareAccess shareRead = SMB2ShareAccess.FILE_SHARE_READ;
                // Directories are opened sharing only reads with other openers, while files allow
                // all sharing modes. FILE_OPEN fails if the entry does not exist.
                handle = share.openDirectory(path, set, null, EnumSet.of(shareRead), SMB2CreateDisposition.FILE_OPEN, null);
                // The new target is derived from the opened handle's server-side path, with
                // item.filename swapped for newName. Only the last occurrence of the name
                // within the path is replaced.
                String target = renamedPath(handle.getFileName(), item.filename, newName);
                // false is the replace-if-exists flag, so an existing entry with the target name
                // is not overwritten. 0 means no root directory handle is given, so the target is
                // read as a path within the share.
                renameInfo = new FileRenameInformation(false, 0L, target);
                handleShare = handle.getDiskShare();
                fileId = handle.getFileId();
            }
            else {
                handle = share.openFile(path, EnumSet.of(access), null, SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, null);
                String target = renamedPath(handle.getFileName(), item.filename, newName);
                renameInfo = new FileRenameInformation(false, 0L, target);
                handleShare = handle.getDiskShare();
                fileId = handle.getFileId();
            }
            // The rename is applied by file id on the share that owns the handle.
            handleShare.setFileInformation(fileId, renameInfo);
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        finally {
            // Closing runs after both success and failure. A close error is only printed and never
            // changes the returned result.
            if (handle != null) {
                try {
                    handle.close();
                }
                catch (Exception closeEx) {
                    closeEx.printStackTrace();
                }
            }
        }
    }

    public final InputStream openStream(Uri uri, boolean flag) throws IOException, ErrorCodeException {
        InputStream stream;
        synchronized (this) {
            if (this.backend != 1) {
                InputStream smbjStream;
                synchronized (this) {
                    ClientConnector session = SmbjConnections.getInstance().connect(this.account);
                    String location = "//".concat(uri.getHost()).concat(uri.getPath());
                    SmbPath sharePath = SmbPath.parse(uri.getFragment() != null && !uri.getFragment().isEmpty()
                            ? location.concat("#").concat(uri.getFragment()) : location);
                    smbjStream = session.openStream(((DiskShare)session.getConnection().connectShare(sharePath.getShareName()))
                            .openFile(sharePath.getPath(), EnumSet.of(AccessMask.GENERIC_READ), null, EnumSet.of(SMB2ShareAccess.FILE_SHARE_READ), SMB2CreateDisposition.FILE_OPEN, null), flag);
                }
                return smbjStream;
            }
            synchronized (this) {
                StreamFactory session = JcifsConnections.getInstance().connect(this.account);
                String url = uri.toString().replace('\\', '/');
                CIFSContext smbContext = session.context;
                stream = session.openStream(new SmbFile(url, smbContext), flag);
            }
        }
        return stream;
    }

    /**
     * Finds the saved account for a host in three passes and returns null if none match. First,
     * anonymous accounts whose stored address equals host, ignoring case. Second, with host
     * resolved unless it is a dotted IPv4 address, any account whose address lookupHost turns into
     * host. Third, the accounts that lookupHost gave null for, now put through resolveHost.
     * listRoots is read twice, once for the first pass and once for the rest.
     */
    public final ServerAccount findConnectionByHost(String host) {
        for (ServerAccount entry : (ArrayList<ServerAccount>) this.listRoots()) {
            if (entry.anonymous && entry.user.equalsIgnoreCase(host)) {
                return entry;
            }
        }
        // host names are resolved, IPv4 addresses are compared as they are
        if (!host.matches("^((0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)\\.){3}(0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)$")) {
            host = MultiPurposeHelper.resolveHost(host);
        }
        ArrayList<ServerAccount> list = new ArrayList<ServerAccount>();
        for (ServerAccount entry : (ArrayList<ServerAccount>) this.listRoots()) {
            // Accounts whose lookup gives null are held back for the third pass instead of being
            // compared here.
            String resolved = MultiPurposeHelper.lookupHost(entry.user);
            if (resolved == null) {
                list.add(entry);
            }
            else {
                // Unlike the first pass, this pass and the third match anonymous and non-anonymous
                // accounts alike.
                if (resolved.equalsIgnoreCase(host)) {
                    return entry;
                }
                continue;
            }
        }
        for (ServerAccount entry : list) {
            if (MultiPurposeHelper.resolveHost(entry.user).equalsIgnoreCase(host)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Works like findConnectionByHost but also matches the user name. userInfo is expected as
     * "name:secret", and the text before the first colon must equal the account's username
     * exactly. Without a colon, substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    public final ServerAccount findConnectionByHostAndUser(String host, final String userInfo) {
        // A null userInfo falls back to the host-only search, which can return anonymous accounts.
        if (userInfo == null) {
            return this.findConnectionByHost(host);
        }
        for (ServerAccount entry : (ArrayList<ServerAccount>) this.listRoots()) {
            if (!entry.anonymous && entry.user.equalsIgnoreCase(host) && entry.username.equals(userInfo.substring(0, userInfo.indexOf(":")))) {
                return entry;
            }
        }
        if (!host.matches("^((0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)\\.){3}(0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)$")) {
            host = MultiPurposeHelper.resolveHost(host);
        }
        final ArrayList<ServerAccount> list = new ArrayList<ServerAccount>();
        // Anonymous accounts are skipped in the resolved passes. On a match, the account's user
        // field is replaced by the resolved address before it is returned; this changes only the
        // in-memory copy, since listRoots builds new objects on each call.
        for (ServerAccount entry : (ArrayList<ServerAccount>) this.listRoots()) {
            if (!entry.anonymous) {
                String resolved = MultiPurposeHelper.lookupHost(entry.user);
                if (resolved == null) {
                    list.add(entry);
                }
                else {
                    if (resolved.equalsIgnoreCase(host) && entry.username.equals(userInfo.substring(0, userInfo.indexOf(":")))) {
                        entry.user = resolved;
                        return entry;
                    }
                    continue;
                }
            }
        }
        for (ServerAccount entry : list) {
            if (!entry.anonymous && entry.username.equals(userInfo.substring(0, userInfo.indexOf(":")))) {
                String resolved = MultiPurposeHelper.resolveHost(entry.user);
                if (!resolved.equalsIgnoreCase(host)) {
                    continue;
                }
                entry.user = resolved;
                return entry;
            }
        }
        // When no account matches the user name, falls back to the host-only search using host as
        // resolved above. That search can return an anonymous account or one with another
        // username.
        return this.findConnectionByHost(host);
    }

    public final Uri buildUri(SmbFile file) {
        boolean anonymous = this.account.anonymous;
        String url = file.getURL().toString();
        if (anonymous) {
            return Uri.parse(url);
        }
        ServerAccount current = this.account;
        return Uri.parse(url.replace("smb://", "smb://" + current.username + ":" + current.encryptPassword() + "@"));
    }

    /**
     * Context form: the same backend rule as the no-argument constructor, written as one
     * expression, with the Context handed to the superclass.
     */
    public SmbProvider(Context context) {
        super(context);
        this.backend = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ((SharedPreferences)KuroReaderApp.getInstance().settings.preferences).getString("files_smb_backend", "smbj").equals("smbj") ? 2 : 1;
    }

    // replaces only the last occurrence of oldName in path
    private static String renamedPath(String path, String oldName, String newName) {
        // Example: renamedPath("Comics/Vol1/a.cbz", "a.cbz", "b.cbz") gives "Comics/Vol1/b.cbz".
        // If oldName does not occur, the path comes back unchanged, and the rename targets the
        // current name.
        int index = path.lastIndexOf(oldName);
        return index < 0 ? path : path.substring(0, index) + newName + path.substring(index + oldName.length());
    }

    // rethrows checked exceptions from methods that do not declare them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable is rethrown as it is.
        // The RuntimeException return type lets callers write "throw sneakyThrow(x)", so the
        // compiler sees the branch end there.
        throw (T) thrown;
    }
}
