// Stand-in for the handler of the ONNX Runtime Extensions native bridge (see Native): the object
// the native side calls back through. The stand-in library makes no calls back.
package vn.dorletro.ort_extensions;

public final class NativeHandler {
}
