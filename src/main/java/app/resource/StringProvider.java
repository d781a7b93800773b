/*
 * One-method contract; where the strings come from is up to implementations.
 */
package app.resource;

/** Looks up a string by key, giving the default when there is none. */
public interface StringProvider {
    String lookupString(String key, String def);
}
