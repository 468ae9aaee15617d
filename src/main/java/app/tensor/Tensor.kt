/*
 * Stores a shape together with a flat float buffer sized to the product of its dimensions.
 * `reshape` reallocates the buffer, keeping the leading values that fit.
 */
package app.tensor

public class Tensor(shape: IntArray) {
    private var shape: IntArray = shape
    private var size: Int = computeSize(shape)
    private var data: FloatArray = FloatArray(size)

    fun getData(): FloatArray = data

    fun getRank() = shape.size
    fun getDimension(idx: Int) = shape[idx]

    fun reshape(shape: IntArray) {
        this.shape = shape
        val newSize = computeSize(shape)

        val newData = FloatArray(newSize)
        // Example: going from shape [2,3] (6 values) to [4] keeps the first 4. Going to [3,3]
        // keeps all 6 and zero-fills the last 3.
        System.arraycopy(data, 0, newData, 0, size.coerceAtMost(newSize))
        data = newData
        size = newSize
    }

    companion object {
        @JvmStatic
        fun computeSize(shape: IntArray): Int {
            if (shape.isEmpty()) {
                throw UnsupportedOperationException("Empty array can't be reduced.")
            }

            var res = shape[0]
            for (i in 1 until shape.size) {
                res *= shape[i];
            }
            return res
        }
    }
}
