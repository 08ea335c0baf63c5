// stand-in for the maker's core library: a holder of an slf4j logger.
package org.obdeno.core.component.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogHelper {
    private final Logger logger;

    private LogHelper(Class<?> clazz) {
        this.logger = LoggerFactory.getLogger(clazz);
    }

    public static LogHelper getLogger(Class<?> clazz) {
        return new LogHelper(clazz);
    }

    public Logger getBuilder() {
        return logger;
    }
}
