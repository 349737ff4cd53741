// Stand-in for the Criteo events SDK (com.criteo.events, not served by any registry): the common base of the
// events EventService sends.
package com.criteo.events;

public abstract class Event {
}
