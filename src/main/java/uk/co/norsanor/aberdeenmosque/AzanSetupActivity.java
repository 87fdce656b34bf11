/*
 * Schedules the adhan alarms. It asks a server for a JSON schedule, sending the user's per-prayer
 * on/off choices and the daylight-saving choice as query parameters. A background task fetches and
 * parses the reply. On the UI thread, each time entry then becomes an alarm through Azan.set, and
 * the matching "bj" string is stored under that alarm's id in the "options" preferences, where the
 * adhan screen reads it back. The screen shows a progress bar, then either a tick or a cross,
 * together with an OK button, which is the only way to leave because back is disabled.
 */
package uk.co.norsanor.aberdeenmosque;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.norsanor.aberdeenmosque.lib.Azan;

public class AzanSetupActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = AzanSetupActivity.class.getSimpleName();
    /**
     * Filled from the reply's "azan" array, which is read by position: entries 0 to 4 hold the
     * time arrays keyed by prayer name, and entries 5 to 9 hold the matching arrays keyed by
     * prayer name plus "_bj".
     */
    JSONArray azanData = null;
    JSONArray azan_fajr = null;
    JSONArray azan_zuhr = null;
    JSONArray azan_asr = null;
    JSONArray azan_magrib = null;
    JSONArray azan_isha = null;
    JSONArray fajr_bj = null;
    JSONArray zuhr_bj = null;
    JSONArray asr_bj = null;
    JSONArray magrib_bj = null;
    JSONArray isha_bj = null;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    ProgressBar progress;
    ImageView tick, cross;
    TextView status_text;
    Button ok;

    /**
     * Set in onPreExecute on the UI thread before doInBackground reads them to build the query
     * string.
     */
    Boolean enable_daylight_saving;
    Boolean enable_fajr_azan, enable_zuhr_azan, enable_asr_azan, enable_magrib_azan, enable_isha_azan;

    /**
     * getActiveNetworkInfo returns null when there is no default network, which this treats as
     * offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() != null) { // connected to the internet
            return connectivity.getActiveNetworkInfo().isConnected();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_azan);

        sharedPreferences = getSharedPreferences("options", MODE_PRIVATE);
        progress = findViewById(R.id.progress);
        tick = findViewById(R.id.tick);
        cross = findViewById(R.id.cross);
        status_text = findViewById(R.id.status_text);
        ok = findViewById(R.id.ok);
        ok.setOnClickListener(this);

        getAlarmJsonFromServer();
    }

    /**
     * With back ignored, the user can leave only through the OK button, which is shown after
     * either success or failure.
     */
    @Override
    public void onBackPressed() {
        // disable back button click
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                finish();
                break;
        }
    }

    /**
     * Checks connectivity before starting the task, so an offline device shows the failure state
     * at once instead of waiting on a request.
     */
    public void getAlarmJsonFromServer() {
        if (isNetworkAvailable(this)) {
            new GetAlarmJsonData().execute();
        } else {
            showSetupFailed();
            // The text is set after showSetupFailed, so the cross and OK button appear with this
            // message.
            status_text.setText("Network Error!\nCan not connect to server.\nWe will try to setup it again next time you open the app.");
        }
    }

    // Back is disabled, so a failed setup shows the cross and OK to let the user leave.
    private void showSetupFailed() {
        progress.setVisibility(View.GONE);
        cross.setVisibility(View.VISIBLE);
        ok.setVisibility(View.VISIBLE);
    }

    /**
     * The String parameter and progress types are unused; the result is the parsed reply, or null
     * when fetching or parsing failed.
     */
    private class GetAlarmJsonData extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // These come from the default preferences file, not from "options"; every prayer
            // defaults to enabled and daylight saving defaults to off.
            SharedPreferences customSharedPreference = PreferenceManager.getDefaultSharedPreferences(AzanSetupActivity.this);
            enable_fajr_azan = customSharedPreference.getBoolean("key_auto_azan_fajr", true);
            enable_zuhr_azan = customSharedPreference.getBoolean("key_auto_azan_zuhr", true);
            enable_asr_azan = customSharedPreference.getBoolean("key_auto_azan_asr", true);
            enable_magrib_azan = customSharedPreference.getBoolean("key_auto_azan_magrib", true);
            enable_isha_azan = customSharedPreference.getBoolean("key_auto_azan_isha", true);
            enable_daylight_saving = customSharedPreference.getBoolean("key_daylight_saving", false);

            status_text.setText("Setting up Adhan...");
        }

        @Override
        protected JSONObject doInBackground(String... params) { // collect JSON data
            HttpHandler sh = new HttpHandler();
            // Boolean fields are concatenated as "true" or "false", for example
            // "?fajr=true&zuhr=false...".
            String url = "http://app.service-host.example/client/app/azan_alarm_data.php"
                    + "?fajr=" + enable_fajr_azan
                    + "&zuhr=" + enable_zuhr_azan
                    + "&asr=" + enable_asr_azan
                    + "&magrib=" + enable_magrib_azan
                    + "&isha=" + enable_isha_azan
                    + "&dst=" + enable_daylight_saving
                    ;
            String jsonStr = sh.makeServiceCall(url);
            Log.e(TAG, "Response from url: " + jsonStr);

            if (jsonStr != null) {
                try {
                    return new JSONObject(jsonStr);
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    // doInBackground runs on a worker thread, so the toast is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Something went wrong. Couldn't parse data.", Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
                    return null;
                }
            } else {
                Log.e(TAG, "Couldn't get data from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Something went wrong. Couldn't get data from server.", Toast.LENGTH_LONG)
                                .show();
                    }
                });
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) { // set the JSON data to variables and assign alarm
            super.onPostExecute(jsonObject);
            // Null means a toast has already explained the failure; this only switches the screen
            // to the failed state.
            if (jsonObject == null) {
                showSetupFailed();
                return;
            }
            try {
                azanData = jsonObject.getJSONArray("azan");
                // Indexing is positional, so a reply with fewer than ten entries throws a
                // JSONException here, which the catch below turns into the failed state.
                JSONObject o1 = azanData.getJSONObject(0);
                JSONObject o2 = azanData.getJSONObject(1);
                JSONObject o3 = azanData.getJSONObject(2);
                JSONObject o4 = azanData.getJSONObject(3);
                JSONObject o5 = azanData.getJSONObject(4);

                azan_fajr = o1.getJSONArray("fajr");
                azan_zuhr = o2.getJSONArray("zuhr");
                azan_asr = o3.getJSONArray("asr");
                azan_magrib = o4.getJSONArray("magrib");
                azan_isha = o5.getJSONArray("isha");

                JSONObject o6 = azanData.getJSONObject(5);
                JSONObject o7 = azanData.getJSONObject(6);
                JSONObject o8 = azanData.getJSONObject(7);
                JSONObject o9 = azanData.getJSONObject(8);
                JSONObject o10 = azanData.getJSONObject(9);

                fajr_bj = o6.getJSONArray("fajr_bj");
                zuhr_bj = o7.getJSONArray("zuhr_bj");
                asr_bj = o8.getJSONArray("asr_bj");
                magrib_bj = o9.getJSONArray("magrib_bj");
                isha_bj = o10.getJSONArray("isha_bj");

                // The loop runs over the length of the time array and reads the bj array at the
                // same index, so a shorter bj array throws a JSONException partway through.
                for (int i = 0; i < azan_fajr.length(); i++) {
                    // Ids run 1000 + i; for example, the third fajr entry (i = 2) gets 1002, which
                    // the adhan screen maps back to FAJR only for offsets 0 to 7.
                    Integer id = 1000 + i;

                    String t1 = azan_fajr.getJSONObject(i).getString("time");
                    String b1 = fajr_bj.getJSONObject(i).getString("bj");

                    // Each time string holds five colon-separated fields, read in order as year,
                    // month, day, hour and minute; each field is trimmed before parsing.
                    String[] token = t1.split(":");
                    Integer y1 = Integer.valueOf(token[0].trim());
                    Integer m1 = Integer.valueOf(token[1].trim());
                    Integer d1 = Integer.valueOf(token[2].trim());
                    Integer time_h = Integer.valueOf(token[3].trim());
                    Integer time_m = Integer.valueOf(token[4].trim());

                    setupAlarm(id, y1, m1, d1, time_h, time_m, b1);
                }
                // The other four prayers repeat the fajr steps, with ids starting at 2000, 3000,
                // 4000 and 5000.
                for (int i = 0; i < azan_zuhr.length(); i++) {
                    Integer id = 2000 + i;

                    String t2 = azan_zuhr.getJSONObject(i).getString("time");
                    String b2 = zuhr_bj.getJSONObject(i).getString("bj");

                    String[] token = t2.split(":");
                    Integer y2 = Integer.valueOf(token[0].trim());
                    Integer m2 = Integer.valueOf(token[1].trim());
                    Integer d2 = Integer.valueOf(token[2].trim());
                    Integer time_h = Integer.valueOf(token[3].trim());
                    Integer time_m = Integer.valueOf(token[4].trim());

                    setupAlarm(id, y2, m2, d2, time_h, time_m, b2);
                }
                for (int i = 0; i < azan_asr.length(); i++) {
                    Integer id = 3000 + i;

                    String t3 = azan_asr.getJSONObject(i).getString("time");
                    String b3 = asr_bj.getJSONObject(i).getString("bj");

                    String[] token = t3.split(":");
                    Integer y3 = Integer.valueOf(token[0].trim());
                    Integer m3 = Integer.valueOf(token[1].trim());
                    Integer d3 = Integer.valueOf(token[2].trim());
                    Integer time_h = Integer.valueOf(token[3].trim());
                    Integer time_m = Integer.valueOf(token[4].trim());

                    setupAlarm(id, y3, m3, d3, time_h, time_m, b3);
                }
                for (int i = 0; i < azan_magrib.length(); i++) {
                    Integer id = 4000 + i;

                    String t4 = azan_magrib.getJSONObject(i).getString("time");
                    String b4 = magrib_bj.getJSONObject(i).getString("bj");

                    String[] token = t4.split(":");
                    Integer y4 = Integer.valueOf(token[0].trim());
                    Integer m4 = Integer.valueOf(token[1].trim());
                    Integer d4 = Integer.valueOf(token[2].trim());
                    Integer time_h = Integer.valueOf(token[3].trim());
                    Integer time_m = Integer.valueOf(token[4].trim());

                    setupAlarm(id, y4, m4, d4, time_h, time_m, b4);
                }
                for (int i = 0; i < azan_isha.length(); i++) {
                    Integer id = 5000 + i;

                    String t5 = azan_isha.getJSONObject(i).getString("time");
                    String b5 = isha_bj.getJSONObject(i).getString("bj");

                    String[] token = t5.split(":");
                    Integer y5 = Integer.valueOf(token[0].trim());
                    Integer m5 = Integer.valueOf(token[1].trim());
                    Integer d5 = Integer.valueOf(token[2].trim());
                    Integer time_h = Integer.valueOf(token[3].trim());
                    Integer time_m = Integer.valueOf(token[4].trim());

                    setupAlarm(id, y5, m5, d5, time_h, time_m, b5);
                }

                // Reached only when all five loops have finished without an exception.
                status_text.setText("Setup Complete!");
                progress.setVisibility(View.GONE);
                tick.setVisibility(View.VISIBLE);
                ok.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                e.printStackTrace();
                showSetupFailed();
            }
        }
    }

    /**
     * Called once per schedule entry on the UI thread, from onPostExecute.
     */
    private void setupAlarm(int id, int y, int m, int d, int h, int min, String b) {
        String alarm_id = Integer.valueOf(id).toString();
        Log.d(TAG, "Setup the azan alarm # " + id);

        // Ids run in blocks of a thousand per prayer: 1000 fajr, 2000 zuhr, 3000 asr, 4000 magrib, 5000 isha.
        String[] prayers = {"Fajr", "Zuhr", "Asr", "Magrib", "Isha"};
        // The prayer name is chosen by integer division; for example, id 3004 gives 3004 / 1000 -
        // 1 = 2, which is "Asr".
        new Azan(this).set(id, y, m, d, h, min, prayers[id / 1000 - 1], b);

        // The bj string is stored under the id's decimal text, the same key the adhan screen reads
        // for its time label; apply writes it to disk in the background.
        editor = sharedPreferences.edit();
        editor.putString(alarm_id, b);
        editor.apply();
    }
}
