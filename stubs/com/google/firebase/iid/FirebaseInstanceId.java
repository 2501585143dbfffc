// Stand-in for Firebase Instance ID: tokens come from the messaging service, which is not here, so asking for one fails.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Task.forException(new IOException("no messaging service to issue an instance token"));
    }
}
