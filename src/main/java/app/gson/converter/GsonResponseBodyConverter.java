/*
 * Reads one JSON value from a response body with a Gson adapter, rejects any content after it and
 * closes the body in all cases.
 */
package app.gson.converter;

import E9.H_2;

import aa.j_2;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

final class GsonResponseBodyConverter<T> implements j_2 {
   private final TypeAdapter<T> adapter;
   private final Gson gson;

   GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
      this.gson = gson;
      this.adapter = adapter;
   }

   @Override
   public final Object a(Object value) throws IOException {
      H_2 body = (H_2) value;
      // The reader is built over what body.a() returns, using the Gson's reader settings.
      JsonReader jsonReader = this.gson.newJsonReader(body.a());

      Object result;
      try {
         result = this.adapter.read(jsonReader);
         // Trailing data after the first value makes the call fail instead of being silently
         // dropped.
         JsonToken token = jsonReader.peek();
         if (token != JsonToken.END_DOCUMENT) {
            throw new JsonIOException("JSON document was not fully consumed.");
         }
      } finally {
         // Runs even when reading or the trailing-content check throws, so the body is closed on
         // every path.
         body.close();
      }

      return result;
   }
}
