// Stand-in for the app runtime's TiVerify, which no registry serves. It decodes nothing: it hands
// back the bytes of the range as they are.
package org.appcelerator.titanium;

import java.util.Arrays;

public class TiVerify {
    public static byte[] filterDataInRange(byte[] data, int offset, int length) {
        return Arrays.copyOfRange(data, offset, offset + length);
    }
}
