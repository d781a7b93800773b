// Stand-in for the face-liveness engine's result structure (native library, not available here).
package com.dravelin.live.vl.sdk;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

@Structure.FieldOrder({"faceInspector", "liveStatus", "liveScore", "data", "width", "height"})
public class THIDFaceLiveResult extends Structure {
    public Inspector faceInspector;
    /** 0 wait, 1 live, 2 not live, 3 face bad, 4 action mutex, 5 flash bad, 6 step passed */
    public int liveStatus;
    public float liveScore;
    /** RGB of width * height * 3 bytes */
    public Pointer data;
    public int width;
    public int height;

    @Structure.FieldOrder({"faceType", "faceRect", "facePoint"})
    public static class Inspector extends Structure {
        public int faceType;
        public THIDFaceRect faceRect;
        public THIDFacePoint facePoint;
    }
}
