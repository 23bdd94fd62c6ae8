/*
 * Pairs a charset's canonical name with its display name; CharsetService builds one per JVM
 * charset, and Jackson serializes each through the getters.
 */
package com.zalberio.midev.spatialservermanager.charsets;

public class Charset
{
    String m_canonicalName;
    String m_displayName;

    public Charset(final String canonicalName, final String displayName)
    {
        m_canonicalName = canonicalName;
        m_displayName = displayName;
    }

    public String getCanonicalName()
    {
        return m_canonicalName;
    }

    public String getDisplayName()
    {
        return m_displayName;
    }
}
