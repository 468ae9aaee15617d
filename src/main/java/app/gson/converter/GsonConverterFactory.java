/*
 * Builds JSON converters backed by one Gson instance: method a wraps the adapter for a type in a
 * request converter, and method b wraps it in a response converter. Both converters get the same
 * Gson, so its settings apply in both directions.
 */
package app.gson.converter;

import E9.H_2;

import aa.A_2;
import aa.j_2;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class GsonConverterFactory extends j_2.a_2 {
   private final Gson gson;

   private GsonConverterFactory(Gson gson) {
      this.gson = gson;
   }

   /**
    * Uses a Gson with default settings; the constructor is private, so this is the only way to get
    * a factory.
    */
   public static GsonConverterFactory create() {
      Gson gson = new Gson();
      return new GsonConverterFactory(gson);
   }

   @Override
   public final j_2 a(Type type) {
      TypeAdapter adapter = this.gson.getAdapter(TypeToken.get(type));
      return new GsonRequestBodyConverter<>(this.gson, adapter);
   }

   @Override
   public final j_2<H_2, ?> b(Type type, Annotation[] annotations, A_2 retrofit) {
      // The annotations and the A_2 argument are not used; only the type picks the adapter.
      TypeAdapter adapter = this.gson.getAdapter(TypeToken.get(type));
      return new GsonResponseBodyConverter<>(this.gson, adapter);
   }
}
