package startup;

import android.app.Activity;
import android.os.Bundle;

import com.quarinor.activity.EntryActivity;

import android.content.Intent;

/**
 * Starts the app afresh (Navigator.openStartupActivity): it goes through the launcher, which picks
 * the login or the main screen.
 */
public class StartupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, EntryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
