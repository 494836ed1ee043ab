/*
 * Stand-in for the native library gamera-opencv-lib behind com.dornezo.opencv.ZoneDetectorNative,
 * whose source cannot be had. A plain stand-in: no image is looked at, and every detector answers
 * "nothing detected" in the shape the Java side reads.
 */
#include <jni.h>

/* Shots counted in the frame. */
JNIEXPORT jint JNICALL Java_com_dornezo_opencv_ZoneDetectorNative_shotDetect(JNIEnv *env, jclass cls, jobject bitmap, jint typeID) {
   return 0;
}

/* The map type only steers detection, which does not run here. */
JNIEXPORT void JNICALL Java_com_dornezo_opencv_ZoneDetectorNative_setMapType(JNIEnv *env, jclass cls, jint typeID) {
}

/* The RadarElement list: empty. */
JNIEXPORT jobject JNICALL Java_com_dornezo_opencv_ZoneDetectorNative_radarObjDetect(JNIEnv *env, jclass cls, jobject bitmap) {
   jclass listClass = (*env)->FindClass(env, "java/util/ArrayList");
   return (*env)->NewObject(env, listClass, (*env)->GetMethodID(env, listClass, "<init>", "()V"));
}

/*
 * RadarDetectResult(RadarDetect(kind[], angle[]), result[17]): no radar marks, and a result with
 * no rect ([0] = 0), no small map and no big map ([10] = 0), no actor angle ([11] = -1) and no
 * radar ([16] = 0).
 */
JNIEXPORT jobject JNICALL Java_com_dornezo_opencv_ZoneDetectorNative_keypointDetectPubg(JNIEnv *env, jclass cls, jobject bitmap, jint typeID) {
   jclass radarClass = (*env)->FindClass(env, "com/dornezo/opencv/RadarDetect");
   jclass resultClass = (*env)->FindClass(env, "com/dornezo/opencv/RadarDetectResult");
   jobject radar = (*env)->NewObject(env, radarClass, (*env)->GetMethodID(env, radarClass, "<init>", "([I[I)V"),
                                     (*env)->NewIntArray(env, 0), (*env)->NewIntArray(env, 0));
   jintArray result = (*env)->NewIntArray(env, 17);
   jint noAngle = -1;
   (*env)->SetIntArrayRegion(env, result, 11, 1, &noAngle);
   return (*env)->NewObject(env, resultClass,
                            (*env)->GetMethodID(env, resultClass, "<init>", "(Lcom/dornezo/opencv/RadarDetect;[I)V"),
                            radar, result);
}

/* result[10]: no rect ([0] = 0). */
JNIEXPORT jintArray JNICALL Java_com_dornezo_opencv_ZoneDetectorNative_keypointdetectFortnite(JNIEnv *env, jclass cls, jintArray roi, jint typeID, jint detectMode, jint gameType) {
   return (*env)->NewIntArray(env, 10);
}

/* The end of a match is not seen. */
JNIEXPORT jboolean JNICALL Java_com_dornezo_opencv_ZoneDetectorNative_overDetectPubg(JNIEnv *env, jclass cls, jobject bitmap, jintArray re) {
   return JNI_FALSE;
}

/* No zone: an empty array, where a found zone and kill zone take 8 ints. */
JNIEXPORT jintArray JNICALL Java_com_dornezo_opencv_ZoneDetectorNative_pubgKillNumZoneDetect(JNIEnv *env, jclass cls, jobject bitmap) {
   return (*env)->NewIntArray(env, 0);
}

/* The start of a match is not seen. */
JNIEXPORT jboolean JNICALL Java_com_dornezo_opencv_ZoneDetectorNative_startDetectPubg(JNIEnv *env, jclass cls, jobject bitmap) {
   return JNI_FALSE;
}
