// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

/**
 * The endpoints of one part of the app, registered with the stand-in server at its start through
 * StandInServer.on (exact path) and onPrefix. A route returns the "data" of a code-0 envelope, or
 * a Reply; Call gives it the request, the login (Call.login() refuses with code 4 when there is
 * none) and the Store.
 */
public interface Handler {

    void register(StandInServer server);
}
