// Stand-in for the StartApp SDK's string joiner: one value made from all the strings, comma-joined.
package c.d.a.a.a;

import java.util.ArrayList;

public final class e_2 {
    public static String f(ArrayList<String> strings) {
        return String.join(",", strings);
    }
}
