/*
 * Detaches a fragment once its parent view group leaves the window. The listener removes itself on
 * the first detach callback, so it acts at most once. It detaches only when the fragment still has
 * a view that is a direct child of the parent and has a fragment manager, and it commits even
 * after state is saved.
 */
package app.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentDetachListener implements View.OnAttachStateChangeListener {
    
    public final ViewGroup parent;
    public final Fragment fragment;
    
    public FragmentDetachListener(ViewGroup parent, Fragment fragment) {
        this.parent = parent;
        this.fragment = fragment;
    }
    
    @Override
    public void onViewAttachedToWindow(View v) {
    
    }
    
    @Override
    public void onViewDetachedFromWindow(View v) {
        parent.removeOnAttachStateChangeListener(this);
        if (fragment.getView() == null) {
            return;
        }
        if (parent.indexOfChild(fragment.getView()) < 0) {
            return;
        }
        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) {
            return;
        }
        fm.beginTransaction()
          .detach(fragment)
          .commitAllowingStateLoss();
    }
}
