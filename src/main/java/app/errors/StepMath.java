/*
 * Moves a point onto the values that share the start's remainder modulo a step, stepping back
 * toward the start side, with remainders kept non-negative so negative inputs work.
 */
package app.errors;

public final class StepMath {
   /**
    * For a positive step with start below point, lowers point to the nearest value at or below it
    * that matches start modulo step; e.g. start 3, point 20, step 5 gives remainders 0 and 3,
    * difference 2, result 18. Otherwise point comes back unchanged.
    */
   public static final int alignToStep(int start, int point, int step) {
      if (step > 0) {
         if (start < point) {
            int newRemainder = point % step;
            if (newRemainder < 0) {
               newRemainder += step;
            }

            int remainder = start % step;
            if (remainder < 0) {
               remainder += step;
            }

            // Two remainders differ by between -step and step, so the second modulo and the
            // correction bring the gap into 0..step-1.
            int difference = (newRemainder - remainder) % step;
            if (difference < 0) {
               difference += step;
            }

            point -= difference;
         }
      } else {
         // Reached only for step of zero or less; zero is rejected so the branch below can divide
         // by -step.
         if (step >= 0) {
            throw new IllegalArgumentException("Step is zero.");
         }

         // Mirror case for a negative step with start above point: raises point to the nearest
         // match at or above it; e.g. start 10, point 1, step -4 gives remainders 2 and 1,
         // difference 1, result 2.
         if (start > point) {
            int remainder = start % -step;
            if (remainder < 0) {
               remainder += -step;
            }

            int newRemainder = point % -step;
            if (newRemainder < 0) {
               newRemainder += -step;
            }

            int difference = (remainder - newRemainder) % -step;
            if (difference < 0) {
               difference += -step;
            }

            point += difference;
         }
      }

      return point;
   }

   public static final long ceilAlignLong(long start, long point) {
      // With a step of 1 each remainder is 0, so the result equals point in both branches.
      return start < point ? point - positiveMod(positiveMod(point, (long)1) - positiveMod(start, (long)1), (long)1) : point;
   }

   /**
    * Java's % keeps the dividend's sign, so a negative remainder is shifted up by b; e.g. -7 mod 5
    * gives -2, then 3.
    */
   private static final long positiveMod(long a, long b) {
      long remainder = a % b;
      return remainder < 0 ? remainder + b : remainder;
   }
}
