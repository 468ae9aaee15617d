/*
 * Starts or resumes a coroutine by sending its continuation through
 * CoroutineIntrinsics.intercepted and resuming the result once with Unit via
 * CoroutineResumer.resume. If any step throws, the completion continuation is first resumed with a
 * failure built by ResultWrapper.createFailure, and then the same throwable is rethrown, so the
 * error reaches both the completion and the caller.
 */
package app.coroutines;

import continuation.ContinuationImpl;
import dispatch.CoroutineResumer;
import intrinsics.CoroutineIntrinsics;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

import result.Result;
import result.ResultWrapper;

public final class CoroutineRunner {
   // Resumes the intercepted continuation with Unit; on failure the completion gets the failure before it is rethrown.
   public static final void runAndResume(@NotNull Continuation<? super Unit> continuation, @NotNull Continuation<?> completion) {
      try {
         Continuation intercepted = CoroutineIntrinsics.intercepted(continuation);
         Result.Companion companion = Result.companion;
         CoroutineResumer.resume(intercepted, Unit.INSTANCE, null);
      } catch (Throwable e) {
         Result.Companion companion = Result.companion;
         completion.resumeWith(ResultWrapper.createFailure(e));
         throw e;
      }
   }

   public static void startCoroutine(Function2 function, Object receiver, Continuation completion) {
      try {
         // The coroutine is created from function and receiver with completion attached, then
         // intercepted before its first resume, as in runAndResume.
         Continuation intercepted = CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createCoroutineUnintercepted(function, receiver, completion));
         Result.Companion companion = Result.companion;
         CoroutineResumer.resume(intercepted, Unit.INSTANCE, null);
      } catch (Throwable e) {
         Result.Companion companion = Result.companion;
         // completion must be a ContinuationImpl here, since it is cast before resumeWith is
         // called.
         Object failure = ResultWrapper.createFailure(e);
         ((ContinuationImpl) completion).resumeWith(failure);
         throw e;
      }
   }
}
