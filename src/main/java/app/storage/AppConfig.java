/*
 * Immutable settings built through Builder; enabled is false unless setEnabled(true) runs before
 * build(), and each build() returns a new object.
 */
package app.storage;

/** Storage settings of the app. */
public final class AppConfig {
    public final boolean enabled;

    private AppConfig(boolean enabled) {
        this.enabled = enabled;
    }

    public static final class Builder {
        private boolean enabled;

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public AppConfig build() {
            return new AppConfig(enabled);
        }
    }
}
