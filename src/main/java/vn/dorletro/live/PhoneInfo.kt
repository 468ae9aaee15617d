/*
 * Holds caller details and turns them into JSON with Gson, and @Keep stops a code shrinker from
 * renaming the fields it serializes.
 */
package vn.dorletro.live

import androidx.annotation.Keep

import com.google.gson.Gson

@Keep
class PhoneInfo(
  val phoneNumber: String,
  val extraState: String,
  val contactName: String?
) {
  fun toJsonString(): String {
    return Gson().toJson(this)
  }
}
