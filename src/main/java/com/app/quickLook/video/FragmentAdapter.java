package com.app.quickLook.video;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {
  public List<Fragment> fragments;
  private List<String> titles;

  @Override
  public int getCount() {
    return this.fragments.size();
  }

  @Override
  @NonNull
  public Fragment getItem(int i) {
    return this.fragments.get(i);
  }

  @Override
  public int getItemPosition(@NonNull Object o) {
    Log.w("dbg2023", String.valueOf(o.equals(this.fragments.get(0))));
    Log.w("dbg2023", String.valueOf(o));
    Log.w("dbg2023", String.valueOf(this.fragments.get(0)));
    // -2 is POSITION_NONE, so the first fragment is recreated on notifyDataSetChanged; other
    // fragments keep the default position.
    return o.equals(this.fragments.get(0)) ? -2 : super.getItemPosition(o);
  }

  @Override
  public CharSequence getPageTitle(int i) {
    return this.titles.get(i);
  }

  public FragmentAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
    super(fragmentManager);
    this.fragments = fragments;
    this.titles = titles;
  }

}
