/*
 * Stand-in for the authentication server that login passes the Authorization header on to; that server is not
 * rebuilt here. Run it as: java stubs/authserver/AuthServerStandIn.java PORT USER:PASSWORD [USER:PASSWORD ...]
 * A GET on /authenticate answers 200 when its Basic Authorization header carries one of the pairs, else 401.
 */
package authserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

public final class AuthServerStandIn
{
    private AuthServerStandIn() {}

    public static void main(final String[] args) throws IOException
    {
        final Set<String> accepted = new HashSet<>();
        for (int i = 1; i < args.length; i++)
        {
            accepted.add("Basic " + Base64.getEncoder().encodeToString(args[i].getBytes(StandardCharsets.UTF_8)));
        }
        final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/authenticate", exchange -> {
            final boolean known = accepted.contains(exchange.getRequestHeaders().getFirst("Authorization"));
            exchange.sendResponseHeaders(known ? 200 : 401, -1);
            exchange.close();
        });
        server.start();
    }
}
