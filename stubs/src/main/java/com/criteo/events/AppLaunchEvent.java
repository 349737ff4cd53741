// Stand-in for the Criteo events SDK (com.criteo.events, not served by any registry): the app was launched.
package com.criteo.events;

public class AppLaunchEvent extends Event {
}
