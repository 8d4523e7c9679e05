/* libtoolChecker.so: the native side of utils.rootDetection.RootBeerNative. */
#include <jni.h>

static jboolean debug_messages = JNI_FALSE;

JNIEXPORT jint JNICALL
Java_com_dorratra_androidsecurity_utils_rootDetection_RootBeerNative_setLogDebugMessages(JNIEnv *env, jobject thiz, jboolean log_debug_messages)
{
    debug_messages = log_debug_messages;
    return 1;
}
