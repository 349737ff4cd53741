package net.sytador.common.shopping.main;

/**
 * A holder whose countdown or time text can be redrawn without binding the whole row again.
 */
public interface TimeStamper {
    void refreshTimeStamp();
}
