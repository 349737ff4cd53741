/*
 * Setters and getters pass the rank point list and its saved time through unchanged; the list is
 * stored by reference, not copied.
 */
package net.sytador.common.jsonentity;

import java.util.List;

/**
 * The saved rank points and when they were saved.
 */
public class QooboRankPointList {

    private List<QooboRankPoint> qooboList;
    /**
     * Zero until set.
     */
    private long savedTime;

    public List<QooboRankPoint> getQooboList() {
        return qooboList;
    }

    public void setQooboList(List<QooboRankPoint> qooboList) {
        this.qooboList = qooboList;
    }

    public long getSavedTime() {
        return savedTime;
    }

    public void setSavedTime(long savedTime) {
        this.savedTime = savedTime;
    }
}
