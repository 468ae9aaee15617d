/*
 * Wraps the platform MeasurementManager in suspend functions and picks an implementation through a
 * shared factory. create returns the platform-backed object only when the AdServices extension
 * version is at least 5, and null otherwise, so callers must handle null. Each platform call hands
 * the manager an OutcomeReceiver built from a cancellable continuation. The caller's coroutine
 * therefore stays suspended until the manager reports a result or an error.
 */
package measurement

import adservices.AdServicesVersion
import android.adservices.measurement.DeletionRequest
import android.adservices.measurement.MeasurementManager
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import androidx.core.os.asOutcomeReceiver
import androidx.profileinstaller.e_2
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * MeasurementApi is a wrapper for the platform Attribution API
 * (MeasurementManager).
 *
 * The factory returns null when the AdServices extension version is below 5.
 */
internal abstract class MeasurementApi {

    /**
     * Returns the Measurement Api status.
     */
    abstract suspend fun getMeasurementApiStatus(): Int

    /**
     * Registers a source.
     */
    abstract suspend fun registerSource(attributionSourceUri: Uri, inputEvent: InputEvent?)

    /**
     * Delete registrations.
     */
    abstract suspend fun deleteRegistrations(request: DeletionRequestParams)

    /**
     * Registers a trigger.
     */
    abstract suspend fun registerTrigger(trigger: Uri)

    /**
     * Registers a web source.
     */
    abstract suspend fun registerWebSource(sourceRegistrationRequest: SourceRegistrationRequest)

    /**
     * Registers a web trigger.
     */
    abstract suspend fun registerWebTrigger(triggerRegistrationRequest: TriggerRegistrationRequest)

    /**
     * Exposed as a static field so Java callers reach one shared factory.
     */
    companion object {
        @JvmField
        val factory = MeasurementApiFactory()
    }

    internal class MeasurementApiFactory {

        @SuppressLint("NewApi", "ClassVerificationFailure")
        fun create(context: Context): MeasurementApi? {
            AdServicesVersion.extensionVersion()
            // Requires AdServices extension version 5 or higher.
            return when {
                // An extension version of 4 yields null, while 5 or above yields the
                // platform-backed implementation.
                AdServicesVersion.extensionVersion() >= 5 -> {
                    PlatformMeasurementApi(context)
                }
                else -> null
            }
        }
    }

    @SuppressLint("NewApi", "ClassVerificationFailure")
    private class PlatformMeasurementApi(context: Context) : MeasurementApi() {
        /**
         * The !! makes construction fail with NullPointerException if no MeasurementManager
         * service is returned.
         */
        private val manager = context.getSystemService(MeasurementManager::class.java)!!

        /**
         * The manager reports through the OutcomeReceiver, which resumes the coroutine with the
         * status or throws the reported error; cancelling the coroutine sends no cancel to the
         * manager.
         */
        override suspend fun getMeasurementApiStatus() =
            suspendCancellableCoroutine<Int> { continuation ->
                manager.getMeasurementApiStatus(e_2.q, continuation.asOutcomeReceiver())
            }

        override suspend fun registerSource(
            attributionSourceUri: Uri,
            inputEvent: InputEvent?
        ) {
            // Typed as Any because only success or failure matters here; the reported result is
            // discarded.
            suspendCancellableCoroutine<Any> { continuation ->
                manager.registerSource(
                    attributionSourceUri,
                    inputEvent,
                    e_2.q,
                    continuation.asOutcomeReceiver()
                )
            }
        }

        override suspend fun deleteRegistrations(request: DeletionRequestParams) {
            suspendCancellableCoroutine<Any> {
                DeletionRequest.Builder()
                // Always fails; the request is not converted.
                throw NullPointerException()
            }
        }

        override suspend fun registerTrigger(trigger: Uri) {
            // As with registerSource, this suspends until the manager reports, and a reported
            // error is rethrown to the caller.
            suspendCancellableCoroutine<Any> { continuation ->
                manager.registerTrigger(trigger, e_2.q, continuation.asOutcomeReceiver())
            }
        }

        override suspend fun registerWebSource(sourceRegistrationRequest: SourceRegistrationRequest) {
            // Always fails.
            suspendCancellableCoroutine<Any> {
                throw NullPointerException()
            }
        }

        override suspend fun registerWebTrigger(triggerRegistrationRequest: TriggerRegistrationRequest) {
            // Always fails.
            suspendCancellableCoroutine<Any> {
                throw NullPointerException()
            }
        }
    }
}
