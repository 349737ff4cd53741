package net.sytador.common.utils.tracepath.LDNetDiagnoService;

/**
 * Progress of an LDNetDiagnoService run: each step's lines as they come, then the whole log once.
 * Both are called on the service's worker thread.
 */
public interface LDNetDiagnoListener {
    void OnNetDiagnoFinished(String log);

    void OnNetDiagnoUpdated(String log);
}
