/*
 * Base activity that builds one presenter per activity object and binds it to the page through
 * PresenterHolder. onCreate creates the presenter, sets the layout when there is one, attaches the
 * view, then runs initView and initData. onDestroy detaches the presenter and clears the holder's
 * references. The back key is kept away from the superclass handling.
 */
package com.brivania.platform.oversea.base;

import app.oversea.mvp.PresenterHolder;
import app.oversea.mvp.contract.BaseListener;
import app.oversea.mvp.contract.PageView;
import app.oversea.mvp.contract.TipView;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brivania.core.utils.FYLog;

public abstract class FYBaseActivity<T extends BaseListener> extends FragmentActivity
        implements PageView, TipView {

  public T presenter;

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override public abstract void initView(View view);

  public PresenterHolder<T> holder;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FYLog.d("onCreate");
    // holder is null only on the first onCreate of this object, so the setup runs once.
    // setContentView runs before attachView and initView, so views from the layout already exist
    // when those run.
    if (holder == null) {
      presenter = createPresenter();
      holder = new PresenterHolder<>(this, this, presenter);
      // A layout id of 0 skips setContentView, leaving the activity to set its content another
      // way.
      if (getLayoutId() != 0) {
        setContentView(getLayoutId());
      }
      holder.presenter.attachView(holder.delegate);
      holder.delegate.initView(null);
      holder.delegate.initData();
    }
  }

  @Override public void onDestroy() {
    holder.presenter.detachView();
    holder.presenter = null;
    holder.delegate = null;
    super.onDestroy();
  }

  public abstract T createPresenter();

  @Override public void onMessage(String msg) {
    // fails fast when the presenter holder was never created
    if (holder == null) {
      throw null;
    }
  }

  @Override public void onDetached() {
    // fails fast when the presenter holder was never created
    if (holder == null) {
      throw null;
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning false without calling super leaves the back key unhandled here, so the superclass
    // key-down handling for back never runs.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }
}
