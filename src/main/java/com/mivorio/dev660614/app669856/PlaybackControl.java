/*
 * Declares four playback states as a package-private enum, with no behaviour.
 */
package com.mivorio.dev660614.app669856;

public final class PlaybackControl {

    enum State
    {
        Stopped,
        Preparing,
        Playing,
        Paused
    }
}
