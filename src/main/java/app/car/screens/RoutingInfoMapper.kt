/*
 * Turns one CarManeuverArgs snapshot into Android Auto navigation models. buildRoutingInfo
 * produces the turn card: a current step, an optional next step, lanes and a junction image.
 * buildTrip produces the whole-trip summary, or null. Only the junction image is decoded here.
 * Maneuver, lane and next-step icons are looked up by id in the caller's cachedIcons map, so a
 * missing entry just drops that visual. Every distance passes through the same meters/kilometers
 * conversion at the bottom, and buildRoutingInfo returns an unbuilt builder so the caller can
 * still change it.
 */
package app.car.screens

import android.graphics.Bitmap

import androidx.car.app.model.CarIcon
import androidx.car.app.model.DateTimeWithZone
import androidx.car.app.model.Distance
import androidx.car.app.navigation.model.Destination
import androidx.car.app.navigation.model.Lane
import androidx.car.app.navigation.model.LaneDirection
import androidx.car.app.navigation.model.Maneuver
import androidx.car.app.navigation.model.RoutingInfo
import androidx.car.app.navigation.model.Step
import androidx.car.app.navigation.model.TravelEstimate
import androidx.car.app.navigation.model.Trip
import androidx.core.graphics.drawable.IconCompat

import java.util.TimeZone

import app.image.BitmapDecoder
import app.car.util.ManeuverBuilders
import app.util.DistanceUnits
import unnamed.CarManeuverArgs

/**
 * Maps [CarManeuverArgs] into Android Auto navigation model objects.
 */
object RoutingInfoMapper {

    /**
     * Builds a [RoutingInfo.Builder] from the maneuver data, the cached icons and an optional
     * junction image.
     *
     * Without a distance no step is set and the routing info is marked as loading.
     */
    fun buildRoutingInfo(
        args: CarManeuverArgs,
        tripEtaInfo: ByteArray?,
        cachedIcons: Map<String, Bitmap>
    ): RoutingInfo.Builder {
        // Null when imageId is absent or the id is not in the cache; both cases skip the maneuver
        // and the lanes below.
        val imageBitmap = args.imageId?.let { cachedIcons[it] }
        val instruction = args.instruction ?: "--"
        val tripDistance = args.distance?.toDouble()

        val routingInfoBuilder = RoutingInfo.Builder()

        if (tripDistance != null) {
            val currentStepBuilder = Step.Builder()
            currentStepBuilder.setCue(instruction)

            if (imageBitmap != null) {
                val maneuverBuilder: Maneuver.Builder =
                    ManeuverBuilders.create(args.type, args.modifier, args.degrees)
                maneuverBuilder.setIcon(
                    CarIcon.Builder(IconCompat.createWithBitmap(imageBitmap)).build()
                )
                currentStepBuilder.setManeuver(maneuverBuilder.build())

                // Lanes are only considered inside the maneuver branch, so a cached lanes image
                // without a cached maneuver image is ignored.
                val lanesBitmap = args.lanesImageId?.let { cachedIcons[it] }
                if (lanesBitmap != null) {
                    currentStepBuilder.setLanesImage(
                        CarIcon.Builder(IconCompat.createWithBitmap(lanesBitmap)).build()
                    )
                    // A lanes image is paired with at least one lane, since the library's Step
                    // builder rejects a lanes image when no lane is added.
                    val laneBuilder = Lane.Builder()
                    laneBuilder.addDirection(LaneDirection.create(1, false))
                    currentStepBuilder.addLane(laneBuilder.build())
                }
            }

            // A Double receiver resolves to the private Double.toDistance. For example, 850.0 is
            // shown in meters and 2500.0 as about 2.5 kilometers.
            routingInfoBuilder.setCurrentStep(currentStepBuilder.build(), tripDistance.toDistance())

            if (tripEtaInfo != null) {
                // The junction image is only set when a distance exists and it decodes, always at
                // the same fixed size.
                BitmapDecoder.decodeBitmap(tripEtaInfo, 1000f, 624f)?.let {
                    routingInfoBuilder.setJunctionImage(CarIcon.Builder(IconCompat.createWithBitmap(it)).build())
                }
            }

            val nextStepBitmap = args.nextStepImageId?.let { cachedIcons[it] }
            val nextInstruction = args.nextStepInstruction

            if (nextStepBitmap != null && nextInstruction != null) {
                val stepBuilder = Step.Builder()
                stepBuilder.setCue(nextInstruction)
                // The next step reuses the current args' type, modifier and degrees; only its cue
                // and icon come from the next-step fields.
                val maneuverBuilder: Maneuver.Builder =
                    ManeuverBuilders.create(args.type, args.modifier, args.degrees)
                maneuverBuilder.setIcon(
                    CarIcon.Builder(IconCompat.createWithBitmap(nextStepBitmap)).build()
                )
                stepBuilder.setManeuver(maneuverBuilder.build())
                routingInfoBuilder.setNextStep(stepBuilder.build())
            }
        } else {
            // The loading state replaces the current step entirely, so no partial step is shown
            // while the distance is unknown.
            routingInfoBuilder.setLoading(true)
        }

        return routingInfoBuilder
    }

    /**
     * Builds a [Trip] for the navigation session start.
     *
     * Returns null if any required field is absent.
     */
    fun buildTrip(args: CarManeuverArgs): Trip? {
        // The fields are checked in order, and the first missing one returns null before any
        // builder is created.
        val distanceRemaining = args.remainingDistance?.toLong() ?: return null
        val durationRemaining = args.remainingDuration?.toLong() ?: return null
        val tripDistance = args.distance?.toLong() ?: return null

        val tripBuilder = Trip.Builder()

        val destinationBuilder = Destination.Builder()
        destinationBuilder.setAddress("")
        destinationBuilder.setName(args.destination ?: "--")
        val destination = destinationBuilder.build()

        // The arrival time is now plus the remaining duration, in milliseconds, as in
        // CarNavigationManager.updateTravelEstimate: 90 s to go arrive 90000 ms from now.
        val arrivalMillis = System.currentTimeMillis() / 1000L * 1000L + durationRemaining * 1000
        val remainingTimeEstimate = TravelEstimate.Builder(
            distanceRemaining.toDistance(),
            DateTimeWithZone.create(
                arrivalMillis,
                TimeZone.getDefault()
            )
        ).build()

        // The step estimate uses the step distance, while the destination estimate above uses the
        // remaining distance. Both share the same arrival time.
        val tripEstimate = TravelEstimate.Builder(
            tripDistance.toDistance(),
            DateTimeWithZone.create(
                arrivalMillis,
                TimeZone.getDefault()
            )
        ).build()

        tripBuilder.addDestination(
            destination,
            remainingTimeEstimate
        )

        val stepBuilder = Step.Builder()
        stepBuilder.setCue(args.instruction ?: "--")
        stepBuilder.setManeuver(
            ManeuverBuilders.create(args.type, args.modifier, args.degrees).build()
        )
        tripBuilder.addStep(stepBuilder.build(), tripEstimate)

        return tripBuilder.build()
    }

    /**
     * This public entry point accepts any numeric type and delegates to the Double conversion.
     */
    fun toDistance(number: Number): Distance = number.toDouble().toDistance()

    // Values below 1000 are given in meters, larger ones in kilometers.
    private fun Double.toDistance(): Distance {
        // A value of exactly 1000 falls to the kilometer branch and becomes 1 km.
        return if (this < 1000) {
            Distance.create(DistanceUnits.round(this), Distance.UNIT_METERS)
        } else {
            Distance.create(
                DistanceUnits.round(this / 1000),
                Distance.UNIT_KILOMETERS
            )
        }
    }

    /**
     * The rename is needed because this extension and the public toDistance(Number) would
     * otherwise have the same JVM signature.
     */
    @JvmName("numberToDistance")
    private fun Number.toDistance(): Distance = toDouble().toDistance()
}
