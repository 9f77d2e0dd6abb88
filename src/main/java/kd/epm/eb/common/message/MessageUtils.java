/*
 * Sends an in-app notification through the platform message center. get() returns a new, stateless
 * instance on every call. sendMessage fills a MessageInfo with the title, content, receivers and
 * entity number. It sets no sender, uses type "message", routes it through the chosen notify
 * channel and the system public account, then passes it to MessageCenterServiceHelper. The two
 * enums map channels and public accounts to the string numbers stored on the message.
 */
package kd.epm.eb.common.message;

import java.util.List;

import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;

import org.jetbrains.annotations.NotNull;

public class MessageUtils {

    public static MessageUtils get() {
        return new MessageUtils();
    }

    public void sendMessage(@NotNull String entityNumber,
                            String title,
                            String context,
                            @NotNull List<Long> receivers,
                            @NotNull MessageType type) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setTitle(title);
        messageInfo.setContent(context);
        messageInfo.setUserIds(receivers);
        // No sender id is set; the message is attributed to the public account set below.
        messageInfo.setSenderId(null);
        messageInfo.setType("message");
        messageInfo.setEntityNumber(entityNumber);
        // The channel is given as the enum's string, for example SMS becomes "sms".
        messageInfo.setNotifyType(type.getNumber());
        // 公共号设置
        messageInfo.setPubaccNumber(PublicType.SYSTEM_PUB_ACC.number);
        MessageCenterServiceHelper.sendMessage(messageInfo);
    }

    /**
     * Notification channels, each carrying the string value written into notifyType.
     */
    public enum MessageType {

        SMS("sms"),

        YUNZHIJIA("yunzhijia");

        private String number;

        MessageType(String number) {
            this.number = number;
        }

        public String getNumber() {
            return number;
        }
    }

    /**
     * Public accounts a message can be sent under; the only one is the system account, whose
     * number is "systempubacc".
     */
    public enum PublicType {

        SYSTEM_PUB_ACC("systempubacc"),
        ;

        private String number;

        PublicType(String number) {
            this.number = number;
        }

        public String getNumber() {
            return number;
        }
    }
}
