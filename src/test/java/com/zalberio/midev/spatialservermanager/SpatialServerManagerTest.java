/*
 * Deploys src/main/webapp in Jetty on a free localhost port, starts an authentication server on
 * another port, and sends GET requests under rest/, checking status, JSON bodies and cookies from
 * the charset, locale, SRS and login/logout resources. start sets the shared static s_server and
 * s_rest once, before any test runs. get builds a connection with at most one header, and json
 * asserts status 200 before parsing the body.
 */
package com.zalberio.midev.spatialservermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import authserver.AuthServerStandIn;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalberio.midev.spatialservermanager.userverification.UserVerification;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Base64;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Deploys src/main/webapp as the container does and sends the jobs' requests. */
public class SpatialServerManagerTest
{
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static Server s_server;
    private static String s_rest;

    @BeforeClass
    public static void start() throws Exception
    {
        final int authPort = freePort();
        // AuthServerStandIn.main starts its HTTP server on authPort and returns, accepting only
        // the Basic credentials admin:secret.
        AuthServerStandIn.main(new String[] {String.valueOf(authPort), "admin:secret"});
        // Port 0 lets Jetty choose a free port, which getURI later reports.
        s_server = new Server(new InetSocketAddress("localhost", 0));
        final WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
        s_server.setHandler(webapp);
        s_server.start();
        // before the first request, which creates the application: point login at the stand-in started above
        webapp.getInitParams().put("spectrumAuthenticateUrl", "http://localhost:" + authPort + "/authenticate");
        s_rest = s_server.getURI() + "rest/";
    }

    @AfterClass
    public static void stop() throws Exception
    {
        s_server.stop();
    }

    @Test
    public void charsetsListsEveryJvmCharset() throws IOException
    {
        final JsonNode charsets = json(get("charsets"));
        // Expects one JSON entry per JVM charset, and the UTF-8 entry is matched as exact JSON
        // text.
        assertEquals(Charset.availableCharsets().size(), charsets.size());
        assertTrue(charsets.toString().contains("{\"canonicalName\":\"UTF-8\",\"displayName\":\"UTF-8\"}"));
    }

    @Test
    public void localePicksTheHighestWeightedSupportedResource() throws IOException
    {
        // fr-FR at weight 1.0 gives fr-fr for the ng resource and its language, fr, for the plain
        // one; in the second header, de at 0.8 beats en at 0.3.
        assertLocale("fr-FR,fr;q=0.9,en;q=0.5", "fr", "fr-fr");
        assertLocale("en;q=0.3,de;q=0.8", "de", "de");
    }

    @Test
    public void localeFallsBackToLanguageThenEnglish() throws IOException
    {
        // fr-CA keeps only its language, and zh-CN is served as is and lowercased for ng. pt-BR
        // and a missing header both fall back to en; get omits the header when its value is null.
        assertLocale("fr-CA", "fr", "fr");
        assertLocale("zh-CN", "zh-CN", "zh-cn");
        assertLocale("pt-BR", "en", "en");
        assertLocale(null, "en", "en");
    }

    @Test
    public void srsBounds() throws IOException
    {
        final JsonNode mercator = json(get("srs/bounds/EPSG:3857"));
        // EPSG:3857 must be within 0.01 of plus or minus 20037508.34 and not calculated.
        // Lower-case crs:84 must give the whole-world degree rectangle as exact JSON text, so
        // field order counts.
        assertEquals(-20037508.34, mercator.get("_minx").asDouble(), 0.01);
        assertEquals(20037508.34, mercator.get("_maxx").asDouble(), 0.01);
        assertEquals(false, mercator.get("calculated").asBoolean());
        assertEquals("{\"_maxx\":180.0,\"_maxy\":90.0,\"_minx\":-180.0,\"_miny\":-90.0,\"calculated\":true}",
                     json(get("srs/bounds/crs:84")).toString());
    }

    @Test
    public void srsAxisOrder() throws IOException
    {
        assertEquals(true, json(get("srs/isLatLonAxisOrder/EPSG:4326")).get("latlonAxisOrder").asBoolean());
        assertEquals(false, json(get("srs/isLatLonAxisOrder/EPSG:3857")).get("latlonAxisOrder").asBoolean());
        assertEquals(false, json(get("srs/isLatLonAxisOrder/CRS:84")).get("latlonAxisOrder").asBoolean());
    }

    @Test
    public void loginAsksTheAuthenticationServer() throws IOException
    {
        final HttpURLConnection login = get("userverification/login", "Authorization", basic("admin:secret"));
        assertEquals("true", json(login).toString());
        // The session key must be 36 characters of lowercase hex and dashes, with the root path.
        assertTrue(login.getHeaderField("Set-Cookie").matches("SessionKey=[0-9a-f-]{36}; Path=/;"));
    }

    @Test
    public void loginRefusedOrFailed() throws IOException
    {
        final HttpURLConnection refused = get("userverification/login", "Authorization", basic("admin:wrong"));
        assertEquals(401, refused.getResponseCode());
        assertNull(refused.getHeaderField("Set-Cookie"));
        // A request with no Authorization header is also answered with 401.
        assertEquals(401, get("userverification/login").getResponseCode());

        // freePort's socket is already closed, so nothing listens here, and a direct login call
        // with a null first argument must answer 500.
        final String unreachable = "http://localhost:" + freePort() + "/authenticate";
        assertEquals(500, new UserVerification(unreachable).login(null, basic("admin:secret")).getStatus());
    }

    @Test
    public void logoutDeletesTheSessionCookie() throws IOException
    {
        final HttpURLConnection logout = get("userverification/logout");
        assertEquals("true", json(logout).toString());
        // The cookie is deleted by the value deleted and an expiry at the Unix epoch.
        assertTrue(logout.getHeaderField("Set-Cookie").startsWith("SessionKey=deleted; Expires=Thu, 01-Jan-1970"));
    }

    private static void assertLocale(final String acceptLanguage, final String resource, final String ngResource)
            throws IOException
    {
        final JsonNode locale = json(get("locale", "Accept-Language", acceptLanguage));
        assertEquals(resource, locale.get("useResource").asText());
        assertEquals(ngResource, locale.get("useNgResource").asText());
    }

    private static HttpURLConnection get(final String path, final String... header) throws IOException
    {
        final HttpURLConnection conn = (HttpURLConnection) new URL(s_rest + path).openConnection();
        // header is one name and value, and a null value sends the request without that header.
        if (header.length > 0 && header[1] != null)
        {
            conn.setRequestProperty(header[0], header[1]);
        }
        return conn;
    }

    private static JsonNode json(final HttpURLConnection conn) throws IOException
    {
        // Reading the status sends the request, so a non-200 answer fails the test before the body
        // is parsed.
        assertEquals(200, conn.getResponseCode());
        return MAPPER.readTree(conn.getInputStream());
    }

    private static String basic(final String credentials)
    {
        return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes());
    }

    private static int freePort() throws IOException
    {
        // Port 0 makes the OS assign a free port, and the socket is closed again on return.
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }
}
