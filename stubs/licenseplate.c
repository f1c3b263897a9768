/* Plain stand-in for the native license plate recognizer: no OCR; README.md gives its rules. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_io_gallero_licenseplate_NativeLicensePlateScanner_##name

typedef struct { jint min, max, crop, n; char **q; } Rec;

static void drop(Rec *r, int k) { /* forgets the k oldest readings */
    for (int i = 0; i < k; i++) free(r->q[i]);
    memmove(r->q, r->q + k, (r->n -= k) * sizeof(char *));
}

static jint field(JNIEnv *e, jobject o, const char *name) {
    return (*e)->GetIntField(e, o, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), name, "I"));
}

JNIEXPORT jlong FN(ctor)(JNIEnv *e, jobject o, jstring tessDataPath) {
    return (jlong)calloc(1, sizeof(Rec));
}

JNIEXPORT void FN(jniCleanRecognitionQueue)(JNIEnv *e, jobject o, jlong p) {
    drop((Rec *)p, ((Rec *)p)->n);
}

JNIEXPORT void FN(dtor)(JNIEnv *e, jobject o, jlong p) {
    drop((Rec *)p, ((Rec *)p)->n);
    free(((Rec *)p)->q);
    free((Rec *)p);
}

JNIEXPORT void FN(jniSetConfiguration)(JNIEnv *e, jobject o, jlong p, jobject c) {
    Rec *r = (Rec *)p;
    r->min = field(e, c, "minimumNumberOfRequiredFramesWithEqualScanResult");
    r->max = field(e, c, "maximumNumberOfAccumulatedFrames");
    r->crop = (*e)->GetBooleanField(e, c,
            (*e)->GetFieldID(e, (*e)->GetObjectClass(e, c), "shouldProvideCroppedImage", "Z"));
    if (r->n > r->max) drop(r, r->n - r->max);
    r->q = realloc(r->q, (r->max + 1) * sizeof(char *));
}

JNIEXPORT jobject FN(jniScanNv21)(JNIEnv *e, jobject o, jlong p, jbyteArray nv21, jint w, jint h,
        jint orientation, jobject rect) {
    Rec *r = (Rec *)p;
    jint x0 = 0, y0 = 0, x1 = w, y1 = h, n = 0, i = 0;
    if (rect) x0 = field(e, rect, "left"), y0 = field(e, rect, "top"),
              x1 = field(e, rect, "right"), y1 = field(e, rect, "bottom");
    char *text = calloc(x1 - x0 + 1, 1), *space;
    jbyte *y = (*e)->GetByteArrayElements(e, nv21, NULL), *b = y + y0 * w + x0;
    for (; x0 + i < x1 && b[i] >= 32 && b[i] <= 126; i++) text[i] = b[i];
    (*e)->ReleaseByteArrayElements(e, nv21, y, JNI_ABORT);
    r->q[r->n++] = strdup(text);
    if (r->n > r->max) drop(r, r->n - r->max);
    for (i = 0; i < r->n; i++) n += !strcmp(r->q[i], text);
    jobject result = NULL, image = NULL;
    if (*text && n >= r->min) {
        jstring raw = (*e)->NewStringUTF(e, text), plate, country;
        if ((space = strchr(text, ' '))) *space = 0;
        plate = (*e)->NewStringUTF(e, space ? space + 1 : text);
        country = (*e)->NewStringUTF(e, space ? text : "");
        if (r->crop) {
            jclass bc = (*e)->FindClass(e, "android/graphics/Bitmap");
            jclass cc = (*e)->FindClass(e, "android/graphics/Bitmap$Config");
            image = (*e)->CallStaticObjectMethod(e, bc, (*e)->GetStaticMethodID(e, bc, "createBitmap",
                    "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), x1 - x0, y1 - y0,
                    (*e)->GetStaticObjectField(e, cc, (*e)->GetStaticFieldID(e, cc, "ARGB_8888", "Landroid/graphics/Bitmap$Config;")));
        }
        jclass rc = (*e)->FindClass(e, "io/gallero/licenseplate/NativeLicensePlateScanResult");
        result = (*e)->NewObject(e, rc, (*e)->GetMethodID(e, rc, "<init>",
                "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;DZLandroid/graphics/Bitmap;)V"),
                country, plate, raw, (jdouble)n / r->n, space && space > text && space[1], image);
    }
    free(text);
    return result;
}
