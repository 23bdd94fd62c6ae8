// Stand-in for the maker's library class, written from its callers: a coordinate system with its bounds.
package com.zalberio.midev.coordsys;

import com.zalberio.midev.util.DoubleRect;

public class CoordSys
{
    private final DoubleRect m_mbr;

    public CoordSys(final DoubleRect mbr)
    {
        m_mbr = mbr;
    }

    public DoubleRect getMBR()
    {
        return m_mbr;
    }
}
