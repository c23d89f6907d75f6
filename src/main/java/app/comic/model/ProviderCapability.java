/*
 * Features a storage provider reports through getCapabilities. FileFilter, for one, only offers
 * image files as archives when SUPPORT_IMAGE_READ is listed.
 */
package app.comic.model;

public enum ProviderCapability {
    MULTI_INSTANCE,
    DEFAULT_PATHS,
    FAST_ACCESS,
    FAST_ACCESS_ADD,
    FAST_ACCESS_EDIT,
    REQUIRES_LOGIN,
    REQUIRES_DOWNLOAD,
    FOLDER_OPTIONS,
    FILE_OPTIONS,
    SUPPORT_LIBRARY_FILE,
    SUPPORT_LIBRARY_FOLDER,
    SUPPORT_IMAGE_READ,
    CREATE,
    DELETE,
    RENAME,
    UPLOAD,
    GET_TYPE,
    GET_LAST_MODIFIED,
    LIST_CHILDREN,
    READ_CONTENT,
    URI,
    WRITE_CONTENT,
    APPEND_CONTENT,
    RANDOM_ACCESS_READ,
    RANDOM_ACCESS_WRITE,
    MINIMAL_MODE,
    NORMAL_MODE,
    REQUIRES_PRO
}
