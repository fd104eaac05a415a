package recording;

import com.veltazo.map.LocationRecordData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Header of a location history or route file (who recorded it, when it started and how long it
 * ran in seconds) and, when read back by LocationRecordingParser, its points.
 */
public class RecordingInfo {
    private String user;
    private String nick;
    // Start in epoch ms (a number in the stored JSON, whatever the locale); -1 = none.
    private long date;
    private int duration;
    private transient List<LocationRecordData> points;

    public RecordingInfo(String user, String nick, Date date, int duration, List<LocationRecordData> points) {
        this.user = user;
        this.nick = nick;
        this.date = date == null ? -1 : date.getTime();
        this.duration = duration;
        this.points = points;
    }

    public String getUser() {
        return user;
    }

    public String getNick() {
        return nick;
    }

    public Date getDate() {
        return date < 0 ? null : new Date(date);
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<LocationRecordData> getPoints() {
        return points == null ? new ArrayList<LocationRecordData>() : points;
    }

    void setPoints(List<LocationRecordData> points) {
        this.points = points;
    }
}
