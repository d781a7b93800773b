// Stand-in for the Flutter embedding's MessageCodec: messages stay objects here, so it only names the type.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
