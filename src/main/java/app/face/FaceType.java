package app.face;

/**
 * Every value except HS_FACE_TYPE_NULL and HS_FACE_TYPE_VALID names a reason the face was
 * rejected.
 */
public enum FaceType {
    /*空*/
    HS_FACE_TYPE_NULL,
    /*有效人脸*/
    HS_FACE_TYPE_VALID,
    /*多张人脸*/
    HS_FACE_TYPE_MULTI,
    /*人脸离相机太近*/
    HS_FACE_TYPE_CLOSE,
    /*人脸离相机太远*/
    HS_FACE_TYPE_FAR,
    /*人脸位置超出有效区域*/
    HS_FACE_TYPE_OUTSIDE,
    /*人脸偏航角太大*/
    HS_FACE_TYPE_YAW,
    /*人脸俯仰角太大*/
    HS_FACE_TYPE_PITCH,
    /*人脸旋转角太大*/
    HS_FACE_TYPE_ROLL,
    /*人脸模糊质量差*/
    HS_FACE_TYPE_BLUR,
    /*人脸亮度暗或太亮*/
    HS_FACE_TYPE_LIGHT,
    /*人脸戴口罩*/
    HS_FACE_TYPE_MASK,
    /*人脸遮挡太大*/
    HS_FACE_TYPE_OCCLUSION,
    /*人脸戴墨镜*/
    HS_FACE_TYPE_GLASSES,
    /*人脸移动幅度太大*/
    HS_FACE_TYPE_MOVING,
    /*嘴巴张开太大*/
    HS_FACE_TYPE_MOUTH_OPEN,
    /*人眼闭的幅度太大*/
    HS_FACE_TYPE_EYES_CLOSE,
}
