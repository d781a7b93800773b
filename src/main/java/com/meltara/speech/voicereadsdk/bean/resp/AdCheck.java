package com.meltara.speech.voicereadsdk.bean.resp;

/**
 * Answer of the show check and of the reward call; nothing in it is read.
 */
public class AdCheck {
}
