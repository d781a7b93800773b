/*
 * The kinds of animation an item can use: none, or drop.
 */
package animation;

public enum AnimationType {
    NONE, DROP
}
