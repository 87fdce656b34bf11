/*
 * Plays a bundled adhan recording when the screen is opened for an alarm id, and lets the user
 * pause, resume, stop or dismiss it. onCreate turns the "id" extra into a prayer name, reads the
 * display time stored under that same id in the "options" preferences, and prepares the single
 * MediaPlayer. Playback starts at once only when the ringer is in normal mode. Every button goes
 * through onClick, which calls one of the player helpers and then swaps button visibility to match
 * the new state. The player is released in onDestroy.
 */
package uk.co.norsanor.aberdeenmosque;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class AzanActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created with the activity and shared by every helper below; onDestroy releases it, so no
     * helper may use it after that.
     */
    MediaPlayer player = new MediaPlayer();
    SharedPreferences sharedPreferences;
    String wakto_name;

    /**
     * Returns true only for RINGER_MODE_NORMAL, so silent and vibrate modes both return false.
     */
    public static boolean RingerIsOn(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_azan);

        sharedPreferences = getSharedPreferences("options", MODE_PRIVATE);

        // The extra is the alarm id string the setup screen scheduled; the same string is used
        // below as the preferences key for the time.
        String alarm_id = getIntent().getStringExtra("id");
        Integer id = Integer.valueOf(alarm_id);
        // Each prayer owns a block of eight ids, offsets 0 to 7 above its thousand; for example id
        // 3005 falls in 3000 to 3007 and gives ASR.
        if (id >= 1000 && id < 1008) {
            wakto_name = "FAJR";
        } else if (id >= 2000 && id < 2008) {
            wakto_name = "ZUHR";
        } else if (id >= 3000 && id < 3008) {
            wakto_name = "ASR";
        } else if (id >= 4000 && id < 4008) {
            wakto_name = "MAGRIB";
        } else if (id >= 5000 && id < 5008) {
            wakto_name = "ISHA";
        }
        ((TextView) findViewById(R.id.wakto)).setText(wakto_name + " ADHAN");

        // Shows "--:--" when nothing has been stored under this id.
        String wakto_time = sharedPreferences.getString(alarm_id, "--:--");
        ((TextView) findViewById(R.id.wakto_time)).setText(wakto_time);

        final ImageButton play = findViewById(R.id.play);
        play.setOnClickListener(this);
        final ImageButton pause = findViewById(R.id.pause);
        pause.setOnClickListener(this);
        final ImageButton resume = findViewById(R.id.resume);
        resume.setOnClickListener(this);
        final ImageButton stop = findViewById(R.id.stop);
        stop.setOnClickListener(this);
        final Button okBtn = findViewById(R.id.ok);
        okBtn.setOnClickListener(this);

        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                    player.release();
                }
            }

            // The descriptor is closed straight after setDataSource, which has already been given
            // the offset and length of the mp3 inside the packed asset file.
            AssetFileDescriptor descriptor = getAssets().openFd("azan12.mp3");
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor
                    .getLength());
            descriptor.close();

            // prepare must finish before start can be called; looping is off, so the recording
            // plays once and then ends.
            player.prepare();
            player.setVolume(1f, 1f);
            player.setLooping(false);

            // In silent or vibrate mode nothing plays, and the play button stays visible so the
            // user can start the adhan by hand.
            if (RingerIsOn(this)) {
                player.start();
                play.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playAzan() {
        try {
            if (player != null) {
                player.stop(); // a prepared player must be stopped before it is prepared again
                player.prepare();
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses only while the player is playing, so pressing pause after the track has ended does
     * nothing.
     */
    public void pauseAzan() {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calling start on a paused player continues from the paused position rather than from the
     * beginning.
     */
    public void resumeAzan() {
        try {
            if (player != null) {
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the player stopped; playAzan prepares it again before the next start.
     */
    public void stopAzan() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        final ImageButton play = findViewById(R.id.play);
        final ImageButton pause = findViewById(R.id.pause);
        final ImageButton resume = findViewById(R.id.resume);
        final ImageButton stop = findViewById(R.id.stop);

        // Each case shows only the buttons that fit the player's new state; for example, after
        // pause only resume is visible, and after stop only play is.
        switch (v.getId()) {
            case R.id.play:
                playAzan();
                play.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                stop.setVisibility(View.VISIBLE);
                break;
            case R.id.pause:
                pauseAzan();
                play.setVisibility(View.GONE);
                pause.setVisibility(View.GONE);
                resume.setVisibility(View.VISIBLE);
                break;
            case R.id.resume:
                resumeAzan();
                play.setVisibility(View.GONE);
                resume.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                break;
            case R.id.stop:
                stopAzan();
                stop.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
                resume.setVisibility(View.GONE);
                pause.setVisibility(View.GONE);
                break;
            // The OK button, back and the toolbar home item all stop playback before finishing, so
            // the audio does not keep playing after the screen closes.
            case R.id.ok:
                stopAzan();
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }

    @Override
    public void onBackPressed() {
        stopAzan();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            stopAzan();
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
