package events;

import com.veltazo.login.qrMsg.ConnectionMsg;

public class QrLoginResultEvent {
    public final ConnectionMsg msg;

    public QrLoginResultEvent(ConnectionMsg msg) {
        this.msg = msg;
    }
}
