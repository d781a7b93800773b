package app.face;

import com.dravelin.live.vl.sdk.THIDLiveDetectLibrary;

public class YuvConverter {
    /**
     * 图像方向调整
     *
     * @param in 图像数据输入
     * @param w 图像宽
     * @param h 图像高
     * @param rotation 旋转角度 可选{90, 180, 270}
     * @param mirror 是否镜像,角度的90度和270度有镜像功能
     */
    public static void rotateYuv420sp(byte[] in, int w, int h, int rotation, boolean mirror){
        // Rotates in place. Rotations other than 90, 180 and 270, including 0, leave the buffer
        // unchanged, and mirror applies only at 90 and 270.
        if(rotation == 180){
            THIDLiveDetectLibrary.INSTANCE.yuv420spFlip(in, w, h);
        }else if(rotation == 90 || rotation == 270) {
            THIDLiveDetectLibrary.INSTANCE.yuv420spRotate(in, w, h, rotation, mirror ? 1 : 0);
        }
    }

    /**
     * 将YUV420SP图像调整方向后转换为RGB
     *
     * @param in 输入图像数据
     * @param out 转换后RGB数据
     * @param w 图像宽度
     * @param h 图像高度
     * @param rotation 旋转角度 可选{90, 180, 270}
     * @param mirror 是否镜像,角度的90度和270度有镜像功能
     */
    public static void convertYuvToRgb(byte[] in, byte[] out, int w, int h, int rotation, boolean mirror){
        // Rotates in place, so the caller's buffer is changed too.
        if(rotation == 180){
            THIDLiveDetectLibrary.INSTANCE.yuv420spFlip(in, w, h);
        }else if(rotation == 90 || rotation == 270) {
            // A 90 or 270 turn leaves a frame h wide and w tall, e.g. 640x480 becomes 480x640.
            THIDLiveDetectLibrary.INSTANCE.yuv420spRotate(in, w, h, rotation, mirror ? 1 : 0);
            //宽高的交换
            THIDLiveDetectLibrary.INSTANCE.yuv420sp2rgb(in, out, h, w);
            return;
        }
        THIDLiveDetectLibrary.INSTANCE.yuv420sp2rgb(in, out, w, h);
    }
}
