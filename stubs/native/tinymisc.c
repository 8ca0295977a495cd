/*
 * Stand-in for libtinymisc, the author's native library that the RawData classes embed.
 * Built for this machine by the build (gcc, JNI). It resolves the "R.<type>.<name>" resource names
 * of the injection annotations through Resources.getIdentifier in the application's package, and
 * answers every licence key check with status 0: no licence.
 */
#include <jni.h>
#include <string.h>

/* LicenseHelper.resolveResources(Context, String[] names, int[] ids): ids[i] is 0 when not found. */
JNIEXPORT jboolean JNICALL
Java_tiny_lib_misc_licensing_LicenseHelper_resolveResources(JNIEnv *env, jclass cls, jobject ctx,
                                                           jobjectArray names, jintArray ids)
{
    jclass contextClass = (*env)->GetObjectClass(env, ctx);
    jmethodID getResources = (*env)->GetMethodID(env, contextClass, "getResources",
                                                 "()Landroid/content/res/Resources;");
    jmethodID getPackageName = (*env)->GetMethodID(env, contextClass, "getPackageName",
                                                   "()Ljava/lang/String;");
    jobject resources = (*env)->CallObjectMethod(env, ctx, getResources);
    jstring package = (jstring) (*env)->CallObjectMethod(env, ctx, getPackageName);
    if ((*env)->ExceptionCheck(env) || resources == NULL || package == NULL)
        return JNI_FALSE;
    jclass resourcesClass = (*env)->GetObjectClass(env, resources);
    jmethodID getIdentifier = (*env)->GetMethodID(env, resourcesClass, "getIdentifier",
                                                  "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I");

    jsize count = (*env)->GetArrayLength(env, names);
    if ((*env)->GetArrayLength(env, ids) < count)
        return JNI_FALSE;
    for (jsize i = 0; i < count; i++) {
        jint id = 0;
        jstring jname = (jstring) (*env)->GetObjectArrayElement(env, names, i);
        if (jname != NULL) {
            const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
            /* "R.<type>.<name>" */
            const char *type = strncmp(name, "R.", 2) == 0 ? name + 2 : NULL;
            const char *dot = type != NULL ? strchr(type, '.') : NULL;
            if (dot != NULL && dot > type && dot[1] != '\0') {
                char typeName[64];
                size_t typeLength = (size_t) (dot - type);
                if (typeLength < sizeof typeName) {
                    memcpy(typeName, type, typeLength);
                    typeName[typeLength] = '\0';
                    jstring jtype = (*env)->NewStringUTF(env, typeName);
                    jstring jentry = (*env)->NewStringUTF(env, dot + 1);
                    id = (*env)->CallIntMethod(env, resources, getIdentifier, jentry, jtype, package);
                    if ((*env)->ExceptionCheck(env)) {
                        (*env)->ExceptionClear(env);
                        id = 0;
                    }
                    (*env)->DeleteLocalRef(env, jtype);
                    (*env)->DeleteLocalRef(env, jentry);
                }
            }
            (*env)->ReleaseStringUTFChars(env, jname, name);
            (*env)->DeleteLocalRef(env, jname);
        }
        (*env)->SetIntArrayRegion(env, ids, i, 1, &id);
    }
    return JNI_TRUE;
}

/* LicenseHelper.getKeyStatusNative(Context, String keyPackage): 0, no licence, whatever is asked. */
JNIEXPORT jint JNICALL
Java_tiny_lib_misc_licensing_LicenseHelper_getKeyStatusNative(JNIEnv *env, jclass cls, jobject ctx,
                                                             jstring keyPackageName)
{
    return 0;
}
