/*
 * Base DialogFragment that creates its presenter and root view once through PresenterHolder and
 * shows them in a titleless dialog with a transparent window background. The public cancelable
 * flag decides whether touching outside or pressing back can close the dialog.
 */
package com.brivania.platform.oversea.base;

import app.oversea.mvp.PresenterHolder;
import app.oversea.mvp.contract.BaseListener;
import app.oversea.mvp.contract.PageView;
import app.oversea.mvp.contract.TipView;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public abstract class FYBaseDialog<T extends BaseListener> extends DialogFragment
        implements PageView, TipView {
  /**
   * Read only in onCreateDialog, so it must be set before the dialog is created. Later changes do
   * not affect an existing dialog. This flag is separate from DialogFragment.setCancelable.
   */
  public boolean cancelable = true;

  public PresenterHolder<T> holder;
  public T presenter;

  public View rootView;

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

  @NonNull @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // The title feature is requested right after the dialog is built, before the fragment's view
    // is placed in it, because requestWindowFeature must come before content is set.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setCanceledOnTouchOutside(cancelable);
    Window window = dialog.getWindow();
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // When the dialog is not cancelable, the listener consumes the back key's ACTION_DOWN so the
    // dialog stays open. Other keys and actions return false and pass on.
    if (!cancelable) {
      dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
          }
          return false;
        }
      });
    }
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Because rootView is cached, a later onCreateView call returns the same view and presenter
    // instead of building new ones.
    if (rootView == null) {
      presenter = createPresenter();
      holder = new PresenterHolder<>(this, this, presenter);
      rootView = holder.createView(inflater);
    }
    return rootView;
  }

  public abstract T createPresenter();

  @Override public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }
}
