package net.sytador.common.views.observablescrollview;

/**
 * Direction of the last scroll of a touch: STOP when it has not moved, UP when the content moved
 * up (the list scrolled towards its end), DOWN when it moved down.
 */
public enum ScrollState {
    STOP,
    UP,
    DOWN
}
