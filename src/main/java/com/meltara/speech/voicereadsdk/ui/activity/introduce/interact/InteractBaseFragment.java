/*
 * Declares the two hooks a concrete interact card must supply, so its page can ask whether the
 * card's confirm was pressed and can forward a confirm to it.
 */
package com.meltara.speech.voicereadsdk.ui.activity.introduce.interact;

import androidx.fragment.app.Fragment;

/**
 * The interact card under a material: its own button, and the confirm the page hands it (0 from
 * the card's button, 1 from the quit dialog's confirm).
 */
public abstract class InteractBaseFragment extends Fragment {

    public abstract boolean isConfirmButtonClicked();

    public abstract void onConfirmButtonClick(int source);
}
