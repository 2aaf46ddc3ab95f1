/*
 * Reports whether bit 0x8 is set in an int flag value.
 */
package com.mivorio.dev660614.app669856;

public final class BitFlags {

    private final static int IS_MOBILE = 0x00000008;

    public static boolean hasFlag(int flag) {
        return ((flag & IS_MOBILE) != 0) ? true : false;
    }

}
