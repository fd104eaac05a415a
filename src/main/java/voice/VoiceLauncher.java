package voice;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import app.viewer.helper.Navigator;

/**
 * Starts the phone's voice assistant or the voice search (debug menu).
 */
public final class VoiceLauncher {
    private VoiceLauncher() {
    }

    public static void startVoiceAssist(Activity activity) {
        Navigator.startActivitySafely(activity, new Intent(Intent.ACTION_VOICE_COMMAND));
    }

    public static void startGoogleVoiceSearch(Activity activity) {
        Intent intent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        Navigator.startActivitySafely(activity, intent);
    }
}
