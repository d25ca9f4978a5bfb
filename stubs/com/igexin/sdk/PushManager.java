// Stand-in for the Getui SDK's com.igexin.sdk.PushManager (a push service): the calls only keep state.
// The app's GReceiver gets the broadcasts that the SDK would send.
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    private static PushManager instance;

    private boolean pushOn;
    private final List<String> feedbacks = new ArrayList<>();

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) instance = new PushManager();
        return instance;
    }

    /**
     * Only turns push on, unlike the real SDK, which also registers the client with its server.
     */
    public void initialize(Context context) {
        pushOn = true;
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        if (taskid == null || messageid == null) return false;
        feedbacks.add(taskid + ":" + messageid + ":" + actionid);
        return true;
    }

    /** Stand-in accessor: the feedbacks sent, as "taskid:messageid:actionid". */
    public List<String> getSentFeedbacks() {
        return new ArrayList<>(feedbacks);
    }
}
