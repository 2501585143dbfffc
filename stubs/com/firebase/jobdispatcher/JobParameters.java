// Stand-in for Firebase JobDispatcher's JobParameters: the job that a JobService is asked to run.
package com.firebase.jobdispatcher;

public final class JobParameters {

    private final String tag;

    JobParameters(String tag) {
        this.tag = tag;
    }
}
