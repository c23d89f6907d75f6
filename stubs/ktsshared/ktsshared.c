/*
 * STAND-IN for the native library libKTSShared.so, which is not in the tree: JNI glue only, built
 * by gcc (-Wall -Werror) against the javac -h headers into libKTSShared.so. Every native method
 * of CBZFile, CB7File, CBRFile, CBTFile and BitmapJniWrapper forwards to the static Java method
 * of the same name in ktsshared.KtsNatives (stubs/ktsshared/KtsNatives.java), which does the work;
 * the receiver (instance natives) or the declaring class (static natives) comes first.
 *
 *  - FindClass inside a native method resolves through the loader of the class that declares it
 *    (under Robolectric: the sandbox loader), so KtsNatives sees the sandbox's android.* classes.
 *  - A Java exception thrown by the forwarded method stays pending; the entry point returns at
 *    once and the JVM rethrows it in the caller (the numeric IOException messages of openNativeFile).
 *  - Nothing is cached in C statics: a cached jclass would be tied to one class loader.
 *  - Each class's functions are built only when javac wrote its header (a class that does not
 *    compile yet has none), and then gcc checks each prototype against the Java declaration.
 */
#include <jni.h>

#define NATIVES "ktsshared/KtsNatives"
#define OBJ "Ljava/lang/Object;"
#define CLS "Ljava/lang/Class;"
#define STR "Ljava/lang/String;"
#define BMP "Landroid/graphics/Bitmap;"

static inline jmethodID natives_method(JNIEnv *env, jclass *cls, const char *name, const char *sig) {
    *cls = (*env)->FindClass(env, NATIVES);
    if (*cls == NULL) return NULL;                          /* NoClassDefFoundError pending */
    return (*env)->GetStaticMethodID(env, *cls, name, sig); /* NoSuchMethodError pending on NULL */
}

/* FORWARD(CallStaticXxxMethod, value-on-lookup-failure, "name", "(sig)R", args...) */
#define FORWARD(CALL, FAIL, NAME, SIG, ...)                     \
    jclass c_;                                                  \
    jmethodID m_ = natives_method(env, &c_, NAME, SIG);         \
    if (m_ == NULL) return FAIL;                                \
    return (*env)->CALL(env, c_, m_, __VA_ARGS__)

#define FORWARD_VOID(NAME, SIG, ...)                            \
    jclass c_;                                                  \
    jmethodID m_ = natives_method(env, &c_, NAME, SIG);         \
    if (m_ != NULL) (*env)->CallStaticVoidMethod(env, c_, m_, __VA_ARGS__)

#define ARC(CLASS, METHOD) Java_br_com_telbetix_leitor_1manga_comic_archive_1manager_impl_##CLASS##_##METHOD

/* The natives every archive class declares. */
#define ARCHIVE_COMMON(CLASS)                                                                          \
    JNIEXPORT jlong JNICALL ARC(CLASS, openNativeFile)(JNIEnv *env, jobject self, jstring path) {      \
        FORWARD(CallStaticLongMethod, 0, "openNativeFile", "(" OBJ STR ")J", self, path);              \
    }                                                                                                  \
    JNIEXPORT void JNICALL ARC(CLASS, closeNativeFile)(JNIEnv *env, jobject self, jlong instance) {    \
        FORWARD_VOID("closeNativeFile", "(" OBJ "J)V", self, instance);                                \
    }                                                                                                  \
    JNIEXPORT jobjectArray JNICALL ARC(CLASS, getNativeEntries)(JNIEnv *env, jobject self, jlong instance) { \
        FORWARD(CallStaticObjectMethod, NULL, "getNativeEntries", "(" OBJ "J)" OBJ, self, instance);   \
    }                                                                                                  \
    JNIEXPORT jobject JNICALL ARC(CLASS, resizeAndCropFromMemory)(JNIEnv *env, jobject self, jlong ptr, \
            jlong size, jint width, jint height, jboolean crop, jint options) {                        \
        FORWARD(CallStaticObjectMethod, NULL, "resizeAndCropFromMemory", "(" OBJ "JJIIZI)" BMP,        \
                self, ptr, size, width, height, crop, options);                                        \
    }

/* The natives CB7File, CBRFile and CBTFile declare with String entry names. */
#define ARCHIVE_BY_NAME(CLASS)                                                                         \
    JNIEXPORT jlong JNICALL ARC(CLASS, unpackAndAllocateNative)(JNIEnv *env, jobject self, jlong instance, \
            jstring name) {                                                                            \
        FORWARD(CallStaticLongMethod, 0, "unpackAndAllocateNative", "(" OBJ "J" STR ")J", self, instance, name); \
    }                                                                                                  \
    JNIEXPORT jbyteArray JNICALL ARC(CLASS, getNativeEntry)(JNIEnv *env, jobject self, jlong instance, \
            jstring name) {                                                                            \
        FORWARD(CallStaticObjectMethod, NULL, "getNativeEntry", "(" OBJ "J" STR ")[B", self, instance, name); \
    }

/* The natives CB7File and CBRFile declare for solid/protected archives and full unpacking. */
#define ARCHIVE_UNPACK(CLASS)                                                                          \
    JNIEXPORT jboolean JNICALL ARC(CLASS, isProtectedFile)(JNIEnv *env, jobject self, jlong instance) { \
        FORWARD(CallStaticBooleanMethod, JNI_FALSE, "isProtectedFile", "(" OBJ "J)Z", self, instance); \
    }                                                                                                  \
    JNIEXPORT jboolean JNICALL ARC(CLASS, isSolidFile)(JNIEnv *env, jobject self, jlong instance) {    \
        FORWARD(CallStaticBooleanMethod, JNI_FALSE, "isSolidFile", "(" OBJ "J)Z", self, instance);     \
    }                                                                                                  \
    JNIEXPORT jboolean JNICALL ARC(CLASS, unpackWithCallback)(JNIEnv *env, jobject self, jlong instance, \
            jstring destination, jobject callback) {                                                   \
        FORWARD(CallStaticBooleanMethod, JNI_FALSE, "unpackWithCallback",                              \
                "(" OBJ "J" STR "Lbr/com/telbetix/leitor_manga/comic/archive_manager/ArchiveUnpackCallback;)Z", \
                self, instance, destination, callback);                                                \
    }

#define ARCHIVE_VERSION(CLASS, METHOD)                                                                 \
    JNIEXPORT jstring JNICALL ARC(CLASS, METHOD)(JNIEnv *env, jclass cls) {                            \
        FORWARD(CallStaticObjectMethod, NULL, #METHOD, "(" CLS ")" STR, cls);                          \
    }

#if __has_include("br_com_telbetix_leitor_manga_comic_archive_manager_impl_CBZFile.h")
#include "br_com_telbetix_leitor_manga_comic_archive_manager_impl_CBZFile.h"
ARCHIVE_COMMON(CBZFile)
ARCHIVE_VERSION(CBZFile, getZipVersion)

JNIEXPORT jlong JNICALL ARC(CBZFile, unpackAndAllocateNative)(JNIEnv *env, jobject self, jlong instance, jbyteArray name) {
    FORWARD(CallStaticLongMethod, 0, "unpackAndAllocateNative", "(" OBJ "J[B)J", self, instance, name);
}

JNIEXPORT jbyteArray JNICALL ARC(CBZFile, getNativeEntryEncoded)(JNIEnv *env, jobject self, jlong instance, jbyteArray name) {
    FORWARD(CallStaticObjectMethod, NULL, "getNativeEntryEncoded", "(" OBJ "J[B)[B", self, instance, name);
}
#endif

#if __has_include("br_com_telbetix_leitor_manga_comic_archive_manager_impl_CB7File.h")
#include "br_com_telbetix_leitor_manga_comic_archive_manager_impl_CB7File.h"
ARCHIVE_COMMON(CB7File)
ARCHIVE_BY_NAME(CB7File)
ARCHIVE_UNPACK(CB7File)
ARCHIVE_VERSION(CB7File, get7zVersion)
#endif

#if __has_include("br_com_telbetix_leitor_manga_comic_archive_manager_impl_CBRFile.h")
#include "br_com_telbetix_leitor_manga_comic_archive_manager_impl_CBRFile.h"
ARCHIVE_COMMON(CBRFile)
ARCHIVE_BY_NAME(CBRFile)
ARCHIVE_UNPACK(CBRFile)
ARCHIVE_VERSION(CBRFile, getRarVersion)

JNIEXPORT void JNICALL ARC(CBRFile, cancelExtractionNative)(JNIEnv *env, jobject self, jlong instance) {
    FORWARD_VOID("cancelExtractionNative", "(" OBJ "J)V", self, instance);
}
#endif

#if __has_include("br_com_telbetix_leitor_manga_comic_archive_manager_impl_CBTFile.h")
#include "br_com_telbetix_leitor_manga_comic_archive_manager_impl_CBTFile.h"
ARCHIVE_COMMON(CBTFile)
ARCHIVE_BY_NAME(CBTFile)
ARCHIVE_VERSION(CBTFile, getTarVersion)
#endif

#if __has_include("br_com_telbetix_leitor_manga_image_BitmapJniWrapper.h")
#include "br_com_telbetix_leitor_manga_image_BitmapJniWrapper.h"
#define BJW(METHOD) Java_br_com_telbetix_leitor_1manga_image_BitmapJniWrapper_##METHOD

JNIEXPORT jbyteArray JNICALL BJW(convertToJpeg)(JNIEnv *env, jobject self, jbyteArray data) {
    FORWARD(CallStaticObjectMethod, NULL, "convertToJpeg", "(" OBJ "[B)[B", self, data);
}

JNIEXPORT jobject JNICALL BJW(cropBitmap)(JNIEnv *env, jclass cls, jobject bitmap, jint x, jint y) {
    FORWARD(CallStaticObjectMethod, NULL, "cropBitmap", "(" CLS BMP "II)" BMP, cls, bitmap, x, y);
}

JNIEXPORT jobject JNICALL BJW(removeWhiteBordersImpl)(JNIEnv *env, jobject self, jobject bitmap) {
    FORWARD(CallStaticObjectMethod, NULL, "removeWhiteBordersImpl", "(" OBJ BMP ")" BMP, self, bitmap);
}

JNIEXPORT jobject JNICALL BJW(resizeAndCropBitmap)(JNIEnv *env, jclass cls, jobject bitmap, jint width, jint height,
                                                   jboolean crop, jboolean filter, jboolean fill) {
    FORWARD(CallStaticObjectMethod, NULL, "resizeAndCropBitmap", "(" CLS BMP "IIZZZ)" BMP,
            cls, bitmap, width, height, crop, filter, fill);
}

JNIEXPORT jobject JNICALL BJW(decodeBitmap)(JNIEnv *env, jclass cls, jbyteArray data, jobject config) {
    FORWARD(CallStaticObjectMethod, NULL, "decodeBitmap", "(" CLS "[BLandroid/graphics/Bitmap$Config;)" BMP,
            cls, data, config);
}

JNIEXPORT jobject JNICALL BJW(decodeResizeImageBytes)(JNIEnv *env, jclass cls, jbyteArray buf, jint width, jint height,
                                                      jboolean isCover, jint itemRawType) {
    FORWARD(CallStaticObjectMethod, NULL, "decodeResizeImageBytes", "(" CLS "[BIIZI)" BMP,
            cls, buf, width, height, isCover, itemRawType);
}
#endif
