// Stand-in for AppAuth's AppAuthConfiguration: keeps the ConnectionBuilder that it is given.
package net.openid.appauth;

public final class AppAuthConfiguration {

    final ConnectionBuilder connectionBuilder;

    private AppAuthConfiguration(ConnectionBuilder connectionBuilder) {
        this.connectionBuilder = connectionBuilder;
    }

    public static final class Builder {

        private ConnectionBuilder connectionBuilder;

        public Builder setConnectionBuilder(ConnectionBuilder connectionBuilder) {
            this.connectionBuilder = connectionBuilder;
            return this;
        }

        public AppAuthConfiguration build() {
            // Left unset, the builder is null here, whereas AppAuth defaults to its
            // DefaultConnectionBuilder.
            return new AppAuthConfiguration(connectionBuilder);
        }
    }
}
