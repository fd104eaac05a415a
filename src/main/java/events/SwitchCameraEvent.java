package events;

public class SwitchCameraEvent {
}
