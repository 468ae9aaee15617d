/*
 * Collects small static helpers: converters from int constants to fixed enum-style names, reverse
 * lookups from a name back to its constant, string-building shortcuts and two arithmetic steps.
 * Each name converter accepts only its listed values. Each reverse lookup scans values from
 * IntEnums through the matching forward converter, so a name maps back only if that converter
 * produces exactly the same text.
 */
package unnamed;

import com.google.gson.JsonObject;

import constants.IntEnums;
import handler.PropertyHandler;
import layer.SymbolLayerBuilder;
import mapping.ValueMapper;
import property.LayerProperty;

public final class PlatformValueMappings {
   public static int brightnessFromName(String name) throws NoSuchFieldException {
      // Scans the values from IntEnums.values(2) and returns the first one whose brightnessName
      // equals name exactly; for example, "Brightness.dark" gives 2 when 2 is among them.
      // brightnessName throws for anything other than 1 or 2, so the scanned values must stay in
      // that range.
      for (int value : IntEnums.values(2)) {
         if (brightnessName(value).equals(name)) {
            return value;
         }
      }
      throw new NoSuchFieldException(StringConcat.concat("No such Brightness: ", name));
   }

   public static int textInputTypeFromName(String name) throws NoSuchFieldException {
      // Uses the same linear, case-sensitive scan over textInputTypeValues; if nothing matches, a
      // NoSuchFieldException naming the input is thrown.
      for (int value : textInputTypeValues()) {
         if (textInputTypeName(value).equals(name)) {
            return value;
         }
      }
      throw new NoSuchFieldException(StringConcat.concat("No such TextInputType: ", name));
   }

   public static String concatCharString(char first, String nextString) {
      // Because the right operand is a String, + concatenates instead of adding character codes:
      // 'a' and "bc" give "abc".
      return first + nextString;
   }

   public static String concatThreeStrings(String str1, String str2, String str3) {
      return str1 + str2 + str3;
   }

   public static String appendIntChar(StringBuilder builder, int theNumberToAppend, char thenThisCharacter) {
      // Appends to the caller's builder, changing it in place, and returns its whole content: a
      // builder holding "x", given 12 and ';', returns "x12;".
      builder.append(theNumberToAppend);
      builder.append(thenThisCharacter);
      return builder.toString();
   }

   public static StringBuilder concatStringLongString(String prefix, long theNumberToAppend, String thenThisString) {
      // Returns the builder rather than a String so the caller can keep appending.
      return new StringBuilder().append(prefix).append(theNumberToAppend).append(thenThisString);
   }

   public static void addMappedProperty(Integer value, ValueMapper mapper, JsonObject json, String key) {
      // Unboxing with intValue throws NullPointerException when value is null, before json is
      // touched.
      json.addProperty(key, mapper.map(value.intValue()));
   }

   public static void registerHandler(String name, PropertyHandler handler, SymbolLayerBuilder builder) {
      builder.addProperty(new LayerProperty<>(name, handler));
   }

   public static int[] sixConstantValues() {
      return IntEnums.values(6);
   }

   public static int[] textInputTypeValues() {
      // These are the values textInputTypeFromName scans; textInputTypeName handles 1 to 11.
      return IntEnums.values(11);
   }

   // Zero-based index to one-based constant; 0 when out of range.
   public static int sevenConstantFromIndex(int index) {
      // For example, index 3 gives 4, while -1 or 7 give 0.
      switch (index) {
         case 0:
            return 1;
         case 1:
            return 2;
         case 2:
            return 3;
         case 3:
            return 4;
         case 4:
            return 5;
         case 5:
            return 6;
         case 6:
            return 7;
         default:
            return 0;
      }
   }

   // Zero-based index to one-based constant; 0 when out of range.
   public static int sixConstantFromIndex(int index) {
      // Gives the same mapping as the switch above, but for six values: index 5 gives 6.
      if (index != 0) {
         if (index != 1) {
            if (index != 2) {
               if (index != 3) {
                  if (index != 4) {
                     if (index != 5) {
                        return 0;
                     }
                     return 6;
                  }
                  return 5;
               }
               return 4;
            }
            return 3;
         }
         return 2;
      }
      return 1;
   }

   public static String brightnessName(int value) {
      if (value == 1) {
         return "Brightness.light";
      }
      if (value != 2) {
         // throw null raises a NullPointerException for every value other than 1 or 2.
         throw null;
      }
      return "Brightness.dark";
   }

   public static String textInputTypeName(int value) {
      if (value == 1) {
         return "TextInputType.text";
      }
      if (value == 2) {
         return "TextInputType.datetime";
      }
      if (value == 3) {
         return "TextInputType.name";
      }
      if (value == 4) {
         return "TextInputType.address";
      }
      if (value == 5) {
         return "TextInputType.number";
      }
      if (value == 6) {
         return "TextInputType.phone";
      }
      if (value == 7) {
         return "TextInputType.multiline";
      }
      if (value == 8) {
         return "TextInputType.emailAddress";
      }
      if (value == 9) {
         return "TextInputType.url";
      }
      if (value == 10) {
         return "TextInputType.visiblePassword";
      }
      if (value != 11) {
         throw null;
      }
      return "TextInputType.none";
   }

   public static String baseOrRealtimeName(int value) {
      if (value == 1) {
         return "BASE";
      }
      if (value != 2) {
         throw null;
      }
      return "REALTIME";
   }

   public static int hashStep(int value, int hash, int multiplier) {
      // Integer.hashCode returns the value itself, so hashStep(3, 10, 31) is (3 + 10) * 31 = 403.
      // Overflow wraps silently.
      return (Integer.hashCode(value) + hash) * multiplier;
   }

   public static int mulDivAdd(int value, int multiplier, int divisor, int offset) {
      // Multiplies before dividing and truncates toward zero: mulDivAdd(7, 3, 2, 1) is 21 / 2 + 1
      // = 11. A divisor of 0 throws ArithmeticException.
      return value * multiplier / divisor + offset;
   }

   public static String matchTypeName(int value) {
      if (value == 1) {
         return "UNKNOWN_MATCH_TYPE";
      }
      if (value == 2) {
         return "REGEXP";
      }
      if (value == 3) {
         return "BEGINS_WITH";
      }
      if (value == 4) {
         return "ENDS_WITH";
      }
      if (value == 5) {
         return "PARTIAL";
      }
      if (value == 6) {
         return "EXACT";
      }
      if (value != 7) {
         throw null;
      }
      return "IN_LIST";
   }

   public static String meetOrSliceName(int value) {
      if (value == 1) {
         return "meet";
      }
      if (value == 2) {
         return "slice";
      }
      // Any other value yields the four-letter text "null", not a null reference.
      return "null";
   }
}
