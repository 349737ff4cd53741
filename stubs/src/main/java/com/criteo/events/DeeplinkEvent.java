// Stand-in for the Criteo events SDK (com.criteo.events, not served by any registry): the app was opened by a link.
package com.criteo.events;

public class DeeplinkEvent extends Event {
    private final String mDeeplinkLaunchUrl;

    public DeeplinkEvent(String deeplinkLaunchUrl) {
        mDeeplinkLaunchUrl = deeplinkLaunchUrl;
    }
}
