/*
 * Serves two JSON lookups for spatial reference system names given in the URL path. bounds returns
 * a coordinate system's bounding rectangle, along with whether a geographic system computed it.
 * isLatLonAxisOrder reports whether an EPSG code appears in the list of codes whose axes run
 * latitude first. Both uppercase the name, treat CRS:84 specially, and stream a Jackson ObjectNode
 * as the response body.
 */
package com.zalberio.midev.spatialservermanager.srs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.util.EpsgAxisOrderFileReader;
import com.zalberio.midev.persistence.json.jackson.ObjectMapperFactory;
import com.zalberio.midev.util.DoubleRect;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

@Path("/srs")
public class SrsService
{
    /**
     * Both collaborators are fetched once, when each service instance is created, and are reused
     * across its requests.
     */
    private CoordSysFactory coordSysFactory = CoordSysFactory.getDefaultCoordSysFactory();
    private List<String> epsgCodesWithLatLongAxisOrder = EpsgAxisOrderFileReader.getEpsgCodesWithLatLongAxisOrder();

    private static final String EPSG_PREFIX = "EPSG:";

    private static final ObjectMapper JACKSON_OBJECT_MAPPER = ObjectMapperFactory.defaultInstance();

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/bounds/{srsName}")
    public Response getBounds(@PathParam("srsName") String srsName)
    {
        // Uppercasing lets epsg:4326 and EPSG:4326 resolve to the same system.
        srsName = srsName.toUpperCase();
        if (srsName.equals("CRS:84"))
        {
            srsName = "EPSG:4326"; // CRS:84 bounds are looked up as EPSG:4326
        }

        final CoordSys coordSys = coordSysFactory.getCoordSys(srsName);
        final DoubleRect bbox = coordSys.getMBR();

        // The bounds go out as _minx, _miny, _maxx and _maxy, read from the system's MBR.
        final ObjectNode response = JACKSON_OBJECT_MAPPER.createObjectNode();
        response.put("_maxx", bbox.getMaxX());
        response.put("_maxy", bbox.getMaxY());
        response.put("_minx", bbox.getMinX());
        response.put("_miny", bbox.getMinY());

        // This is true only for a GeographicCoordSys that reports its MBR as calculated; any other
        // kind of system always gets false.
        response.put("calculated", coordSys instanceof GeographicCoordSys && ((GeographicCoordSys) coordSys).isMBRCalculated());

        // No media type is given here, so the @Produces application/json type applies, without a
        // charset parameter.
        final Response.ResponseBuilder builder = Response.ok(new StreamingOutput() {
            @Override
            public void write(OutputStream outputStream)
                    throws IOException, WebApplicationException {
                JACKSON_OBJECT_MAPPER.writeValue(outputStream, response);
            }
        });

        return builder.build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/isLatLonAxisOrder/{srsName}")
    public Response isLatLonAxisOrder(@PathParam("srsName") String srsName)
    {
        srsName = srsName.toUpperCase();
        final boolean latlonAxisOrder;
        // Without this branch, cutting off five characters would turn CRS:84 into 84, which would
        // then be looked up as a code; CRS:84 is defined with longitude first.
        if (srsName.equals("CRS:84")) // false positive when using substring to determine EPSG code
        {
            latlonAxisOrder = false;
        }
        else
        {
            // This expects names in the EPSG:<code> form and compares only the code, so EPSG:4326
            // is looked up as 4326.
            final String epsgCode = srsName.substring(EPSG_PREFIX.length());
            latlonAxisOrder = epsgCodesWithLatLongAxisOrder.contains(epsgCode);
        }
        final ObjectNode response = JACKSON_OBJECT_MAPPER.createObjectNode();
        response.put("latlonAxisOrder", latlonAxisOrder);

        final Response.ResponseBuilder builder = Response.ok(new StreamingOutput() {
            @Override
            public void write(final OutputStream outputStream)
                    throws IOException, WebApplicationException {
                JACKSON_OBJECT_MAPPER.writeValue(outputStream, response);
            }
        });

        return builder.build();
    }
}
