/*
 * Base fragment that builds its presenter and root view through PresenterHolder on the first
 * onCreateView and keeps both for the life of the fragment object. onDetached, onMessage and
 * onDestroyView all require the holder to exist.
 */
package com.brivania.platform.oversea.base;

import app.oversea.mvp.PresenterHolder;
import app.oversea.mvp.contract.BaseListener;
import app.oversea.mvp.contract.PageView;
import app.oversea.mvp.contract.TipView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class FYBaseFragment<T extends BaseListener> extends Fragment
        implements PageView, TipView {

  public View rootView;
  public PresenterHolder<T> holder;
  public T presenter;

  @Override public void onDetached() {
    // fails fast when the presenter holder was never created
    if (holder == null) {
      throw null;
    }
  }

  @Override public void onMessage(String msg) {
    // fails fast when the presenter holder was never created
    if (holder == null) {
      throw null;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // rootView is not cleared in onDestroyView. When the fragment's view is recreated, for example
    // on return from the back stack, the same view and presenter are reused rather than rebuilt.
    if (rootView == null) {
      presenter = createPresenter();
      holder = new PresenterHolder<>(this, this, presenter);
      rootView = holder.createView(inflater);
    }
    return rootView;
  }

  public abstract T createPresenter();

  @Override public void onDestroyView() {
    // fails fast when the presenter holder was never created
    if (holder == null) {
      throw null;
    }
    super.onDestroyView();
  }
}
