package app.stats;

import com.veltazo.model.DaoHelper;
import com.veltazo.model.Message;

/**
 * Keeps the alarm records other devices send in the local message history.
 */
public class StatsLogger {

    public static void logRecord(String nickname, int type, String text, String time) {
        DaoHelper.get().insertMessage(new Message(null, nickname, type, text, time));
    }
}
