// Stand-in for the Criteo events SDK (com.criteo.events, not served by any registry): a no-op; no event is sent.
package com.criteo.events;

import android.content.Context;

public class EventService {
    public EventService(Context context) {
    }

    public void setCountry(String country) {
    }

    public void setLanguage(String language) {
    }

    public void send(Event event) {
    }
}
