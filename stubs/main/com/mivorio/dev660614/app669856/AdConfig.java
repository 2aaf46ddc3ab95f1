package com.mivorio.dev660614.app669856;

/**
 * Stand-in for the ad service's configuration, which is not part of this project: only the
 * placement that the screens name.
 */
public final class AdConfig {
    public enum Placement {
        CONTENT
    }
}
