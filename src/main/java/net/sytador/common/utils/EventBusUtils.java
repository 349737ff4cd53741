package net.sytador.common.utils;

import de.greenrobot.event.EventBus;

/**
 * Event types carried on the default EventBus, and the helper that posts them. Subscribers tell
 * events apart by method name: onEvent(QshoppingEventObj) receives every post and checks
 * getmEventMethodName().
 */
public class EventBusUtils {

    public static class EventBusPostHelper {

        public static void postEvent(String eventMethodName) {
            postEvent(eventMethodName, null);
        }

        /**
         * Posts on the caller's thread; subscribers with a plain onEvent run there too. eventObj
         * may be null.
         */
        public static void postEvent(String eventMethodName, Object eventObj) {
            EventBus.getDefault().post(new QshoppingEventObj(eventMethodName, eventObj));
        }
    }

    /**
     * The event the shopping screens subscribe to: a method name and an optional payload.
     */
    public static class QshoppingEventObj {
        private String mEventMethodName;
        private Object mEventObj;

        public QshoppingEventObj(String eventMethodName, Object eventObj) {
            mEventMethodName = eventMethodName;
            mEventObj = eventObj;
        }

        public String getmEventMethodName() {
            return mEventMethodName;
        }

        public Object getmEventObj() {
            return mEventObj;
        }
    }

    /**
     * The event of the style screens. Only the method name is carried.
     */
    public static class QstyleEventObj {
        private String mEventMethodName;

        public QstyleEventObj(String eventMethodName) {
            mEventMethodName = eventMethodName;
        }

        public String getmEventMethodName() {
            return mEventMethodName;
        }
    }
}
