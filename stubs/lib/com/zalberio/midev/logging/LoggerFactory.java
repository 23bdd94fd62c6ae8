// Stand-in for the maker's library class, written from its callers.
package com.zalberio.midev.logging;

public final class LoggerFactory
{
    private LoggerFactory() {}

    public static Logger getLogger(final Class<?> type)
    {
        return new Logger(java.util.logging.Logger.getLogger(type.getName()));
    }
}
