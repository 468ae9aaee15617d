/*
 * Holds one non-null Options instance, created when the class loads and shared by every reader.
 */
package app.errors;

import config.Options;

import org.jetbrains.annotations.NotNull;

public final class Defaults {
   @NotNull
   public static final Options shared = new Options();
}
