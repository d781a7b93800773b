package store;

/** The state of one voice-assistant session, shared by its engine and transport parts. */
public class VaSession {
}
