package events;

public class QrRefreshEvent {
}
