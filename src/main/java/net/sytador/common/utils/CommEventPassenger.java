package net.sytador.common.utils;

/**
 * Event of the older style views. Only the method name is carried, as in
 * EventBusUtils.QstyleEventObj.
 */
public class CommEventPassenger {
    private String mEventMethodName;

    public CommEventPassenger(String eventMethodName) {
        mEventMethodName = eventMethodName;
    }

    public String getmEventMethodName() {
        return mEventMethodName;
    }
}
