package unnamed;

import org.jetbrains.annotations.Nullable;

// A throwable that never carries a message.
public final class SilentThrowable extends Throwable {
   /**
    * With the message always null, toString prints only the class name.
    */
   @Override
   @Nullable
   public final String getMessage() {
      return null;
   }
}
