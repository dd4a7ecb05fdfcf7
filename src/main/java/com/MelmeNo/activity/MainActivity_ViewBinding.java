/*
 * Binds MainActivity's views: the constructor finds the menus list and the menu view in a source
 * view. It assigns the list to the activity field and wires a debounced click on the menu view to
 * openMenu. unbind reverses both steps and can run only once per binding.
 */
package com.MelmeNo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.MelmeNo.R;
import com.MelmeNo.utils.NonScrollListView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view7f0900a6;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With only the activity given, the window's decor view is the search root, so both views must
    // already be in the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    target.menus = Utils.findRequiredViewAsType(source, R.id.menus, "field 'menus'", NonScrollListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.menu, "method 'openMenu'");
    view7f0900a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMenu();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menus = null;

    view7f0900a6.setOnClickListener(null);
    view7f0900a6 = null;
  }
}
