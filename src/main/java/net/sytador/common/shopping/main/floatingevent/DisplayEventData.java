/*
 * Carries the event chosen for display, as either a list or a single event together with a type
 * code. Each setter clears the other slot, so after any call at most one of eventList and
 * eventInfo is non-null.
 */
package net.sytador.common.shopping.main.floatingevent;

import java.util.List;

class DisplayEventData {

    /**
     * Stays TYPE_NONE until a setter runs.
     */
    private int eventType = -1;

    /**
     * EventDataHelper pairs TYPE_CONTENTS_COIN with a list, and the API coin and both guide types
     * with a single event.
     */
    final static int TYPE_NONE = -1;
    final static int TYPE_CONTENTS_COIN = 11;
    final static int TYPE_API_COIN = 12;
    final static int TYPE_CONTENTS_GUIDE = 13;
    final static int TYPE_API_GUIDE = 14;

    private List<FloatingEventInfoData> eventList;
    private FloatingEventInfoData eventInfo;

    void setDisplayEventData(int eventType, List<FloatingEventInfoData> eventData) {
        this.eventType = eventType;
        eventList = eventData;
        eventInfo = null;
    }

    void setDisplayEventData(int eventType, FloatingEventInfoData eventData) {
        this.eventType = eventType;
        eventInfo = eventData;
        eventList = null;
    }

    int getEventType() {
        return eventType;
    }

    List<FloatingEventInfoData> getEventList() {
        return eventList;
    }

    FloatingEventInfoData getEventInfo() {
        return eventInfo;
    }
}
