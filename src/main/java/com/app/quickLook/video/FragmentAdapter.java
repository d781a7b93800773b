/*
 * Backs a ViewPager with fragment and title lists given at construction and matched by index.
 * getCount uses only the fragment list's size, so a shorter title list makes getPageTitle throw
 * for the pages past its end.
 */
package com.app.quickLook.video;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {
  /**
   * The caller's list is kept as given, and index 0 is the page that getItemPosition treats as
   * replaceable.
   */
  public List<Fragment> fragments;
  private List<String> titles;

  @Override
  public int getCount() {
    return this.fragments.size();
  }

  @Override
  @NonNull
  public Fragment getItem(int position) {
    return this.fragments.get(position);
  }

  @Override
  public int getItemPosition(@NonNull Object object) {
    // These three lines log under the tag dbg2023 on every position check the pager makes.
    Log.w("dbg2023", String.valueOf(object.equals(this.fragments.get(0))));
    Log.w("dbg2023", String.valueOf(object));
    Log.w("dbg2023", String.valueOf(this.fragments.get(0)));
    // POSITION_NONE makes the first fragment be recreated on notifyDataSetChanged; other
    // fragments keep the default position.
    return object.equals(this.fragments.get(0)) ? POSITION_NONE : super.getItemPosition(object);
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return this.titles.get(position);
  }

  public FragmentAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
    super(fragmentManager);
    this.fragments = fragments;
    this.titles = titles;
  }

}
