/*
 * Serves GET /charsets as a JSON array of every charset the running JVM supports, each given by
 * canonical and display name. The list is built in full during the request and then handed to a
 * StreamingOutput, which writes it only when the JAX-RS runtime sends the body.
 */
package com.zalberio.midev.spatialservermanager.charsets;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalberio.midev.persistence.json.jackson.ObjectMapperFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

@Path("/charsets")
public class CharsetService
{
    private static final ObjectMapper JACKSON_OBJECT_MAPPER = ObjectMapperFactory.defaultInstance();
    private static final MediaType APPLICATION_JSON_TYPE_UTF8 = new MediaType("application", "json", "utf-8");

    /**
     * Returns a list of the known supported charsets.
     * @return      A list of the known supported charsets.
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getCharsets()
    {
        final List<Charset> charsets = new ArrayList<>();
        // availableCharsets returns a map sorted by canonical name, so the JSON array comes out in
        // that order.
        final SortedMap<String, java.nio.charset.Charset> map = java.nio.charset.Charset.availableCharsets();
        for (final java.nio.charset.Charset c : map.values())
        {
            charsets.add(new Charset(c.name(), c.displayName()));
        }
        // write runs later, when the container streams the entity, so the list must be finished
        // before this point.
        final Response.ResponseBuilder builder = Response.ok(new StreamingOutput() {

            @Override
            public void write(OutputStream outputStream)
                    throws IOException, WebApplicationException {
                JACKSON_OBJECT_MAPPER.writeValue(outputStream, charsets);
            }
        }, APPLICATION_JSON_TYPE_UTF8);

        return builder.build();
    }
}
