/*
 * Captures the generic type List<EvaluateJavascriptConfig> as a GenericTypeToken subclass, so the
 * full parameterized type is available at runtime.
 */
package app.voice.ui;

import app.reflect.GenericTypeToken;

import com.meltara.speech.voicereadsdk.bean.EvaluateJavascriptConfig;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;

import java.util.List;

public class EvaluateConfigTypeToken extends GenericTypeToken<List<EvaluateJavascriptConfig>> {

    public EvaluateConfigTypeToken(SpeechWebViewActivity activity) {
    }
}
