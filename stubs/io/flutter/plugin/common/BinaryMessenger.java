// Stand-in for the Flutter embedding's BinaryMessenger (the Flutter engine cannot run here):
// channels carry method calls as objects instead of encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets (or with null clears) the handler that receives the Dart side's calls on a channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from native code to the Dart side of a channel. */
    void send(String channel, MethodCall call);
}
