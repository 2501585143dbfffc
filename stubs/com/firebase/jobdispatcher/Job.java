// Stand-in for Firebase JobDispatcher's Job: which JobService runs it, under which tag.
package com.firebase.jobdispatcher;

public final class Job {

    final Class<? extends JobService> service;
    final String tag;

    private Job(Class<? extends JobService> service, String tag) {
        this.service = service;
        this.tag = tag;
    }

    public static final class Builder {

        private Class<? extends JobService> service;
        private String tag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * This build checks nothing, unlike the library's, which throws without a service or tag.
         */
        public Job build() {
            return new Job(service, tag);
        }
    }
}
