/*
 * Static helpers that play a bundled raw sound on a looping MediaPlayer for a limited time,
 * optionally raising the streamType stream to its maximum volume first and putting the earlier
 * volume back when playback stops. A shared Handler posts stopRunnable after each play call, and
 * stopping a playing player removes that pending post. volumeSaved guards the saved level, so
 * repeated maximizeVolume calls keep the first saved value and restoreVolume writes it back once.
 * A separate helper plays the default notification sound, and another opens the notification
 * policy access settings, posting an event when no activity handles the request.
 */
package app.ringtone;

import events.EventBus;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.veltazo.base.BaseApplication;
import com.veltazo.base.Preference;

public abstract class RingtoneAlarm {
    /**
     * Created when the class loads, so it uses the looper of the thread that first touches the
     * class.
     */
    private static Handler handler = new Handler();
    private static int streamType = 3;		        //type
    /**
     * Set by the first maximizeVolume call after a restore and written back by restoreVolume; it
     * stays 0 until maximizeVolume has run once.
     */
    private static int savedVolume = 0;	    	//Original volume
    private static boolean volumeSaved = false;
    private static Uri ringUri = Uri.parse("android.resource://" + BaseApplication.getInstance().getPackageName()
            + "/raw/" + "ring");
    /**
     * MediaPlayer.create returns null when creation fails, which is why the play and stop paths
     * check for null.
     */
    private static MediaPlayer player = MediaPlayer.create(BaseApplication.getInstance(), ringUri);	    //MediaPlayer object
    public static class SettingsFallback {}

    /**
     * Open the notification policy access settings.
     */
    public static void openPolicySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no settings screen can handle the intent, the buzz tip is turned off and
            // subscribers are told through a SettingsFallback event.
            Preference.setShowTipBuzz(false);
            EventBus.post(new SettingsFallback());
        }
    }

    public static void startRinging() {
        // Loops the sound for 8000 ms, eight seconds, before stopRunnable ends it.
        playLooping(8000);
    }

    public static void playLooping(int milliseconds) {
        if (player == null) return;
        player.setLooping(true);

        // If the player is already playing, stopPlayer(true) restarts it asynchronously and drops
        // the old pending stop. So calling this again 5 s into an 8 s run ends playback 8 s after
        // the second call.
        if (!stopPlayer(true))
            player.start();

        handler.postDelayed(stopRunnable, milliseconds);
    }

    public static void startAlarm() {
        // The volume is raised before playback starts; the timed stopRinging later restores it.
        maximizeVolume();
        startRinging();
    }

    private static Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    private static Ringtone ringtone = RingtoneManager.getRingtone(
            BaseApplication.getInstance(), defaultUri);             // User preset notification

    public static void playDefaultRingtone() {
        if (ringtone == null) return;
        ringtone.play();
    }

    /**
     * stopRinging stops the sound first, then puts the stream volume back to the saved value.
     */
    private static Runnable stopRunnable = new Runnable() {
        public void run() {
            stopRinging();
        }
    };

    public static void restoreVolume() {
        // With nothing saved there is nothing to restore, which keeps the initial 0 from being
        // written to the stream.
        if (!volumeSaved) return;
        try {
            AudioManager audioManager = (AudioManager) BaseApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(streamType, savedVolume, 0);
            // Cleared only after a successful write, so a failed restore can be retried.
            volumeSaved = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel buzz.
     */
    public static void stopRinging() {
        stopPlayer(false);
        restoreVolume();
    }

    /**
     * Stops a playing player; returns true only when it is being prepared to start again.
     */
    public static boolean stopPlayer(boolean bPrepare) {
        // A stopped MediaPlayer must be prepared again before it can start, hence prepareAsync
        // after stop. When bPrepare is true, the prepared callback restarts playback.
        if (player != null && player.isPlaying()) {
            player.stop();
            if (bPrepare) {
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        getPlayer().start();
                    }
                });
            } else {
                player.setOnPreparedListener(null);
            }
            player.prepareAsync();
            // Any pending timed stop is dropped, so a caller that restarts playback must post a
            // new one.
            handler.removeCallbacks(stopRunnable);
            return bPrepare;
        }
        return false;
    }

    /**
     * Maximize the volume of the audio stream associated with this Alarm.
     */
    public static void maximizeVolume() {
        try {
            AudioManager audioManager = (AudioManager) BaseApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);

            int maxVolume = audioManager.getStreamMaxVolume(streamType);

            // Only the first call since the last restore records the current level, so a second
            // call does not overwrite the original volume with the maximum.
            if (!volumeSaved) {
                savedVolume = audioManager.getStreamVolume(streamType);
                volumeSaved = true;
            }
            // A flags value of 0 changes the volume without showing volume UI or playing a sound.
            audioManager.setStreamVolume(streamType, maxVolume, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private accessor used by the prepared callback to restart the shared player.
     */
    static MediaPlayer getPlayer() {
        return player;
    }
}
