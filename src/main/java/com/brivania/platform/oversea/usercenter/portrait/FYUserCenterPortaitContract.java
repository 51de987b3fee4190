/*
 * Declares the portrait user-center contract: the presenter loads account details, unbinds a
 * Google or Facebook account, or logs out, each by token, and the view receives results as user
 * info, a change bundle, an error, a logout prompt, a verification payload or an unbind message.
 */
package com.brivania.platform.oversea.usercenter.portrait;

import android.os.Bundle;

import com.brivania.platform.oversea.base.view.IFYPresenter;
import com.brivania.platform.oversea.base.view.IFYView;
import com.brivania.platform.oversea.bean.FYPOUserCenterInfo;

import org.json.JSONObject;

public class FYUserCenterPortaitContract {

    interface View extends IFYView {


        void onChangeView(Bundle bundle);

        void onUnBindChangeView(String message);

        void oneClickverifyView(JSONObject data);


        void onErrView();

        void onlogoutView(String message);

        void onUserInfo(FYPOUserCenterInfo userCenterInfo);
    }

    interface Presenter extends IFYPresenter<View> {

        void getUserinfo();


        void gpUnbind(String token);


        void fbUnbind(String token);


        void logout(String token);

    }
}
