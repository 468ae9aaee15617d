/* Stand-in for the native library libonnxruntime_extensions.so (ONNX Runtime Extensions' custom
 * operators, shipped for Android only; not available here). It holds no operators: it exists so
 * that System.loadLibrary("onnxruntime_extensions") finds a library on java.library.path, as on
 * the device. Built by the pom (cc -shared -nostdlib) into target/native. */
int onnxruntime_extensions_stand_in(void) { return 0; }
