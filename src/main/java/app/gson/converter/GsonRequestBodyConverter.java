/*
 * Serializes a value to JSON with a Gson adapter, writing UTF-8 text into a buffer and wrapping
 * the bytes together with a JSON media type.
 */
package app.gson.converter;

import E9.F_2;
import E9.y_2;

import T9.f_2;

import aa.j_2;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

final class GsonRequestBodyConverter<T> implements j_2 {
   /**
    * Parsed once and reused for each body this converter creates.
    */
   private static final y_2 JSON_MEDIA_TYPE = y_2.d.a("application/json; charset=UTF-8");
   private static final Charset UTF_8 = Charset.forName("UTF-8");
   private final TypeAdapter<T> adapter;
   private final Gson gson;

   GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
      this.gson = gson;
      this.adapter = adapter;
   }

   @Override
   public final Object a(Object value) throws IOException {
      f_2 buffer = new f_2();
      // The writer encodes characters as UTF-8 into the stream returned by buffer.n().
      OutputStreamWriter writer = new OutputStreamWriter(buffer.n(), UTF_8);
      JsonWriter jsonWriter = this.gson.newJsonWriter(writer);
      this.adapter.write(jsonWriter, (T) value);
      // Closing the JsonWriter also closes the OutputStreamWriter, which flushes its pending bytes
      // into the buffer; reading the buffer before this could miss the tail of the JSON.
      jsonWriter.close();
      return F_2.create(JSON_MEDIA_TYPE, buffer.r());
   }
}
