// Stand-in for the Java side of the ONNX Runtime Extensions native bridge (comes with the native
// library, which is not available here; see stubs/native/onnxruntime_extensions.c). init hands
// the bridge the class loader and handler it calls back through; the stand-in keeps them.
package vn.dorletro.ort_extensions;

public final class Native {
    private static ClassLoader classLoader;
    private static NativeHandler handler;

    private Native() {}

    public static void init(ClassLoader loader, NativeHandler nativeHandler) {
        classLoader = loader;
        handler = nativeHandler;
    }

    public static boolean isInitialized() {
        return classLoader != null && handler != null;
    }
}
