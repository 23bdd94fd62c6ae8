// Stand-in for the maker's library class, written from its callers: hands errors on to java.util.logging.
package com.zalberio.midev.logging;

import java.util.logging.Level;

public final class Logger
{
    private final java.util.logging.Logger m_logger;

    Logger(final java.util.logging.Logger logger)
    {
        m_logger = logger;
    }

    public void error(final String message)
    {
        m_logger.severe(message);
    }

    public void error(final String message, final Throwable throwable)
    {
        m_logger.log(Level.SEVERE, message, throwable);
    }
}
