/* Stand-in for the engine's native library: it loads and reports its JNI version, nothing else. */

/* JNI_VERSION_1_6 from jni.h, which the build does not need to find. */
#define JNI_VERSION_1_6 0x00010006

__attribute__((visibility("default"))) int JNI_OnLoad(void *vm, void *reserved)
{
	(void) vm;
	(void) reserved;
	return JNI_VERSION_1_6;
}
