package net.sytador.common.jsonentity;

/**
 * How often a recommended goods item was shown and when it was first clicked, kept on the device
 * to order the recommendations. A click time of Long.MAX_VALUE means "not clicked".
 */
public class QooboRankPoint {

    private String gdNo;
    private int qooboRankPoint;
    private long qooboClickTime = Long.MAX_VALUE;
    private long qooboShowedTime;

    public String getGdNo() {
        return gdNo;
    }

    public void setGdNo(String gdNo) {
        this.gdNo = gdNo;
    }

    public int getQooboRankPoint() {
        return qooboRankPoint;
    }

    public void setQooboRankPoint(int qooboRankPoint) {
        this.qooboRankPoint = qooboRankPoint;
    }

    public long getQooboClickTime() {
        return qooboClickTime;
    }

    public void setQooboClickTime(long qooboClickTime) {
        this.qooboClickTime = qooboClickTime;
    }

    public long getQooboShowedTime() {
        return qooboShowedTime;
    }

    public void setQooboShowedTime(long qooboShowedTime) {
        this.qooboShowedTime = qooboShowedTime;
    }
}
