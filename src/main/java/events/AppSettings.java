package events;

public class AppSettings {
}
