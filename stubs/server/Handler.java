package server;

/**
 * The endpoints of one part of the app, registered with the stand-in server at its start.
 */
public interface Handler {

    void register(StandInServer server);
}
