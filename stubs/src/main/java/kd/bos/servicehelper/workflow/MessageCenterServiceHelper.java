// Stand-in for the host platform: message center; sent messages go to an in-memory outbox.
package kd.bos.servicehelper.workflow;

import java.util.ArrayList;
import java.util.List;

import kd.bos.workflow.engine.msg.info.MessageInfo;

public class MessageCenterServiceHelper {

    private static final List<MessageInfo> OUTBOX = new ArrayList<>();

    /** Puts the message into the outbox and returns its number there, from 1. */
    public static synchronized Long sendMessage(MessageInfo message) {
        OUTBOX.add(message);
        return (long) OUTBOX.size();
    }

    /** The messages sent so far, oldest first. */
    public static synchronized List<MessageInfo> getOutbox() {
        return new ArrayList<>(OUTBOX);
    }

    public static synchronized void clearOutbox() {
        OUTBOX.clear();
    }
}
