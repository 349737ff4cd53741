package net.sytador.qlibrary.web;

/**
 * Receives what a page hands back through the "sytador_return" bridge: the value of a script the
 * app ran, tagged with the return code the app gave it.
 */
public interface QooJsReturnBridgeListener {

    void returnResult(int returnCode, String value);

    void returnResultForBool(int returnCode, boolean value);
}
