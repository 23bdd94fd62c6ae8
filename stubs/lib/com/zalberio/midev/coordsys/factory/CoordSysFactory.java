// Stand-in for the maker's library class, written from its callers: coordinate systems by name through proj4j.
package com.zalberio.midev.coordsys.factory;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.util.DoubleRect;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.proj.Projection;

public class CoordSysFactory
{
    private static final CoordSysFactory DEFAULT_FACTORY = new CoordSysFactory();
    private static final int GRID_STEPS = 36;

    private final CRSFactory m_crsFactory = new CRSFactory();

    public static CoordSysFactory getDefaultCoordSysFactory()
    {
        return DEFAULT_FACTORY;
    }

    public CoordSys getCoordSys(final String srsName)
    {
        final Projection projection = m_crsFactory.createFromName(srsName).getProjection();
        final double minLon = projection.getMinLongitudeDegrees();
        final double minLat = projection.getMinLatitudeDegrees();
        final double maxLon = projection.getMaxLongitudeDegrees();
        final double maxLat = projection.getMaxLatitudeDegrees();
        if (projection.isGeographic())
        {
            return new GeographicCoordSys(new DoubleRect(minLon, minLat, maxLon, maxLat));
        }

        // the smallest rectangle around the projected points of a grid over the projection's limits
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        final ProjCoordinate projected = new ProjCoordinate();
        for (int i = 0; i <= GRID_STEPS; i++)
        {
            for (int j = 0; j <= GRID_STEPS; j++)
            {
                try
                {
                    projection.project(new ProjCoordinate(minLon + (maxLon - minLon) * i / GRID_STEPS,
                                                          minLat + (maxLat - minLat) * j / GRID_STEPS), projected);
                }
                catch (RuntimeException e)
                {
                    continue; // a point outside the projection's domain
                }
                if (Double.isFinite(projected.x) && Double.isFinite(projected.y))
                {
                    minX = Math.min(minX, projected.x);
                    minY = Math.min(minY, projected.y);
                    maxX = Math.max(maxX, projected.x);
                    maxY = Math.max(maxY, projected.y);
                }
            }
        }
        return new CoordSys(new DoubleRect(minX, minY, maxX, maxY));
    }
}
