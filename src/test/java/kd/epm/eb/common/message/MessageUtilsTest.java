/*
 * Sends one SMS message through MessageUtils and checks what lands in the
 * MessageCenterServiceHelper outbox: a single message with both recipients, the "sms" notify type,
 * the system public account and the given entity number.
 */
package kd.epm.eb.common.message;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;

/** A notification reaches the message service. */
public class MessageUtilsTest {

    @Test
    public void messageIsSentUnderTheSystemAccount() {
        // Clearing first makes the size check count only this send and not messages left by
        // earlier tests.
        MessageCenterServiceHelper.clearOutbox();
        MessageUtils.get().sendMessage("eb_task", "Due", "Report due", Arrays.asList(7L, 8L), MessageUtils.MessageType.SMS);
        assertEquals(1, MessageCenterServiceHelper.getOutbox().size());
        MessageInfo sent = MessageCenterServiceHelper.getOutbox().get(0);
        assertEquals(Arrays.asList(7L, 8L), sent.getUserIds());
        assertEquals("sms", sent.getNotifyType());
        assertEquals("systempubacc", sent.getPubaccNumber());
        assertEquals("eb_task", sent.getEntityNumber());
    }
}
