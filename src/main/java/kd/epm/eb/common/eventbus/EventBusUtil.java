package kd.epm.eb.common.eventbus;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import kd.epm.eb.common.elasticsearch.OlapDataAuditService;
import kd.epm.eb.common.elasticsearch.OlapDataBusinessEvent;

/**
 * The library's event bus. Events are handed to the subscribers on the posting thread; audit
 * documents of cube data go to the audit search server.
 */
public final class EventBusUtil {

    private static final EventBus BUS = new EventBus("epm-eb-common");

    static {
        // The subscriber is registered once in the static initializer, so every post reaches it
        // without any setup by callers.
        BUS.register(new AuditSubscriber());
    }

    private EventBusUtil() {
    }

    public static void post(Object event) {
        // Subscribers run synchronously, so post returns only after the audit insert. The bus
        // catches and logs subscriber exceptions rather than passing them to the poster.
        BUS.post(event);
    }

    static final class AuditSubscriber {
        @Subscribe
        public void onOlapDataEvent(OlapDataBusinessEvent event) {
            OlapDataAuditService.getInstance().insertDoc(event);
        }
    }
}
