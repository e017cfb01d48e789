/* Stand-in for the native game engine, which is not rebuilt: every native method of GL2JNILib and
 * SinaWeiboAndroidGLSocialLib writes its call and argument as one line to the file named by
 * GAME_ENGINE_LOG (stderr when unset). An input box is always open. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static void got(const char *call, const char *arg)
{
	const char *path = getenv("GAME_ENGINE_LOG");
	FILE *f = path ? fopen(path, "a") : stderr;
	if (!f) return;
	fprintf(f, "%s(%s)\n", call, arg);
	if (f != stderr) fclose(f);
}

static void gotString(JNIEnv *env, const char *call, jstring s)
{
	const char *c = s ? (*env)->GetStringUTFChars(env, s, 0) : "null";
	got(call, c);
	if (s) (*env)->ReleaseStringUTFChars(env, s, c);
}

#define GL(name) JNIEXPORT void JNICALL Java_com_solsatra_glf_GL2JNILib_##name
#define SW(name) JNIEXPORT void JNICALL Java_com_solsatra_GLSocialLib_weibo_SinaWeiboAndroidGLSocialLib_##name

JNIEXPORT jboolean JNICALL Java_com_solsatra_glf_GL2JNILib_nativeIsInputBoxState(JNIEnv *env, jclass c)
{
	got("nativeIsInputBoxState", "");
	return JNI_TRUE;
}

GL(OnKeyUp)(JNIEnv *env, jclass c, jint key)
{
	char arg[16];
	snprintf(arg, sizeof arg, "%d", key);
	got("OnKeyUp", arg);
}

GL(OnKeyboardClosed)(JNIEnv *env, jclass c) { got("OnKeyboardClosed", ""); }
SW(nativeInit)(JNIEnv *env, jclass c) { got("nativeInit", ""); }
SW(nativeOnSWDialogDidComplete)(JNIEnv *env, jclass c) { got("nativeOnSWDialogDidComplete", ""); }
SW(nativeOnSWDialogDidNotComplete)(JNIEnv *env, jclass c) { got("nativeOnSWDialogDidNotComplete", ""); }
SW(nativeOnSWDataLoad)(JNIEnv *env, jclass c, jstring answer) { gotString(env, "nativeOnSWDataLoad", answer); }
SW(nativeOnSWFailWithError)(JNIEnv *env, jclass c, jstring error) { gotString(env, "nativeOnSWFailWithError", error); }
