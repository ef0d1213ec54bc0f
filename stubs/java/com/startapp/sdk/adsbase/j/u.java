// Stand-in for the StartApp SDK's hidden-string helper: it decodes nothing, the key is the ints' list as text.
package com.startapp.sdk.adsbase.j;

import java.util.Arrays;

public final class u {
    public static String a(int[] ints) {
        return Arrays.toString(ints);
    }
}
