package transport;

/** A response received for a session. */
public class TaResponse {
}
