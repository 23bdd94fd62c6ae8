// Stand-in for the maker's library class, written from its callers.
package com.zalberio.midev.coordsys;

import com.zalberio.midev.util.DoubleRect;

public class GeographicCoordSys extends CoordSys
{
    public GeographicCoordSys(final DoubleRect mbr)
    {
        super(mbr);
    }

    /** The stand-in's factory always computes a geographic system's bounds from its limits. */
    public boolean isMBRCalculated()
    {
        return true;
    }
}
