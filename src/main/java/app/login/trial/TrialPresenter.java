/*
 * Presenter contract; TrialPresenterImpl's onDestroy starts the trial login.
 */
package app.login.trial;

import app.oversea.mvp.contract.BaseListener;

public interface TrialPresenter extends BaseListener {

    public void onDestroy();

}
