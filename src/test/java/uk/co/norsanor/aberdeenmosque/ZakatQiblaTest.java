/*
 * Tests the zakat calculator and the qibla compass. Amounts typed into ZakatActivity travel
 * through the intent started by the calculate button into CalcResultActivity, which shows the
 * total and 2.5% of it. The qibla tests check QiblaActivity's bearing function at three points.
 * They also check how a location plus an orientation sensor drive the compass images and heading
 * text, and that a message shows when either is missing.
 */
package uk.co.norsanor.aberdeenmosque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ZakatQiblaTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicking calculate only starts an intent; building CalcResultActivity from that intent is
     * what lets the result screen read the values carried in it.
     */
    private static CalcResultActivity calculate(ZakatActivity zakat) {
        zakat.findViewById(R.id.calculate).performClick();
        Intent sent = shadowOf(zakat).getNextStartedActivity();
        return Robolectric.buildActivity(CalcResultActivity.class, sent).setup().get();
    }

    @Test
    public void zakatIsTwoAndAHalfPercentOfTheTotal() {
        ZakatActivity zakat = Robolectric.buildActivity(ZakatActivity.class).setup().get();
        ((EditText) zakat.findViewById(R.id.c)).setText("1000");
        CalcResultActivity result = calculate(zakat);
        assertEquals("Total Value: £1000.00", text(result, R.id.total_value));
        // 1000 × 0.025 = 25, shown with two decimals.
        assertEquals("Zakat Due: £25.00", text(result, R.id.result));
    }

    @Test
    public void theLastAmountIsDeductedAndResetEmptiesTheFields() {
        ZakatActivity zakat = Robolectric.buildActivity(ZakatActivity.class).setup().get();
        ((EditText) zakat.findViewById(R.id.a)).setText("1000");
        ((EditText) zakat.findViewById(R.id.i)).setText("200");
        ((EditText) zakat.findViewById(R.id.j)).setText("400");
        // Fields a and i are added and j is taken off: 1000 + 200 − 400 = 800, and 800 × 0.025 =
        // 20.
        CalcResultActivity result = calculate(zakat);
        assertEquals("Total Value: £800.00", text(result, R.id.total_value));
        assertEquals("Zakat Due: £20.00", text(result, R.id.result));

        zakat.findViewById(R.id.reset).performClick();
        assertEquals("", text(zakat, R.id.a));
        assertEquals("", text(zakat, R.id.j));
    }

    @Test
    public void theQiblaBearingIsTheGreatCircleBearingToTheKaaba() {
        // Bearings are clockwise from north and run from 0 to 360, as the third case past 180
        // shows; each is checked to within 0.1°.
        assertEquals(121.7, QiblaActivity.Companion.qiblaBearing(57.1497, -2.0943), 0.1);
        assertEquals(58.5, QiblaActivity.Companion.qiblaBearing(40.7128, -74.0060), 0.1);
        // East of Mecca the bearing is west of north, past 180.
        assertEquals(295.2, QiblaActivity.Companion.qiblaBearing(-6.2088, 106.8456), 0.1);
    }

    @Test
    public void theCompassTurnsWithTheSensorSoTheOverlayPointsAtTheQibla() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location aberdeen = new Location(LocationManager.GPS_PROVIDER);
        aberdeen.setLatitude(57.1497);
        aberdeen.setLongitude(-2.0943);
        // The GPS provider is enabled with a last known location and an orientation sensor is
        // registered, so the activity starts with both inputs it needs.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, aberdeen);
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);

        QiblaActivity qibla = Robolectric.buildActivity(QiblaActivity.class).setup().get();
        assertEquals(View.GONE, qibla.findViewById(R.id.sensor_unavailable).getVisibility());
        assertTrue(shadowOf(sensors).hasListener(qibla));

        // At a heading of 100°, the compass image turns by −100, opposite the heading, and the
        // overlay turns by 121.7 − 100 = 21.7 so that it points at the qibla.
        qibla.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(orientation)
                .setValues(new float[] {100f, 0f, 0f}).build());
        assertEquals(-100f, qibla.findViewById(R.id.imageViewCompass).getRotation(), 0.01f);
        assertEquals(21.7f, qibla.findViewById(R.id.compassOverlay).getRotation(), 0.1f);
        assertEquals("Heading: 100°\nQibla: 121.7°", text(qibla, R.id.tvHeading));

        // Pausing unregisters the sensor listener added during setup.
        qibla.onPause();
        assertTrue(!shadowOf(sensors).hasListener(qibla));
    }

    @Test
    public void withNoLocationOrSensorTheScreenSaysSo() {
        // Robolectric's default environment has no last known location and no orientation sensor,
        // so the unavailable notice shows and the heading text explains why.
        QiblaActivity qibla = Robolectric.buildActivity(QiblaActivity.class).setup().get();
        assertEquals(View.VISIBLE, qibla.findViewById(R.id.sensor_unavailable).getVisibility());
        assertEquals("Your location is not known yet, so the qibla cannot be shown.", text(qibla, R.id.tvHeading));
    }
}
