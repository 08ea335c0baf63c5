// stand-in for the maker's core library: the memory size of an object, measured by Lucene.
package org.obdeno.core.util;

import org.apache.lucene.util.RamUsageEstimator;

public class RamUsageUtil {
    public static long sizeOfObject(Object obj) {
        return RamUsageEstimator.sizeOfObject(obj);
    }
}
