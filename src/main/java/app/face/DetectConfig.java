/*
 * Plain holder of detection switches and limits with no logic; every int and boolean starts at 0
 * or false, so a fresh config turns each check off.
 */
package app.face;

/**
 * Detection settings. The first group is what the capture screen sets; detect.FaceDetector maps it
 * onto the second group, which applyConfig hands to the engine.
 */
public class DetectConfig {
    public int minFaceSize;
    public int maxFaceSize;
    public int frameRate;
    public int videoFrameRate;
    public int photoFrameRate;
    public int faceFrameRate;
    public boolean enableDebug;
    public boolean enableLiveness;
    public boolean enableAction;
    public boolean enableFaceLost;
    public boolean checkBlock;
    public boolean actionMutex;
    public boolean openLightLive;
    public boolean flashEnabled;
    /**
     * This and liveQualityThreshold both start at 0.65, the only fields with a value other than
     * zero or false.
     */
    public float liveScoreThreshold = 0.65f;

    public int minEyeDistance;
    public int maxEyeDistance;
    public int roiLeft;
    public int roiRight;
    public int roiTop;
    public int roiBottom;
    public boolean rejectMask;
    public boolean rejectOcclusion;
    public boolean rejectMouthOpen;
    public boolean rejectManyFace;
    public boolean rejectGlasses;
    public boolean lightGuardHook;
    /**
     * flash (screen light) mode of the Still step
     */
    public boolean actionMode;
    public boolean stableFrame;
    public float liveQualityThreshold = 0.65f;
}
