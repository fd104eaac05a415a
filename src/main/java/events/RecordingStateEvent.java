package events;

public class RecordingStateEvent {
    public final boolean recording;

    public RecordingStateEvent(boolean recording) {
        this.recording = recording;
    }
}
