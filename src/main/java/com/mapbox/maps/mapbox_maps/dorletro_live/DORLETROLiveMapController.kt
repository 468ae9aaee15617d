/*
 * Connects a MapView to message APIs that another side of the app calls through the messenger.
 * setup registers four adapter objects, installs the custom location provider on the location
 * component, starts the tracking controller and subscribes to camera changes. destroy mirrors this
 * by stopping tracking, removing the listener and passing null where setup passed each adapter.
 * The nested API classes only forward incoming calls to the annotation handler, the tracking
 * controller, the location provider or the MapView. Camera changes travel the other way, sent out
 * through the camera invoker.
 */
package com.mapbox.maps.mapbox_maps.dorletro_live

import android.content.Context
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData
import com.mapbox.maps.mapbox_maps.toLogicalPixels
import com.mapbox.maps.mapbox_maps.toMap
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener
import com.mapbox.maps.plugin.locationcomponent.LocationComponentUtils
import unnamed.AnnotationApi
import unnamed.CameraApi
import unnamed.CameraChangeEvent
import unnamed.CameraInvoker
import unnamed.LocationApi
import unnamed.MapApi
import unnamed.PaddingValues
import unnamed.TrackingMode
import unnamed.DorletroLocationProvider
import wj.BinaryMessenger
import wj.MethodCall
import wj.MethodChannel

class DORLETROLiveMapController(
  private val context: Context,
  private val mapView: MapView,
  private val messenger: BinaryMessenger,
  private val channel: MethodChannel,
  private val annotationController: DORLETROLiveAnnotationMethodHandler
) : OnCameraChangeListener {

  /**
   * Supplied by the caller; AnnotationAPI passes its removal requests here with the arguments
   * unchanged.
   */
  interface DORLETROLiveAnnotationMethodHandler {
      fun deleteAnnotations(managerId: String, type: String, annotationsIds: List<String>)
  }

  /**
   * Shared between the tracking controller and onCameraChanged, so both send their events over the
   * same messenger.
   */
  private val cameraInvoker = CameraInvoker(messenger)

  private val dorletroLocationProvider = DorletroLocationProvider(context)

  /**
   * Read through a getter, so each access calls getMapboxMap on mapView instead of keeping one
   * reference.
   */
  private val mapboxMap get() = mapView.getMapboxMap()

  private val dorletroLocationTrackingController = DORLETROLiveLocationTrackingController(
    context = context,
    mapView = mapView,
    cameraInvoker = cameraInvoker
  )

  private val annotationsAPI =
    AnnotationAPI(
      annotationController = annotationController,
    )

  private val cameraAPI =
    CameraAPI(
      trackingModeController = dorletroLocationTrackingController,
    )

  private val locationAPI = LocationAPI(dorletroLocationProvider)

  private val mapAPI = MapAPI(mapView)

  /**
   * Stops tracking before removing the camera listener, then calls each setUp with null where
   * setup passed the adapters.
   */
  fun destroy() {
    dorletroLocationTrackingController.destroy()
    mapboxMap.removeOnCameraChangeListener(this)

    AnnotationApi.setUp(messenger = messenger, api = null)
    CameraApi.setUp(messenger = messenger, api = null)
    LocationApi.setUp(messenger = messenger, api = null)
    MapApi.setUp(messenger = messenger, api = null)
  }

  companion object {
    const val DORLETRO_LIVE_INVOKE = "dorletro_live_invoke"

    /**
     * For example, "moved" becomes "dorletro_live_event#moved".
     */
    fun getVMLEvent(eventName: String): String {
        return "dorletro_live_event#$eventName"
    }
  }

  fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
  }

  /**
   * Builds the event from the map's current cameraState rather than from eventData. Each padding
   * edge is converted to logical pixels, while center, zoom, bearing and pitch are passed through.
   * The trailing callback does nothing with the reply.
   */
  override fun onCameraChanged(eventData: CameraChangedEventData) {
    val cameraState = mapboxMap.cameraState

      cameraInvoker.send(
          CameraChangeEvent(
              center = cameraState.center.toMap(),
              padding = PaddingValues(
                  top = cameraState.padding.top.toLogicalPixels(context),
                  left = cameraState.padding.left.toLogicalPixels(context),
                  bottom = cameraState.padding.bottom.toLogicalPixels(context),
                  right = cameraState.padding.right.toLogicalPixels(context),
              ),
              zoom = cameraState.zoom,
              bearing = cameraState.bearing,
              pitch = cameraState.pitch,
          )
      ) {

          }
  }

  /**
   * Must run before destroy has anything to undo. The adapters are registered before the provider,
   * tracking and listener start. It returns this, so a caller can write
   * DORLETROLiveMapController(...).setup().
   */
  fun setup(): DORLETROLiveMapController {
    AnnotationApi.setUp(messenger = messenger, api = annotationsAPI)
    CameraApi.setUp(messenger = messenger, api = cameraAPI)
    LocationApi.setUp(messenger = messenger, api = locationAPI)
    MapApi.setUp(messenger = messenger, api = mapAPI)

    LocationComponentUtils.getLocationComponent2(mapView).setLocationProvider(dorletroLocationProvider)

    dorletroLocationTrackingController.setup()

    mapboxMap.addOnCameraChangeListener(this)
    return this
  }

    class AnnotationAPI(
        private val annotationController: DORLETROLiveAnnotationMethodHandler
    ) : AnnotationApi {
        override fun removeAnnotations(
            managerId: String,
            type: String,
            annotationsIds: List<String>
        ) {
            annotationController.deleteAnnotations(managerId, type, annotationsIds)
        }
    }

    class CameraAPI(
        private val trackingModeController: DORLETROLiveLocationTrackingController
    ) : CameraApi {
        override fun setCameraTrackingMode(trackingMode: TrackingMode) {
            trackingModeController.updateCameraTrackingMode(trackingMode)
        }

        /**
         * zoom, bearing and pitch stay nullable when forwarded. A null padding stays null, and
         * otherwise it becomes EdgeInsets in top, left, bottom, right order.
         */
        override fun updateCameraWhileTracking(
            zoom: Double?,
            bearing: Double?,
            pitch: Double?,
            padding: PaddingValues?,
            duration: Long
        ) {
            trackingModeController.updateCameraWhileTracking(
                zoom,
                bearing,
                pitch,
                padding?.let {
                  EdgeInsets(
                      it.top(),
                      it.left(),
                      it.bottom(),
                      it.right(),
                  )
                },
                duration
            )
        }
    }

    class LocationAPI(
        private val locationProvider: DorletroLocationProvider
    ) : LocationApi {
        /**
         * Accuracy is narrowed from Double to Float before it reaches the provider.
         */
        override fun updateLocation(latitude: Double, longitude: Double, accuracy: Double) {
            locationProvider.update(latitude, longitude, accuracy.toFloat());
        }

        /**
         * Returns the same fixed layer id on every call, whatever the provider or map state.
         */
        override fun getPuckLayerId(): String {
            return "mapbox-location-indicator-layer";
        }
    }

    class MapAPI(
        private val mapView: MapView
    ) : MapApi {
        /**
         * Long.toInt keeps only the low 32 bits, so 60 stays 60 but values outside the Int range
         * wrap.
         */
        override fun setMapFPS(fps: Long) {
          mapView.setMaximumFps(fps.toInt())
        }
    }

}
