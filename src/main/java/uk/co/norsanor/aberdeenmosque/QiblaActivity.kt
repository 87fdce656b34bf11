/*
 * Shows the qibla on a compass. onCreate takes the deprecated orientation sensor, showing a notice
 * if the device has none. It then works out the great-circle bearing to the Kaaba from the newest
 * last known location; the bearing stays null if no fix is held. The listener is registered in
 * onResume and removed in onPause. Each reading turns the dial by minus the heading and the
 * overlay by bearing minus heading, so the overlay points at the qibla while the text shows both
 * angles.
 */
package uk.co.norsanor.aberdeenmosque

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Qibla compass: the bearing from the last known location to the Kaaba, with the compass turned by
 * the orientation sensor's heading so that the overlay points at the qibla. The menu gets the
 * location permission before it opens this screen.
 */
class QiblaActivity : ToolbarActivity(), SensorEventListener {

    private lateinit var sensorManager: SensorManager
    private var sensor: Sensor? = null
    /**
     * Stays null when no location is known. showHeading unwraps it with !!, so every caller checks
     * it first.
     */
    private var qibla: Double? = null
    private lateinit var compass: ImageView
    private lateinit var overlay: ImageView
    private lateinit var tvHeading: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qibla)
        setToolbar("Qibla Direction")
        compass = findViewById(R.id.imageViewCompass)
        overlay = findViewById(R.id.compassOverlay)
        tvHeading = findViewById(R.id.tvHeading)

        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        @Suppress("DEPRECATION")
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION)
        if (sensor == null) {
            findViewById<View>(R.id.sensor_unavailable).visibility = View.VISIBLE
        }

        val location = lastKnownLocation()
        if (location == null) {
            tvHeading.text = "Your location is not known yet, so the qibla cannot be shown."
        } else {
            qibla = qiblaBearing(location.latitude, location.longitude)
            // Before any sensor reading arrives, a heading of 0 sets the overlay at the bearing,
            // measured from the top of the screen.
            showHeading(0f)
        }
    }

    override fun onResume() {
        super.onResume()
        sensor?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME) }
    }

    override fun onPause() {
        super.onPause()
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // For the orientation sensor, values[0] is the azimuth in degrees clockwise from magnetic
        // north.
        val heading = event.values[0]
        compass.rotation = -heading
        if (qibla != null) {
            showHeading(heading)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    private fun showHeading(heading: Float) {
        val bearing = qibla!!
        // For example, a bearing of 118.0 with a heading of 100 turns the overlay 18 degrees
        // clockwise from the top of the screen.
        overlay.rotation = (bearing - heading).toFloat()
        tvHeading.text = "Heading: %.0f°\nQibla: %.1f°".format(heading, bearing)
    }

    // The newest fix that any enabled provider still holds.
    private fun lastKnownLocation(): Location? {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        return try {
            // Only enabled providers are asked. Providers with no fix are dropped, and an empty
            // list gives null.
            locationManager.getProviders(true).mapNotNull { locationManager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
    }

    companion object {
        const val KAABA_LATITUDE = 21.4225
        const val KAABA_LONGITUDE = 39.8262

        /** Great-circle initial bearing, in degrees clockwise from north, from a place to the Kaaba. */
        fun qiblaBearing(latitude: Double, longitude: Double): Double {
            val lat1 = Math.toRadians(latitude)
            val lat2 = Math.toRadians(KAABA_LATITUDE)
            val dLon = Math.toRadians(KAABA_LONGITUDE - longitude)
            val y = sin(dLon) * cos(lat2)
            val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLon)
            // atan2 gives -180 to 180 degrees, and adding 360 then taking the remainder maps that
            // to 0 up to 360, so -30 becomes 330. A place due north of the Kaaba on its meridian
            // gives dLon 0, y 0 and a negative x, hence 180, due south.
            return (Math.toDegrees(atan2(y, x)) + 360) % 360
        }
    }
}
