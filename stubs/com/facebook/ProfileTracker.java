// Stand-in for the Facebook SDK's ProfileTracker: tracks from construction until stopTracking(), told of every change of the current profile.
package com.facebook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class ProfileTracker {

    private static final Set<ProfileTracker> trackers = Collections.newSetFromMap(new WeakHashMap<ProfileTracker, Boolean>());

    protected ProfileTracker() {
        trackers.add(this);
    }

    public void stopTracking() {
        trackers.remove(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    static void profileChanged(Profile oldProfile, Profile currentProfile) {
        for (ProfileTracker tracker : new ArrayList<>(trackers)) {
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }
}
