/*
 * Static helpers for the UI: formatting durations and file sizes, turning the Wi-Fi IP into dotted
 * text, opening a file in another app through an ACTION_VIEW intent, building a spinning
 * animation, and playing a looping ringtone. The ringtone player is one static MediaPlayer shared
 * by playRingtone and stopRingtone, so a stop ends whichever ring was started last.
 */
package com.dratano.wifiintercom.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.dratano.wifiintercom.R;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

public class WifiTalkieUtil {

    private static MediaPlayer ringtonePlayer;

    /**
     * For example, 3725 seconds is 1 h, 2 min and 5 s and gives "01:02:05". Hours above 99 get
     * three digits, as in "100:00:00".
     */
    public static String formatDuration(int durationSeconds) {
        int hrs = durationSeconds / 3600;
        int mins = (durationSeconds % 3600) / 60;
        int secs = durationSeconds % 60;

        return (hrs < 10 ? "0" : "") + hrs + ":" + (mins < 10 ? "0" : "") + mins + ":" + (secs < 10 ? "0" : "") + secs;
    }

    /**
     * The thresholds are strict, so exactly 1024 bytes shows as "1024 bytes". Decimals are two
     * digits, truncated rather than rounded: 1536 gives 1 KB plus 512 * 100 / 1024 = 50, so "1.50
     * KB".
     */
    public static String formatFileSize(long fileSize) {
        String value;
        String dec;
        String unit;

        if (fileSize > 1024 * 1024 * 1024) {
            value = Long.toString(fileSize / (1024 * 1024 * 1024));
            // The GB constant, 1073741824, fits in an int and is widened to long when used with
            // fileSize.
            dec = String.format("%02d", fileSize % (1024 * 1024 * 1024) * 100 / (1024 * 1024 * 1024));
            unit = " GB";
        } else if (fileSize > 1024 * 1024) {
            value = Long.toString(fileSize / (1024 * 1024));
            dec = String.format("%02d", fileSize % (1024 * 1024) * 100 / (1024 * 1024));
            unit = " MB";
        } else if (fileSize > 1024) {
            value = Long.toString(fileSize / 1024);
            dec = String.format("%02d", fileSize % 1024 * 100 / 1024);
            unit = " KB";
        } else {
            value = Long.toString(fileSize);
            dec = "";
            unit = " bytes";
        }

        if (dec.length() > 2) {
            dec = dec.substring(0, 2);
        }

        // A decimal point is added only when there are decimals, so 900 gives "900 bytes".
        dec = dec.length() > 0 ? "." + dec : dec;

        return value + dec + unit;
    }

    public static String getIpAddress(Context c){

        WifiManager wm = (WifiManager)c.getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wm.getConnectionInfo().getIpAddress();
        return String.format("%d.%d.%d.%d",
                (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff));
    }



    public static void stopRingtone() {
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            // release frees the player's resources, and nulling the field makes a later stop do
            // nothing.
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
    }

    public static void openFile(File file, Activity activity) {
        // guessContentTypeFromName works from the extension only and gives null for an unknown
        // one, which leaves the intent's type unset.
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, mime);
        activity.startActivity(intent);
    }

    public static void openFileInDirectory(String filename, Activity activity, File targetDirectory) {
        String mime = URLConnection.guessContentTypeFromName(filename);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The path is joined as text with a single "/" between directory and name.
        Uri uri = Uri.fromFile(new File(targetDirectory+"/"+filename));
        intent.setDataAndType(uri, mime);
        activity.startActivity(intent);
    }

    public static RotateAnimation createRotateAnimation() {

        int from = 0;
        int to = 180;
        Log.d("WifiTalkie::WifiTalkieUtil", "creating animation for Rotating from " + from + "  to " + to);
        // A pivot of 0.5 relative to self turns the view about its own centre.
        RotateAnimation rotateAnimation = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setInterpolator(new LinearInterpolator());
        // The animation waits 800 ms, then repeats a 500 ms linear half turn forever; fill-after
        // keeps the last angle once it stops.
        rotateAnimation.setStartOffset(800);
        rotateAnimation.setDuration(500);
        rotateAnimation.setFillEnabled(true);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        return rotateAnimation;
    }

    public static void playRingtone(Context context) {
        // MediaPlayer.create returns a player that is already prepared, so the prepare below
        // throws IllegalStateException, which is caught and logged so that start still runs.
        ringtonePlayer = MediaPlayer.create(context, R.raw.ring_tone);
        ringtonePlayer.setLooping(true);
        try {
            ringtonePlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ringtonePlayer.start();
    }

}
