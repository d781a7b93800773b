package app.face;

/**
 * 活体检测状态
 */
public enum LiveState {
    /**
     * State delivered with each FaceResult through onFaceResult.
     */
    Wait,/*等待*/
    Live,/*活*/
    NotLive,/*非活*/
    FaceBad,/*脸的位置,模糊,偏航,亮度负面,等等*/
    FlashBad, /*灯光变换出现异常*/
    SysError,/*系统错误*/
}
