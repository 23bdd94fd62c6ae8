/*
 * Checks login credentials by passing the caller's Authorization header to a configured
 * authentication URL and mapping the status it returns. A 200 yields a random session-key cookie,
 * a 401 is passed through as-is, and anything else, or any I/O or URI error, becomes a logged 500.
 * logout clears that cookie. Both issue and clear the cookie under the same name and the root
 * path, so that logout overwrites the cookie login set.
 */
package com.zalberio.midev.spatialservermanager.userverification;

import com.zalberio.midev.logging.Logger;
import com.zalberio.midev.logging.LoggerFactory;
import com.zalberio.midev.spatialservermanager.ServiceConstants;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Path("/userverification")
public class UserVerification
{
    private static final Logger LOG = LoggerFactory.getLogger(UserVerification.class);
    /**
     * Either an absolute URL or a path resolved against the base URI of the incoming request.
     */
    private final String m_spectrumAuthenticateUrl;

    public UserVerification(final String spectrumAuthenticateUrl)
    {
        m_spectrumAuthenticateUrl = spectrumAuthenticateUrl;
    }

    /**
     * Responds ok if the user specified as part of the basic authentication credentials exists on Spectrum, unauthorized if not
     *
     * @param uriInfo       used to resolve a relative authentication url
     * @param authHeader    the Authorization header passed on to the authentication url
     * @return the login response, setting a session key cookie on success
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/login")
    public Response login(@Context UriInfo uriInfo, @HeaderParam(HttpHeaders.AUTHORIZATION) String authHeader)
    {
        try
        {
            final URL url;
            if (isAbsolute(m_spectrumAuthenticateUrl))
            {
                url = new URL(m_spectrumAuthenticateUrl);
            }
            else
            {
                // A relative value is appended directly to the base URI, and normalize collapses
                // segments such as ../ before the URL is built.
                final URI uri = new URI(uriInfo.getBaseUri() + m_spectrumAuthenticateUrl);
                url = uri.normalize().toURL();
            }

            final HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "application/json");
            // The header is forwarded unchanged; the endpoint decides whether the credentials are
            // valid.
            conn.setRequestProperty(HttpHeaders.AUTHORIZATION, authHeader);

            try
            {
                if (conn.getResponseCode() == HttpServletResponse.SC_OK)
                {
                    // The cookie value is a fresh random UUID on each success and is not stored
                    // here; Path=/ makes the browser send it to every path on the host.
                    return Response.ok("true", MediaType.APPLICATION_JSON)
                                   .header(HttpHeaders.SET_COOKIE, ServiceConstants.LOGIN_SESSION_KEY + "=" + UUID.randomUUID() + "; Path=/;")
                                   .build();
                }
                else if (conn.getResponseCode() == HttpServletResponse.SC_UNAUTHORIZED)
                {
                    return Response.status(Response.Status.UNAUTHORIZED).build();
                }
                else
                {
                    // Any status other than 200 or 401, such as 403 or 500 from the endpoint, is
                    // logged with its message and reported to the caller as 500.
                    LOG.error("Unexpected failure in authentication. Code:" + conn.getResponseCode() + " Msg:" + conn.getResponseMessage());
                    return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
                }
            }
            finally
            {
                // Runs after every branch, including the returns above and any IOException from
                // reading the status, so the connection is released in every case.
                conn.disconnect();
            }
        }
        catch (IOException e)
        {
            LOG.error("Unexpected failure in authentication.", e);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
        }
        catch (URISyntaxException e)
        {
            LOG.error("Unexpected failure in authentication.", e);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
        }
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/logout")
    public Response logout()
    {
        // remove session key cookie
        return Response.ok("true", MediaType.APPLICATION_JSON)
                       .header(HttpHeaders.SET_COOKIE, ServiceConstants.LOGIN_SESSION_KEY + "=deleted; Expires=Thu, 01-Jan-1970 00:00:01 GMT; Path=/; ")
                       .build();
    }

    /**
     * A prefix check on http that accepts both http and https; any other value is treated as
     * relative.
     */
    private static boolean isAbsolute(final String userManagementServiceUrl)
    {
        return userManagementServiceUrl.startsWith("http");
    }
}
