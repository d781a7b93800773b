/*
 * Holds no string ids, and the private constructor blocks any instances.
 */
package com.ali.flutter_ali_authentication_plugin;

public final class R$string {
  private R$string() {}
}
