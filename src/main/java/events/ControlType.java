package events;

/** What a ControlEvent switches. */
public enum ControlType {
    AUDIO, VIDEO, FLASH, NIGHT_VISION, LONG_EXPOSURE, HANGUP, MOTION_DETECTION, SOUND_DETECTION
}
