/*
 * Runs face liveness checks on camera frames through a native detection library and reports the
 * results to a LivenessListener. The constructor unpacks model files from assets, initializes the
 * library and starts a background detect thread that stays disabled until startDetect enables it;
 * applyConfig sets detection limits and modes. Frames pushed through feedFrame are picked up by
 * the thread, converted to RGB, and run through single-frame or action-based detection. Results
 * travel as Messages to a main-looper Handler whose handleMessage forwards them to the listener.
 * release resets, stops and joins the thread, then destroys the library.
 */
package app.face;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.dravelin.live.vl.sdk.THIDFaceLiveResult;
import com.dravelin.live.vl.sdk.THIDFacePoint;
import com.dravelin.live.vl.sdk.THIDFaceRect;
import com.dravelin.live.vl.sdk.THIDLiveDetectLibrary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceLiveDetector
  implements Handler.Callback
{
  private static final String TAG = FaceLiveDetector.class.getSimpleName();
  /**
   * Read only on the main thread in handleMessage; set by startDetect and cleared by reset.
   */
  private LivenessListener listener = null;
  private Handler handler = null;
  private boolean initialized = false;
  private DetectThread detectThread = null;
  /**
   * Volatile because the detect thread polls it in run while other threads clear it in stopThread.
   */
  private volatile boolean running = false;
  /**
   * Set by startDetect when a non-empty action list is given; together with actionMode it decides
   * whether run uses detectFrame or detectSingle.
   */
  private boolean hasActions = false;
  /**
   * actionMode and stableFrame change only in applyConfig, and only when a config object is
   * passed.
   */
  private boolean actionMode = false;
  private boolean stableFrame = false;
  /**
   * randomKey and customKey are read by buildPayload when it wraps a signed image.
   */
  private String randomKey = null;
  private String customKey = null;

  /**
   * Leaves initialized false and creates no thread, so feedFrame ignores every frame on an
   * instance built this way.
   */
  protected FaceLiveDetector()
  {
  }

  /**
   * Steps run in a fixed order: assets are copied, the device and key are checked, the library is
   * configured and initialized, and only then are the random key, handler and thread created. Any
   * failure throws before the thread exists.
   */
  public FaceLiveDetector(Context context, String licKey, String customKey)
    throws LivenessException
  {
    Log.i(TAG, "SDKInfo = android-D20240828-V4.1.0");
    // copy model data out of the assets
    String dataDir = context.getFilesDir().getAbsolutePath() + File.separator + "HSFaceData";
    try {
      // Any error here, including the LivenessException that copyAssets throws for a missing asset
      // folder, is replaced by a single storage message.
      copyAssets(context, "HSFaceData", dataDir);
    } catch (Exception e) {
      throw new LivenessException("copy models failed, please check storage cache");
    }
    // initialize sdk
    if (!EnvironmentChecker.isSafeDevice()) {
      throw new LivenessException("the device is unsafe");
    }
    // A null customKey passes; any non-ASCII character, such as 'é', fails with code 1.
    if ((customKey != null) && (!isAscii(customKey))) {
      throw new LivenessException(1);
    }
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    // The log path comes from default shared preferences under a fixed key; when it is unset, null
    // is passed to the library as is.
    String filePath = sp.getString("HSFaceLiveLogPath", null);
    THIDLiveDetectLibrary hsliveDetect = THIDLiveDetectLibrary.INSTANCE;
    hsliveDetect.setLiveConfig("debug_log_path", filePath);//set log file's path.
    hsliveDetect.setLiveConfig("release_date", "20240828");
    hsliveDetect.setLiveConfig("target_platform", "android");
    // A nonzero init code is thrown as LivenessException(code), so initialized stays false and no
    // thread starts.
    int code = hsliveDetect.liveInit(dataDir, licKey, "HISPLIVE");
    Log.i(TAG, "liveInit = " + code);
    if (code != 0) {
      throw new LivenessException(code);
    }
    initialized = true;
    // A customKey equal to the literal passed to liveInit is not stored, so buildPayload will not
    // wrap the signed image for it; a null customKey also leaves the field null.
    if( !"HISPLIVE".equals(customKey)) {
      this.customKey = customKey;
    }
    // Done after liveInit because generateRandomKey calls into the library.
    randomKey = generateRandomKey();
    // Binding to the main looper makes every listener callback run on the main thread, whichever
    // thread posts the message.
    handler = new Handler(Looper.getMainLooper(), this);
    // startThread leaves the thread disabled, so frames are dropped until startDetect runs.
    startThread();
  }

  /**
   * map the sdk's action state code to ActionState
   */
  private ActionState toActionState(int action_state){
    // Codes 1 to 3 map to pass, mutex and timeout; 0 and any other value fall through to
    // ActionWait.
    if (action_state == 1) {
      return ActionState.ActionPass;
    } else if (action_state == 2) {
      return ActionState.ActionMutex;
    } else if (action_state == 3) {
      return ActionState.ActionTimeout;
    } else {
      return ActionState.ActionWait;
    }
  }

  /**
   * copy assets data into dataDir, skipping files that already exist
   */
  private void copyAssets(Context context, String assetsDir, String dataDir) throws IOException, LivenessException
  {
    // A null or empty listing means the folder is missing from the assets, which is reported as a
    // LivenessException.
    String[] files = context.getAssets().list(assetsDir);
    if ((files == null) || (files.length <= 0)) {
      throw new LivenessException("can not find assets file");
    }
    File dataDirFile = new File(dataDir);
    if (!dataDirFile.exists()) {
      dataDirFile.mkdirs();
    }
    for (String file : files) {
      File target = new File(dataDir + File.separator + file);
      // try-with-resources closes both streams even when a read or write throws; the IOException
      // then propagates to the constructor.
      if (!target.exists()) {
        try (InputStream inputStream = context.getAssets().open(assetsDir + File.separator + file);
             FileOutputStream fileOutputStream = new FileOutputStream(target)) {
          // Copies in 1 KB chunks, writing only the len bytes each read returned, so the final
          // partial chunk is not padded.
          byte[] buffer = new byte[1024];
          int len;
          while ((len = inputStream.read(buffer)) != -1) {
            fileOutputStream.write(buffer, 0, len);
          }
          fileOutputStream.flush();
        }
      }
    }
  }

  /**
   * check string if ascii
   */
  private boolean isAscii(String value)
  {
    for (int i = 0; i < value.length(); i++) {
      // The mask keeps every bit above the low seven, so it is nonzero for any char of 128 or
      // more: 'A' (65) passes and 'é' (233) fails.
      if ((value.charAt(i) & 0xFFFFFF80) != 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * Clearing running first makes the loop exit after its current pass; interrupt cuts a pending
   * sleep short, and join waits until run has returned.
   */
  private void stopThread()
  {
    running = false;
    try {
      DetectThread t = detectThread;
      // The field is nulled before the join, so feedFrame stops handing frames to the thread while
      // it winds down.
      detectThread = null;
      if (t != null) {
        t.interrupt();
        t.join();
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * start detect thread
   */
  private void startThread()
  {
    // running must be true before start, or run would see it false and exit at once.
    running = true;
    detectThread = new DetectThread();
    detectThread.setEnabled(false);
    detectThread.start();
  }


  /**
   * generate random key
   */
  private String generateRandomKey()
  {
    byte[] keyUuid = new byte[16];
    // The library fills all 16 bytes; the loop below then turns each into one char.
    THIDLiveDetectLibrary.INSTANCE.getRandomKey(keyUuid, keyUuid.length);
    // Each byte becomes one ASCII char, so the key stays 16 chars of 16 UTF-8 bytes.
    char[] key = new char[keyUuid.length];
    for (int i = 0; i < key.length; i++) {
      // Masking with 0x7F keeps the low seven bits, so a byte of 0xC5 (-59) becomes 0x45.
      key[i] = (char) (keyUuid[i] & 0x7F);
    }
    return new String(key);
  }

  /**
   * map the sdk's live status code to LiveState
   */
  private LiveState toLiveState(int liveStatus){
    // Codes 1 to 5 map to their states; 0 and any unknown code give Wait.
    if (liveStatus == 1) {
      return LiveState.Live;
    } else if (liveStatus == 2) {
      return LiveState.NotLive;
    } else if (liveStatus == 3) {
      return LiveState.FaceBad;
    } else if (liveStatus == 4) {
      return LiveState.FlashBad;
    } else if (liveStatus == 5) {
      return LiveState.SysError;
    } else {
      return LiveState.Wait;
    }
  }

  /**
   * sdk version
   */
  public static String getVersion() {
    // A fixed string, returned without asking the library.
    return "4.1.0";
  }

  /**
   * drop the listener and stop detecting
   */
  public void reset() {
    // With the listener gone, messages the thread already posted are dropped in handleMessage; the
    // thread keeps running but ignores new frames.
    this.listener = null;
    THIDLiveDetectLibrary.INSTANCE.liveReset();
    if (detectThread != null) {
      detectThread.setEnabled(false);
    }
  }

  /**
   * release sdk
   */
  public void release() {
    // stopThread joins the thread before liveDestroy, so the thread's last library call has
    // returned before the library is destroyed.
    reset();
    stopThread();
    THIDLiveDetectLibrary.INSTANCE.liveDestroy();
  }

  /**
   * accept sdk's live result
   */
  @Override
  public boolean handleMessage(Message msg) {
    // what selects the event: 1 face result, 2 action start, 3 action state, 4 light change. arg1
    // is decoded by toLiveState or toActionState, and the listener is checked per branch because
    // reset can clear it at any time.
    if (msg.what == 1) {
      FaceResult face = (FaceResult)msg.obj;
      LiveState state = toLiveState(msg.arg1);
      if (listener != null) {
        listener.onFaceResult(face, state);
      }
    } else {
      if (msg.what == 2) {
        LivenessAction action = (LivenessAction)msg.obj;
        if (listener != null) {
          listener.onActionStart(action);
        }
      } else if (msg.what == 3) {
        LivenessAction action = (LivenessAction)msg.obj;
        ActionState state = toActionState(msg.arg1);
        if (listener != null) {
          listener.onActionState(action, state);
        }
      } else if (msg.what == 4) {
        LightColor flashColor = (LightColor)msg.obj;
        if (listener != null) {
          listener.onLightChanged(flashColor);
        }
      }
    }
    // Returning false lets the Handler run its own handleMessage after this callback.
    return false;
  }

  /**
   * start detecting with the given actions; the action list must contain Still
   */
  public void startDetect(ArrayList<ActionConfig> configs, LivenessListener listener) throws LivenessException {
    // Validation runs only for a non-empty list; null or empty skips it, and setActions later
    // substitutes a single Still action.
    if (configs != null && configs.size() != 0) {
      hasActions = true;
      boolean hasStill = false;
      for (int i = 0; i < configs.size(); i++) {
        LivenessAction action = configs.get(i).action;
        // Idle is rejected because toActionType returns it as the fallback for unknown codes.
        if (action == LivenessAction.Idle) {
          throw new LivenessException("sdk not support action: " + LivenessAction.Idle);
        }
        if (action == LivenessAction.Still) {
          hasStill = true;
        }
      }
      if (!hasStill) {
        throw new LivenessException("you should set action " + LivenessAction.Still);
      }
    }
    this.listener = listener;
    // The library is reset before the thread is re-enabled, so a new session does not continue
    // state from the last one.
    THIDLiveDetectLibrary.INSTANCE.liveReset();
    DetectThread thread = detectThread;
    if (thread != null) {
      // Actions and the flash sequence are set before setEnabled(true), so the thread starts with
      // both in place; setEnabled also clears the error count.
      thread.setActions(configs);
      detectThread.initFlashSequence();
      detectThread.setEnabled(true);
    }
  }

  /**
   * Consumes the latest submitted frame in a polling loop and drives the action and flash state
   * machine. actionState holds 10 before the first action, 0 during the gap between actions, 11
   * after the last one, and otherwise the ordinal of the running action.
   */
  private class DetectThread extends Thread
  {
    /**
     * actionIndex starts at -1 and points into actions; targetAction is the ordinal of the next
     * action while actionState is 0.
     */
    private int actionIndex;
    private int actionState;
    private int targetAction;
    private long actionStartTime;
    /**
     * flashIndex starts at -1 and walks flashSequence; a flashColor of 0 means the next frame
     * should advance to the next color.
     */
    private int[] flashSequence;
    private int flashIndex;
    private int flashColor;
    /**
     * Counts nonzero returns from liveDetectFrame; cleared only by setEnabled.
     */
    private int errorCount;
    private final FrameData frameBuffer = new FrameData();
    /**
     * A single flag, not a queue: frames submitted before the thread takes the pending one are not
     * counted separately.
     */
    private volatile boolean frameReady = false;
    private volatile boolean enabled = false;
    private final ArrayList<ActionConfig> actions = new ArrayList<ActionConfig>(0);
    /**
     * Written just before buildPayload in both detect methods, because buildPayload reads them
     * rather than taking them as arguments.
     */
    private JSONObject faceInfoObj;
    private JSONObject facePointsObj;

    /**
     * map the flash color code to LightColor
     */
    private LightColor toFlashColor(int colorCode){
      // Codes 1 to 4 map to white, red, green and blue; 0 and anything else give LightNone.
      if (colorCode == 1) {
        return LightColor.LightWhite;
      } else if (colorCode == 2) {
        return LightColor.LightRed;
      } else if (colorCode == 3) {
        return LightColor.LightGreen;
      } else if (colorCode == 4) {
        return LightColor.LightBlue;
      } else {
        return LightColor.LightNone;
      }
    }


    /**
     * single frame detect without actions
     *
     * @param data rgb data
     * @param width
     * @param height
     */
    private void detectSingle(byte[] data, int width, int height) {
      // Status 0 reports Wait, 1 and 2 report Live or NotLive with a score and a signed image, and
      // any other status returns without posting. The signed image here is built from the input
      // frame itself.
      THIDFaceLiveResult liveRet = new THIDFaceLiveResult();
      FaceResult faceRet = new FaceResult();
      THIDLiveDetectLibrary hsliveDetect = THIDLiveDetectLibrary.INSTANCE;
      hsliveDetect.liveDetectSingle(data, width, height, liveRet);

      //faceRet
      faceRet.faceType = toFaceType(liveRet.faceInspector.faceType);
      faceRet.x = liveRet.faceInspector.faceRect.x;
      faceRet.y = liveRet.faceInspector.faceRect.y;
      faceRet.width = liveRet.faceInspector.faceRect.width;
      faceRet.height = liveRet.faceInspector.faceRect.height;
      faceRet.faceImage = toBitmap(data, width, height);

      Message msg;
      LiveState state;
      if (liveRet.liveStatus == 0) {
        msg = handler.obtainMessage();
        msg.obj = faceRet;
        msg.what = 1;
        state = LiveState.Wait;
      } else if (liveRet.liveStatus == 1) {
        // Resetting after a final verdict starts the next frame on a fresh round.
        hsliveDetect.liveReset();
        faceRet.score = liveRet.liveScore;
        Bitmap image = toBitmap(data, width, height);

        //face rect
        faceInfoObj = rectToJson(liveRet.faceInspector.faceRect);
        //face points
        facePointsObj = pointsToJson(liveRet.faceInspector.facePoint);

        //signed image data
        faceRet.imageData = buildPayload(image);

        msg = handler.obtainMessage();
        msg.obj = faceRet;
        msg.what = 1;
        state = LiveState.Live;
      } else if (liveRet.liveStatus == 2) {
        hsliveDetect.liveReset();
        faceRet.score = liveRet.liveScore;
        Bitmap image = toBitmap(data, width, height);

        //face rect
        faceInfoObj = rectToJson(liveRet.faceInspector.faceRect);
        //face points
        facePointsObj = pointsToJson(liveRet.faceInspector.facePoint);

        //signed image data
        faceRet.imageData = buildPayload(image);
        msg = handler.obtainMessage();
        msg.obj = faceRet;
        msg.what = 1;
        state = LiveState.NotLive;
      } else {
        return;
      }
      // arg1 is filled once after the branch, because each branch only picks the state.
      msg.arg1 = state.ordinal();
      handler.sendMessage(msg);
    }

    /**
     * rgb to ARGB_8888 bitmap
     */
    private Bitmap toBitmap(byte[] data, int width, int height) {
      // A zero or negative size yields null, so faceImage may be null.
      if ((width <= 0) || (height <= 0)) {
        return null;
      }
      byte[] rgba = new byte[data.length * 4];
      // Each 3-byte pixel becomes 4 bytes with the fourth set to -1 (0xFF); pixel bytes 10, 20, 30
      // become 10, 20, 30, 255.
      for (int i = 0; i < data.length / 3; i++) {
        rgba[(i * 4 + 0)] = data[(i * 3)];
        rgba[(i * 4 + 1)] = data[(i * 3 + 1)];
        rgba[(i * 4 + 2)] = data[(i * 3 + 2)];
        rgba[(i * 4 + 3)] = -1;
      }
      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgba));
      return bitmap;
    }

    /**
     * shuffle the digits of seqStr and return the first times of them
     */
    private String randomSequence(String seqStr, int times) {
      // Returns an empty string when parseDigits gives null, that is, for a null or empty seqStr.
      StringBuilder buf = new StringBuilder();
      int[] flashes = parseDigits(seqStr);
      if (flashes == null) {
        return buf.toString();
      }
      Random random = new Random();
      // Fisher–Yates shuffle: each pass swaps position i with a random position from 0 to i, so
      // every ordering of the digits is equally likely.
      for (int i = flashes.length - 1; i >= 0; i--) {
        int index = random.nextInt(i + 1);
        int temp = flashes[index];
        flashes[index] = flashes[i];
        flashes[i] = temp;
      }
      int[] s = new int[times];
      // times must not exceed the digit count, or arraycopy throws IndexOutOfBoundsException; with
      // "234" and 3, the result is a permutation such as "342".
      System.arraycopy(flashes, 0, s, 0, s.length);
      for (int i = 0; i < times; i++) {
        buf.append(s[i]);
      }
      return buf.toString();
    }


    /**
     * face points as json
     */
    private JSONObject pointsToJson(THIDFacePoint pts ){
      JSONObject retObj = new JSONObject();
      try {
        // Each coordinate is cast to int before it goes into the JSON.
        retObj.put("left_eye_x",(int) pts.left_eye.x);
        retObj.put("left_eye_y",(int) pts.left_eye.y);
        retObj.put("right_eye_x",(int) pts.right_eye.x);
        retObj.put("right_eye_y",(int) pts.right_eye.y);
        retObj.put("nose_tip_x",(int) pts.nose_tip.x);
        retObj.put("nose_tip_y",(int) pts.nose_tip.y);
        retObj.put("mouth_left_x",(int) pts.left_mouth.x);
        retObj.put("mouth_left_y",(int) pts.left_mouth.y);
        retObj.put("mouth_right_x",(int) pts.right_mouth.x);
        retObj.put("mouth_right_y",(int) pts.right_mouth.y);
        retObj.put("mouth_top_x",(int) pts.top_mouth.x);
        retObj.put("mouth_top_y",(int) pts.top_mouth.y);
        retObj.put("mouth_bottom_x",(int) pts.bottom_mouth.x);
        retObj.put("mouth_bottom_y",(int) pts.bottom_mouth.y);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return retObj;
    }


    /**
     * face rect as json
     */
    private JSONObject rectToJson(THIDFaceRect rect){
        // Same pattern as pointsToJson: rect fields cast to int, with the partial object returned
        // on error.
        JSONObject retObj = new JSONObject();
        try {
          retObj.put("x",(int) rect.x);
          retObj.put("y",(int) rect.y);
          retObj.put("width",(int) rect.width);
          retObj.put("height",(int) rect.height);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        return retObj;
    }


    /**
     * map the action code to LivenessAction
     */
    private LivenessAction toActionType(int actionType) {
      // Codes 1 to 9 map to actions; any other value gives Idle.
      if (actionType == 1) {
        return LivenessAction.Still;
      } else if (actionType == 2) {
        return LivenessAction.Nod;
      } else if (actionType == 3) {
        return LivenessAction.Shake;
      } else if (actionType == 4) {
        return LivenessAction.Blink;
      } else if (actionType == 5) {
        return LivenessAction.OpenMouth;
      } else if (actionType == 6) {
        return LivenessAction.LookUp;
      } else if (actionType == 7) {
        return LivenessAction.LookDown;
      } else if (actionType == 8) {
        return LivenessAction.LookLeft;
      } else if (actionType == 9) {
        return LivenessAction.LookRight;
      } else {
        return LivenessAction.Idle;
      }
    }

    /**
     * advance the action / flash state machine after a detected frame
     * and report action start, pass, mutex and timeout
     */
    private void updateAction(int liveStatus, FaceType faceType)
    {
      // now is taken once, so every timeout check in this call compares against the same instant.
      long now = System.currentTimeMillis();
      Message msg;
      // The flash branches below run only in actionMode while actionState is 1; every other case
      // goes through the plain action steps.
      if ((!FaceLiveDetector.this.actionMode) || (this.actionState != 1)) {
        int timeout;
        // Gap state: the next action starts only after its interval (default 1000 ms) has passed
        // with a valid face in the frame. With an interval of 1000 and a start time of t, a valid
        // frame at t+1200 advances.
        if (this.actionState == 0) {
          timeout = getActionInterval(this.targetAction);
          if ((faceType == FaceType.HS_FACE_TYPE_VALID) &&
                  (now - this.actionStartTime > timeout))
          {
            this.actionIndex += 1;
            if (this.actionIndex < this.actions.size()) {
              this.actionState = this.actions.get(this.actionIndex).action.ordinal();
              this.actionStartTime = System.currentTimeMillis();
              msg = handler.obtainMessage();
              msg.what = 2;
              msg.obj = toActionType(this.actionState);
              msg.arg1 = ActionState.ActionWait.ordinal();
              handler.sendMessage(msg);
            }
          }
        } else if (this.actionState == 10) {
          if (liveStatus == 6) {
            this.actionIndex += 1;
            if (this.actionIndex < this.actions.size()) {
              this.actionState = this.actions.get(this.actionIndex).action.ordinal();
              this.actionStartTime = System.currentTimeMillis();
              msg = handler.obtainMessage();
              msg.what = 2;
              msg.obj = toActionType(this.actionState);
              msg.arg1 = ActionState.ActionWait.ordinal();
              handler.sendMessage(msg);
            }
          }
        } else {
          // State 11 means all actions passed, so nothing further is posted.
          if (this.actionState != 11)
          {
            timeout = getActionTimeout(this.actionState);
            // The action's timeout (default 8000 ms) counts from actionStartTime, which is set
            // when the action starts.
            if (now - this.actionStartTime <= timeout) {
              if (liveStatus == 6) {
                msg = handler.obtainMessage();
                msg.what = 3;
                msg.obj = toActionType(this.actionState);
                msg.arg1 = ActionState.ActionPass.ordinal();
                handler.sendMessage(msg);
                // These two checks are exclusive: a non-last action moves to the gap state with
                // the next action as target, while the last one moves to state 11.
                if (this.actionIndex < this.actions.size() - 1) {
                  this.actionState = 0;
                  this.targetAction = this.actions.get(this.actionIndex + 1).action.ordinal();
                  this.actionStartTime = System.currentTimeMillis();
                }
                if (this.actionIndex == this.actions.size() - 1) {
                  this.actionState = 11;
                  this.targetAction = 11;
                  this.actionStartTime = System.currentTimeMillis();
                }
              } else if (liveStatus == 4) {
                msg = handler.obtainMessage();
                msg.what = 3;
                msg.obj = toActionType(this.actionState);
                msg.arg1 = ActionState.ActionMutex.ordinal();
                handler.sendMessage(msg);
              }
            } else {
              // The state is not changed on timeout, so the timeout event repeats on every later
              // frame until the session is reset.
              msg = handler.obtainMessage();
              msg.what = 3;
              msg.obj = toActionType(this.actionState);
              msg.arg1 = ActionState.ActionTimeout.ordinal();
              handler.sendMessage(msg);
            }
          }
        }
      } else if (this.flashColor == 0) {
        // Advances to the next color, tells the library which color is showing, and posts a light
        // change. With a sequence of [1,3,4,2], the first call sets color 1 at index 0.
        this.flashIndex += 1;
        if (this.flashIndex < this.flashSequence.length) {
          this.flashColor = this.flashSequence[this.flashIndex];
          THIDLiveDetectLibrary.INSTANCE.setFlashColor(this.flashColor);
          msg = handler.obtainMessage();
          msg.what = 4;
          msg.obj = toFlashColor(this.flashColor);
          handler.sendMessage(msg);
        }
      } else {
        // All colors share the action's single timeout, measured from when the action started, not
        // from each color change.
        int timeout = getActionTimeout(this.actionState);
        if (now - this.actionStartTime <= timeout) {
          if (liveStatus == 6) {
            if (this.flashIndex < this.flashSequence.length - 1) {
              // Clearing flashColor makes the next frame take the branch above and show the next
              // color.
              this.flashColor = 0;
            }
            // Only a confirmation on the last color counts as passing the whole action.
            if (this.flashIndex == this.flashSequence.length - 1) {
              msg = handler.obtainMessage();
              msg.what = 3;
              msg.obj = toActionType(this.actionState);
              msg.arg1 = ActionState.ActionPass.ordinal();
              handler.sendMessage(msg);
              if (this.actionIndex < this.actions.size() - 1) {
                this.actionState = 0;
                this.targetAction = this.actions.get(this.actionIndex + 1).action.ordinal();
                this.actionStartTime = System.currentTimeMillis();
              }
              if (this.actionIndex == this.actions.size() - 1) {
                this.actionState = 11;
                this.targetAction = 11;
                this.actionStartTime = System.currentTimeMillis();
              }
            }
          }
        } else {
          msg = handler.obtainMessage();
          msg.what = 3;
          msg.obj = toActionType(this.actionState);
          msg.arg1 = ActionState.ActionTimeout.ordinal();
          handler.sendMessage(msg);
        }
      }
    }

    /**
     * face bitmap sign data
     */
    private byte[] buildPayload(Bitmap image){
      // Bundles a fixed version string with the rect and points last stored by the detect methods,
      // then hands it to ImageSigner together with the image.
      JSONObject payload = new JSONObject();
      try {
          payload.put("sdkVer", "Android-4.1.0");
          payload.put("faceRect", faceInfoObj);
          payload.put("facePoint", facePointsObj);
      } catch (JSONException e) {
          e.printStackTrace();
      }
      // sign data
      byte[] ret  = ImageSigner.signImage(image, payload);

      // wrap with the custom key when one is set
      if(customKey != null && customKey.length() > 0) {
          ret = ImageSigner.buildPacket(ret, customKey, randomKey);
      }
      return ret;
    }

    /**
     * split a string of digits into an int array
     */
    private int[] parseDigits(String number) {
      // Null or empty input gives null, which randomSequence treats as no digits.
      if (TextUtils.isEmpty(number)) {
        return null;
      }
      number.trim();
      number.replace(" ", "");
      int[] digits = new int[number.length()];
      for (int i = 0; i < digits.length; i++) {
        // Each character is parsed on its own, so "1342" gives [1,3,4,2]; a non-digit character
        // throws NumberFormatException.
        digits[i] = Integer.parseInt(number.substring(i, i + 1));
      }
      return digits;
    }


    /**
     * get set action interval
     */
    private int getActionInterval(int actionType){
      // Returns the intervalMs of the first config whose action ordinal matches, or 1000 ms when
      // none matches.
      int interval = 1000;
      for (ActionConfig action : actions) {
        if (actionType == action.action.ordinal()) {
          interval = action.intervalMs;
          break;
        }
      }
      return interval;
    }


    /**
     * map the sdk's face type code to FaceType
     */
    private FaceType toFaceType(int type)
    {
      // Codes 1 to 16 map to face types; 0 and any other value stay HS_FACE_TYPE_NULL.
      FaceType faceType = FaceType.HS_FACE_TYPE_NULL;
      switch (type) {
        case 1:
          faceType = FaceType.HS_FACE_TYPE_VALID;
          break;
        case 2:
          faceType = FaceType.HS_FACE_TYPE_MULTI;
          break;
        case 3:
          faceType = FaceType.HS_FACE_TYPE_CLOSE;
          break;
        case 4:
          faceType = FaceType.HS_FACE_TYPE_FAR;
          break;
        case 5:
          faceType = FaceType.HS_FACE_TYPE_OUTSIDE;
          break;
        case 6:
          faceType = FaceType.HS_FACE_TYPE_YAW;
          break;
        case 7:
          faceType = FaceType.HS_FACE_TYPE_PITCH;
          break;
        case 8:
          faceType = FaceType.HS_FACE_TYPE_ROLL;
          break;
        case 9:
          faceType = FaceType.HS_FACE_TYPE_BLUR;
          break;
        case 10:
          faceType = FaceType.HS_FACE_TYPE_LIGHT;
          break;
        case 11:
          faceType = FaceType.HS_FACE_TYPE_MASK;
          break;
        case 12:
          faceType = FaceType.HS_FACE_TYPE_OCCLUSION;
          break;
        case 13:
          faceType = FaceType.HS_FACE_TYPE_GLASSES;
          break;
        case 14:
          faceType = FaceType.HS_FACE_TYPE_MOVING;
          break;
        case 15:
          faceType = FaceType.HS_FACE_TYPE_MOUTH_OPEN;
          break;
        case 16:
          faceType = FaceType.HS_FACE_TYPE_EYES_CLOSE;
          break;
      }

      return faceType;
    }

    /**
     * FaceFrame detection for actions
     *
     * @param data rgb data
     * @param width
     * @param height
     */
    private void detectFrame(byte[] data, int width, int height) {
      // Unlike detectSingle, this passes the current actionState to the library, and on a Live or
      // NotLive verdict it signs the image the library returns, not the input frame.
      THIDFaceLiveResult liveRet = new THIDFaceLiveResult();
      FaceResult faceRet = new FaceResult();
      THIDLiveDetectLibrary hsliveDetect = THIDLiveDetectLibrary.INSTANCE;
      // The stable flag is sent only from the second action on (actionIndex > 0), and only when
      // applyConfig enabled stableFrame.
      boolean isStable = (this.actionIndex > 0) && FaceLiveDetector.this.stableFrame;
      int retVal = hsliveDetect.liveDetectFrame(data, width, height, this.actionState, isStable ? 1 : 0, liveRet);
      //face result
      faceRet.faceType = toFaceType(liveRet.faceInspector.faceType);
      faceRet.x = liveRet.faceInspector.faceRect.x;
      faceRet.y = liveRet.faceInspector.faceRect.y;
      faceRet.width = liveRet.faceInspector.faceRect.width;
      faceRet.height = liveRet.faceInspector.faceRect.height;
      faceRet.faceImage = toBitmap(data, width, height);

      // A failing frame skips updateAction. SysError is posted only once more than 10 failures
      // have been counted, so the 11th and every later failure report it.
      if (retVal != 0) {
        this.errorCount++;
        if (this.errorCount > 10) {
          Message msg = handler.obtainMessage();
          msg.obj = faceRet;
          msg.what = 1;
          msg.arg1 = LiveState.SysError.ordinal();
          handler.sendMessage(msg);
        }
      } else {
        Message msg;
        if (liveRet.liveStatus == 0) {
          msg = handler.obtainMessage();
          msg.obj = faceRet;
          msg.what = 1;
          msg.arg1 = LiveState.Wait.ordinal();
          handler.sendMessage(msg);
        } else if (liveRet.liveStatus == 1) {
          hsliveDetect.liveReset();
          // The library's image is read as width * height * 3 bytes from its buffer; at 480x640
          // that is 921600 bytes.
          byte[] imageData = liveRet.data.getByteArray(0L, liveRet.width * liveRet.height * 3);
          Bitmap image = toBitmap(imageData, liveRet.width, liveRet.height);
          faceInfoObj = rectToJson(liveRet.faceInspector.faceRect);
          facePointsObj = pointsToJson(liveRet.faceInspector.facePoint);
          faceRet.score = liveRet.liveScore;
          //signed image data
          faceRet.imageData = buildPayload(image);
          msg = handler.obtainMessage();
          msg.obj = faceRet;
          msg.what = 1;
          msg.arg1 = LiveState.Live.ordinal();
          handler.sendMessage(msg);
        }else if (liveRet.liveStatus == 2) {
          hsliveDetect.liveReset();
          byte[] imageData = liveRet.data.getByteArray(0L, liveRet.width * liveRet.height * 3);
          Bitmap image = toBitmap(imageData, liveRet.width, liveRet.height);
          faceInfoObj = rectToJson(liveRet.faceInspector.faceRect);
          facePointsObj = pointsToJson(liveRet.faceInspector.facePoint);
          faceRet.score = liveRet.liveScore;
          //signed image data
          faceRet.imageData = buildPayload(image);
          msg = handler.obtainMessage();
          msg.obj = faceRet;
          msg.what = 1;
          msg.arg1 = LiveState.NotLive.ordinal();
          handler.sendMessage(msg);
        } else if(liveRet.liveStatus == 3) {
          // Bad-face and bad-flash verdicts reset the library, so the next frame starts a new
          // round.
          hsliveDetect.liveReset();
          msg = handler.obtainMessage();
          msg.obj = faceRet;
          msg.what = 1;
          msg.arg1 = LiveState.FaceBad.ordinal();
          handler.sendMessage(msg);
        } else if(liveRet.liveStatus == 5) {
          hsliveDetect.liveReset();
          msg = handler.obtainMessage();
          msg.obj = faceRet;
          msg.what = 1;
          msg.arg1 = LiveState.FlashBad.ordinal();
          handler.sendMessage(msg);
        }
        // update action
        updateAction(liveRet.liveStatus, faceRet.faceType);
      }
    }

    /**
     * get set action timeout
     */
    private int getActionTimeout(int actionType) {
      // Returns the timeoutMs of the first matching config, or 8000 ms when none matches.
      int timeout = 8000;
      for (ActionConfig action : this.actions) {
        if (actionType == action.action.ordinal()) {
          timeout = action.timeoutMs;
          break;
        }
      }
      return timeout;
    }
    /**
     * build the flash color sequence: white first, then the other colors shuffled
     */
    public void initFlashSequence() {
      // The leading "1" keeps white first, and the other three colors follow in shuffled order,
      // for example "1342" gives [1,3,4,2].
      this.flashSequence = parseDigits("1" + randomSequence("234", 3));
      this.flashColor = 0;
      // flashIndex -1 with flashColor 0 makes the first flash frame advance to index 0.
      this.flashIndex = -1;
    }


    /**
     * set config actions, a default Still action when none are given
     */
    public void setActions(List<ActionConfig> configs)
    {
      // The list is copied into actions, so later changes to the caller's list do not affect it,
      // though the ActionConfig objects are shared.
      this.actions.clear();
      if ((configs == null) || (configs.size() == 0)) {
        ActionConfig config = new ActionConfig();
        config.action = LivenessAction.Still;
        config.timeoutMs = 8000;
        config.intervalMs = 1000;
        this.actions.add(config);
      } else {
        this.actions.addAll(configs);
      }
      // Starting in state 10 with actionIndex -1 makes updateAction wait for the library's
      // go-ahead before the first action.
      this.actionState = 10;
      this.targetAction = this.actions.get(0).action.ordinal();
      this.actionStartTime = System.currentTimeMillis();
      this.actionIndex = -1;
    }

    /**
     * enable or disable detection and clear the error count
     */
    public void setEnabled(boolean enabled) {
      this.enabled = enabled;
      this.errorCount = 0;
    }

    /**
     * feed frame
     */
    public void submitFrame(byte[] frame, int format, int width, int height, int rotation, boolean mirror) {
      // Frames are dropped while disabled; otherwise the latest frame replaces whatever was
      // pending.
      if (this.enabled) {
        this.frameBuffer.setFrame(frame, format, width, height, rotation, mirror);
        this.frameReady = true;
      }
    }

    @Override
    public void run() {
      while (FaceLiveDetector.this.running) {
        if ((this.enabled) && (this.frameReady)) {
          // The buffer is sized for 3 bytes per pixel. For formats other than 0, the data is
          // copied as is, as far as it goes (format 2 holds 2 bytes per pixel).
          int length = this.frameBuffer.width * this.frameBuffer.height * 3;
          byte[] rgb = new byte[length];
          if (this.frameBuffer.format == 0) {
            YuvConverter.convertYuvToRgb(this.frameBuffer.data, rgb, this.frameBuffer.width, this.frameBuffer.height, this.frameBuffer.rotation, this.frameBuffer.mirror);
          } else {
            System.arraycopy(this.frameBuffer.data, 0, rgb, 0, Math.min(length, this.frameBuffer.data.length));
          }
          if ((this.frameBuffer.rotation == 90) || (this.frameBuffer.rotation == 270)) {
            // Single-frame detection is used only when no actions were set and actionMode is off;
            // otherwise the action state machine runs.
            if (!FaceLiveDetector.this.hasActions && !FaceLiveDetector.this.actionMode) {
              detectSingle(rgb, this.frameBuffer.height, this.frameBuffer.width);
            } else {
              detectFrame(rgb, this.frameBuffer.height, this.frameBuffer.width);
            }
          } else if (!FaceLiveDetector.this.hasActions && !FaceLiveDetector.this.actionMode) {
            detectSingle(rgb, this.frameBuffer.width, this.frameBuffer.height);
          } else {
            detectFrame(rgb, this.frameBuffer.width, this.frameBuffer.height);
          }
          // Cleared only after detection, so the next loop pass waits for a new submitFrame.
          this.frameReady = false;
        } else {
          // wait for the next frame without holding a core
          try {
            Thread.sleep(5);
          } catch (InterruptedException e) {
            // stopThread interrupts; the loop then sees running cleared
          }
        }
      }
    }
  }

  /**
   * Init detector param
   */
  public void applyConfig(DetectConfig configs){
    // Defaults used when configs is null or a field is not positive; for example, a roiLeft of 0
    // keeps 30.
    int minEyeDist = 80;
    int maxEyeDist = 180;
    int left = 30;
    int right = 30;
    int top = 30;
    int bottom = 30;
    int isWearMask = 1;
    int isWearGlass = 1;
    int isMouthOpen = 1;
    int isManyFace = 1;
    int isFaceOccu = 0;
    int isLightHook = 0;
    float liveQualityThresh = 0.65F;
    if(configs != null){
      minEyeDist = configs.minEyeDistance > 0 ? configs.minEyeDistance : minEyeDist;
      // The configured maximum is used only when it exceeds the configured minimum; otherwise 180
      // stays.
      maxEyeDist = configs.maxEyeDistance > configs.minEyeDistance ? configs.maxEyeDistance : maxEyeDist;
      left = configs.roiLeft > 0 ? configs.roiLeft : left;
      right = configs.roiRight > 0 ? configs.roiRight : right;
      top = configs.roiTop > 0 ? configs.roiTop : top;
      bottom = configs.roiBottom > 0 ? configs.roiBottom : bottom;
      // Each reject flag is inverted into the library's allow setting: rejectMask true gives 0.
      // Without a config, occlusion is disallowed (0); with one, it is allowed unless
      // rejectOcclusion is set.
      isWearMask = configs.rejectMask ? 0 : 1;
      isFaceOccu = configs.rejectOcclusion ? 0 : 1;
      isMouthOpen = configs.rejectMouthOpen ? 0 : 1;
      isManyFace = configs.rejectManyFace ? 0 : 1;
      isWearGlass = configs.rejectGlasses ? 0 : 1;
      isLightHook = configs.lightGuardHook ? 1 : 0;
      // Taken as is, with no positive or range check, unlike the integer fields.
      liveQualityThresh = configs.liveQualityThreshold;
      // These two flags are read by the detect thread, so a change takes effect on its next frame.
      FaceLiveDetector.this.actionMode = configs.actionMode;
      FaceLiveDetector.this.stableFrame = configs.stableFrame;
    }
    THIDLiveDetectLibrary hsliveDetect = THIDLiveDetectLibrary.INSTANCE;
    //min_eye_dist
    hsliveDetect.setLiveConfig("min_eye_dist", String.valueOf(minEyeDist));
    //max_eye_dist
    hsliveDetect.setLiveConfig("max_eye_dist", String.valueOf(maxEyeDist));
    //roi_left
    hsliveDetect.setLiveConfig("roi_left", String.valueOf(left));
    //roi_top
    hsliveDetect.setLiveConfig("roi_top", String.valueOf(top));
    //roi_right
    hsliveDetect.setLiveConfig("roi_right", String.valueOf(right));
    //roi_bottom
    hsliveDetect.setLiveConfig("roi_bottom", String.valueOf(bottom));
    //allow_wear_mask
    hsliveDetect.setLiveConfig("allow_wear_mask", String.valueOf(isWearMask));
    //allow_many_face
    hsliveDetect.setLiveConfig("allow_many_face",String.valueOf(isManyFace));
    //allow_wear_glasses
    hsliveDetect.setLiveConfig("allow_wear_glasses",String.valueOf(isWearGlass));
    //allow_mouth_open
    hsliveDetect.setLiveConfig("allow_mouth_open",String.valueOf(isMouthOpen));
    //allow_face_occlusion
    hsliveDetect.setLiveConfig("allow_face_occlusion",String.valueOf(isFaceOccu));
    //light_guard_hook
    hsliveDetect.setLiveConfig("light_guard_hook",String.valueOf(isLightHook));
    // Values go in as strings, so 0.65F becomes "0.65"; the last two settings are fixed and not
    // configurable.
    hsliveDetect.setLiveConfig("live_quality_thresh", String.valueOf(liveQualityThresh));
    hsliveDetect.setLiveConfig("mouth_open_thresh", String.valueOf(0.3f));
    hsliveDetect.setLiveConfig("live_check_quickly", String.valueOf(1));
  }

  /**
   * hand a camera frame to the detect thread
   */
  public void feedFrame(byte[] data, int format, int width, int height, int rotation, boolean mirror) {
    // Frames are ignored before a successful init, on an instance built with the protected
    // constructor, and after release has nulled the thread.
    if ((this.initialized) && (this.detectThread != null)) {
      this.detectThread.submitFrame(data, format, width, height, rotation, mirror);
    }
  }
}
