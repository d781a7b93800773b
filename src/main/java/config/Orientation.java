/*
 * The two directions an indicator's dots can be laid out in.
 */
package config;

public enum Orientation {
    HORIZONTAL, VERTICAL
}
