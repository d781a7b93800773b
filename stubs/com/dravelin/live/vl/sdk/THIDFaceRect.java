// Stand-in for the face-liveness engine's face box structure (native library, not available here).
package com.dravelin.live.vl.sdk;

import com.sun.jna.Structure;

@Structure.FieldOrder({"x", "y", "width", "height"})
public class THIDFaceRect extends Structure {
    public float x;
    public float y;
    public float width;
    public float height;
}
