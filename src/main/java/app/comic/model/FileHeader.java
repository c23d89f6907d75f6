/*
 * Describes one file or folder on any storage provider and carries it between screens as a
 * Parcelable. A header is built from a plain path, from a login, or from an identifier of the form
 * NAME(loginId):path, and toIdentifier writes that form back. Any of these paths may end in
 * '?q=1&' plus parameters, which are split off into query and from which file_id and parent_id are
 * read. Equality and hashing use provider, path, size and isFolder, while natural ordering uses
 * the path alone. getParent builds the enclosing folder in a way chosen by the provider number.
 */
package app.comic.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.utils.Utils;

import mapping.GridTypeMapper;
import status.ComicStatusHelper;
import scanner.ScannedFileFactory;

import java.io.File;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileHeader implements Comparable, Parcelable {
    public int provider = 0;
    public int sortIndex;
    public int loginId = 0;
    public String filename;
    public String fileId;
    public long size;
    public boolean isFolder = false;
    public boolean isArchive = false;
    public boolean isHidden = false;
    public boolean isReadable;
    public boolean isSelectable = false;
    public long dateInt;
    public String path;
    public String parentId;
    public String query;
    public String extension;
    public Uri uri;

    /**
     * isReadable starts true and sortIndex starts at -1; FileHeader(int) sets neither.
     */
    public FileHeader() {
        this.isReadable = true;
        this.sortIndex = -1;
    }

    /**
     * Example: '/a/b.CBZ?q=1&file_id=7&parent_id=3' gives path '/a/b.CBZ', query
     * 'file_id=7&parent_id=3', fileId '7', parentId '3' and extension 'cbz'. A null path becomes
     * '/'. The hidden flag follows a leading dot in the file name, and folders keep a null
     * extension.
     */
    public static FileHeader fromPath(String filePath, boolean isFolder) {
        String selQuery = null;
        if (filePath == null) filePath = "/";
        int queryIndex = filePath.indexOf("?q=1&");
        selQuery = queryIndex == -1 ? null : filePath.substring(queryIndex + "?q=1&".length());
        String cleanPath = queryIndex != -1 ? filePath.substring(0, queryIndex) : filePath;
        FileHeader selfie = new FileHeader();
        selfie.filename = Utils.getFileName(cleanPath);
        String nfilename = selfie.filename;
        selfie.size = 0L;
        selfie.isFolder = isFolder;
        selfie.isHidden = nfilename.startsWith(".");
        selfie.isReadable = true;
        selfie.dateInt = 0;
        selfie.path = cleanPath;
        selfie.query = selQuery;
        if (queryIndex != -1) {
            selfie.fileId = getQueryParam("file_id", selQuery);
            selfie.parentId = getQueryParam("parent_id", selfie.query);
        }
        if (!isFolder) {
            selfie.extension = null;
            int dotIndex = selfie.filename.lastIndexOf(".");
            // Lower-casing with Locale.ROOT keeps the extension independent of the device
            // language.
            if (dotIndex != -1) selfie.extension = selfie.filename.substring(dotIndex + 1).toLowerCase(Locale.ROOT);
        }
        return selfie;
    }

    /**
     * Always yields a folder with size and date zero, and a null account leaves loginId at 0.
     * Unlike fromPath, it leaves isHidden and extension unset.
     */
    public static FileHeader fromLogin(int provider, ServerAccount account, String filePath) {
        String selQuery = null;
        if (filePath == null) filePath = "/";
        int queryIndex = filePath.indexOf("?q=1&");
        selQuery = queryIndex == -1 ? null : filePath.substring(queryIndex + "?q=1&".length());
        String cleanPath = queryIndex != -1 ? filePath.substring(0, queryIndex) : filePath;
        FileHeader selfie = new FileHeader();
        selfie.provider = provider;
        if (account != null) selfie.loginId = account.id;
        selfie.filename = Utils.getFileName(cleanPath);
        selfie.size = 0L;
        selfie.isFolder = true;
        selfie.dateInt = 0;
        selfie.path = cleanPath;
        selfie.query = selQuery;
        if (queryIndex != -1) {
            selfie.fileId = getQueryParam("file_id", selQuery);
            selfie.parentId = getQueryParam("parent_id", selfie.query);
        }
        return selfie;
    }

    /**
     * Example: 'NAME(12):/dir/f.cbz' gives providerName 'NAME', loginId 12 and path '/dir/f.cbz'.
     * Without that prefix, the provider name is LOCAL and loginId is 0. The result is always
     * marked as a file, and no extension is derived.
     */
    public static FileHeader parse(String identifier) {
        String providerName = "LOCAL";
        String loginIdStr = "0";
        String filePath = identifier == null ? "/" : identifier;
        if (identifier != null) {
            // lookingAt only matches the prefix at the very start, and the path is then cut after
            // the first colon.
            Matcher memberMatch = Pattern.compile("([A-z]+)\\(([0-9]+)\\):").matcher(identifier);
            if (memberMatch.lookingAt()) {
                providerName = memberMatch.group(1);
                loginIdStr = memberMatch.group(2);
                filePath = filePath.substring(filePath.indexOf(":") + 1);
            }
        }
        int queryIndex = filePath.indexOf("?q=1&");
        String selQuery = queryIndex == -1 ? null : filePath.substring(queryIndex + "?q=1&".length());
        String cleanPath = queryIndex != -1 ? filePath.substring(0, queryIndex) : filePath;
        FileHeader selfie = new FileHeader();
        int member = 1;
        // The name is matched against each member of GridTypeMapper.valuesOf(8). With no match,
        // member keeps 1, and provider is then set from GridTypeMapper.ordinal of the chosen
        // member.
        for (int eachMember : GridTypeMapper.valuesOf(8)) {
            if (ComicStatusHelper.name(eachMember).equals(providerName)) {
                member = eachMember;
                break;
            }
        }
        selfie.provider = GridTypeMapper.ordinal(member);
        if (loginIdStr != null) selfie.loginId = Integer.parseInt(loginIdStr);
        selfie.filename = Utils.getFileName(cleanPath);
        selfie.size = 0L;
        selfie.isFolder = false;
        selfie.dateInt = 0;
        selfie.path = cleanPath;
        selfie.query = selQuery;
        if (queryIndex != -1) {
            selfie.fileId = getQueryParam("file_id", selQuery);
            selfie.parentId = getQueryParam("parent_id", selfie.query);
        }
        if (selfie.provider == 3) {
            ServerAccount account = KuroReaderApp.getInstance().comicLibrary.getConnection(String.valueOf(selfie.loginId));
            String uristring = account.anonymous ? "smb://" + account.user + Utils.getParentPath(selfie.path) + "/" + Uri.encode(selfie.filename)
                    : "smb://" + account.username + ":" + account.encryptPassword() + "@" + account.user + Utils.getParentPath(selfie.path) + "/" + Uri.encode(selfie.filename);
            selfie.uri = Uri.parse(uristring);
        }
        return selfie;
    }

    /**
     * Returns the first parameter starting with key=, with every occurrence of key= removed, or
     * null if none matches. Example: key 'parent_id' in 'file_id=7&parent_id=3' gives '3'. query
     * must be non-null, which the callers here ensure by only calling this when '?q=1&' was found.
     */
    public static String getQueryParam(String key, String query) {
        for (String param : query.split("&")) {
            if (param.startsWith(key.concat("="))) return param.replace(key.concat("="), "");
        }
        return null;
    }

    @Override
    public int compareTo(Object f2) {
        FileHeader fh2 = (FileHeader) f2;
        // Compares paths only, so two headers can compare as 0 here yet differ under equals.
        return this.path.compareTo(fh2.path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object fh) {
        if (fh instanceof FileHeader) {
            FileHeader cfh = (FileHeader) fh;
            // Headers for the same path are equal only if provider, size and folder flag also
            // match; loginId, name and URI are ignored.
            if (provider == cfh.provider && this.path.equals(cfh.path) && this.size == cfh.size && this.isFolder == cfh.isFolder) return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, keeping the two consistent.
        return Objects.hash(provider, size, isFolder, path);
    }

    /**
     * fileId, parentId and query are not copied, so the target keeps its own values for those.
     */
    public void copyFrom(FileHeader fh) {
        this.provider = fh.provider;
        this.loginId = fh.loginId;
        this.filename = fh.filename;
        this.size = fh.size;
        this.isFolder = fh.isFolder;
        this.isArchive = fh.isArchive;
        this.isHidden = fh.isHidden;
        this.isReadable = fh.isReadable;
        this.isSelectable = fh.isSelectable;
        this.dateInt = fh.dateInt;
        this.path = fh.path;
        this.extension = fh.extension;
        this.uri = fh.uri;
        this.sortIndex = fh.sortIndex;
    }

    @Override
    public String toString() {
        return "FileHeader{"
                + "provider=" + provider
                + ", login_id=" + loginId
                + ", filename='" + filename + '\''
                + ", file_id='" + fileId + '\''
                + ", size=" + size
                + ", isFolder=" + isFolder
                + ", date_int=" + dateInt
                + ", path='" + path + '\''
                + ", parent_id='" + parentId + '\''
                + ", extension='" + extension + '\''
                + ", uri=" + uri
                + ", query='" + query + '\''
                + '}';
    }

    public File toFile() {
        return new File(path);
    }

    /**
     * Returns null for the root of provider 0 or 5 and for any provider not handled below.
     */
    /** The archive an entry header lies in (the modular reader's name for {@link #getParent()}). */
    public FileHeader getArchiveHeader() {
        return getParent();
    }

    /**
     * Provider 0 builds the parent File's header through ScannedFileFactory, and provider 5 makes
     * a folder through fromLogin with no account. Providers 3 and 4 build the folder by hand,
     * taking this header's parentId as its fileId and '/' when there is no parent path.
     */
    public FileHeader getParent() {
        FileHeader parent = null;
        if (provider == 0) {
            toFile();
            File file = toFile();
            File fileParent = file.getParentFile();
            if (fileParent == null) return null;
            parent = ScannedFileFactory.fromFile(fileParent);
        } else if (provider == 5) {
            File file = toFile();
            File docdir = file.getParentFile();
            if (docdir == null) return null;
            return FileHeader.fromLogin(5, null, docdir.getAbsolutePath());
        } else if (provider == 3 || provider == 4) {
            parent = new FileHeader();
            parent.provider = provider;
            parent.loginId = loginId;
            parent.fileId = parentId;
            String parentPath = Utils.getParentPath(path);
            parent.filename = parentPath == null ? "/" : Utils.getFileName(parentPath);
            parent.size = 0L;
            parent.isFolder = true;
            if (uri != null) {
                String parsedUri = uri.toString();
                if (parsedUri.endsWith("/")) parsedUri = parsedUri.substring(0, parsedUri.length() - 1);
                int indexStart = parsedUri.lastIndexOf('/');
                parsedUri = indexStart > 0 ? parsedUri.substring(0, indexStart) : "/";
                parent.uri = Uri.parse(parsedUri);
            }
            parent.path = parentPath == null ? "/" : parentPath;
        }
        return parent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel field for field, since the parcel carries no
        // field names.
        dest.writeInt(this.provider);
        dest.writeInt(this.loginId);
        dest.writeString(this.filename);
        dest.writeLong(this.size);
        dest.writeByte((byte) (this.isFolder ? 1 : 0));
        dest.writeByte((byte) (this.isArchive ? 1 : 0));
        dest.writeByte((byte) (this.isHidden ? 1 : 0));
        dest.writeByte((byte) (this.isReadable ? 1 : 0));
        dest.writeByte((byte) (this.isSelectable ? 1 : 0));
        dest.writeLong(this.dateInt);
        dest.writeString(this.path);
        dest.writeString(this.extension);
        dest.writeParcelable(this.uri, flags);
        dest.writeInt(this.sortIndex);
        dest.writeString(this.fileId);
        dest.writeString(this.parentId);
        dest.writeString(this.query);
    }

    public static final Creator<FileHeader> CREATOR = new Creator<FileHeader>() {
        @Override
        public FileHeader createFromParcel(Parcel in) {
            // Uses the constructor that sets nothing, because every field is read from the parcel
            // below.
            FileHeader fh = new FileHeader(0);
            fh.provider = in.readInt();
            fh.loginId = in.readInt();
            fh.filename = in.readString();
            fh.size = in.readLong();
            fh.isFolder = in.readByte() != 0;
            fh.isArchive = in.readByte() != 0;
            fh.isHidden = in.readByte() != 0;
            fh.isReadable = in.readByte() != 0;
            fh.isSelectable = in.readByte() != 0;
            fh.dateInt = in.readLong();
            fh.path = in.readString();
            fh.extension = in.readString();
            fh.uri = in.readParcelable(Uri.class.getClassLoader());
            fh.sortIndex = in.readInt();
            fh.fileId = in.readString();
            fh.parentId = in.readString();
            fh.query = in.readString();
            return fh;
        }

        @Override
        public FileHeader[] newArray(int size) {
            return new FileHeader[size];
        }
    };

    // Leaves every field at its default value.
    public FileHeader(int i) {
    }

    public String toIdentifier() {
        // Writes the NAME(loginId):path form that parse reads, adding '?q=1&' and the query only
        // when a query is present.
        return String.format(Locale.ROOT, "%s(%d):%s%s",
                ComicStatusHelper.name(ComicStatusHelper.fromOrdinal(provider)), loginId, path, query == null ? "" : "?q=1&" + query);
    }
}
