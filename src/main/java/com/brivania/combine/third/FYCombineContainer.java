/*
 * Routes each combine SDK action to the platform named by two combine extras. Passport actions
 * (login, logout, account switch, user center, start and stop) go to the sandbox or the overseas
 * platform; payment actions go to the sandbox or FYPayGoogle. Each platform listener turns its
 * callback into an FYCombineResponse with combine status codes and hands it to the callback given
 * to setCallback. That callback is used without a null check, so setCallback must run before
 * doInit, doPause or doExitGame. doPay stores the order id that later pay results carry, and
 * checkLoginCallback passes the logged-in identity on to Google pay.
 */
package com.brivania.combine.third;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.brivania.combine.FYCombine;
import com.brivania.combine.manager.FYCombineConfigManager;
import com.brivania.combine.manager.FYCombineUser;
import com.brivania.combine.model.FYCombineInitInfo;
import com.brivania.combine.model.FYCombinePayInfo;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.combine.model.FYCombineUserCenterInfo;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYMetaDataUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.pay.google.FYPayGoogle;
import com.brivania.pay.google.model.FYPayInfo;
import com.brivania.pay.google.model.FYPayInitInfo;
import com.brivania.pay.google.model.FYPayLocalProductInfo;
import com.brivania.pay.google.model.FYPayLocalProductResponse;
import com.brivania.pay.google.model.FYPayResponse;
import com.brivania.pay.google.model.FYPayUserInfo;
import com.brivania.platform.oversea.FYPlatformOversea;
import com.brivania.platform.oversea.bean.FYPOInitCallbackInfo;
import com.brivania.platform.oversea.bean.FYPOInitInfo;
import com.brivania.platform.oversea.bean.FYPOLoginCallbackInfo;
import com.brivania.platform.oversea.bean.FYPOLoginUserInfo;
import com.brivania.platform.oversea.bean.FYPOLogoutCallbackInfo;
import com.brivania.platform.oversea.bean.FYPOResponse;
import com.brivania.platform.oversea.listener.FYPlatformOverseaListener;
import com.obdavex.sandbox.platform.FYSandboxPlatform;
import com.obdavex.sandbox.platform.bean.FYSPInitCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPInitInfo;
import com.obdavex.sandbox.platform.bean.FYSPLoginCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPLogoutCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayInfo;
import com.obdavex.sandbox.platform.bean.FYSPRealnameCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.bean.FYSPUsercenterData;
import com.obdavex.sandbox.platform.listener.FYSPPlatformListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 渠道容器: drives the passport platform named by the combine extra "passport_code" and the
 * payment platform named by "payment_code", and turns their callbacks into FYCombine's.
 */
public class FYCombineContainer implements FYCombine.FYCombineContainerProtocol {

    /**
     * Matched against both passport_code and payment_code, so this one platform can serve login,
     * payment or both.
     */
    private static final String SANDBOX = "sandbox";
    /** The overseas passport (Google, Facebook, guest). */
    private static final String OVERSEA = "fypo";

    /**
     * The payment_code value that selects FYPayGoogle for init, pay and product queries.
     */
    private static final String GGPAY = "ggpay";

    /**
     * Null until setCallback runs. The listeners, doPause, doExitGame and the failure branches of
     * doInit and queryLocalProducts all call it directly.
     */
    private FYCombine.FYCombineContainerCallback mCallback;
    /**
     * The platforms report a payment without its order, so the order being paid is kept here.
     */
    private String mOrderId = "";

    /**
     * Read from the config manager on every call rather than cached, so each dispatch sees the
     * current value. An unknown or empty code matches no branch.
     */
    private String getPassportCode() {
        return FYCombineConfigManager.getInstance().getCombineExtra("passport_code");
    }

    private String getPaymentCode() {
        return FYCombineConfigManager.getInstance().getCombineExtra("payment_code");
    }

    /**
     * Every response in this class is built here with only a status and a message; data values are
     * added afterwards.
     */
    private FYCombineResponse createResponse(int status, String message) {
        FYCombineResponse response = new FYCombineResponse();
        response.setStatus(status);
        response.setMessage(message);
        return response;
    }

    private final FYSPPlatformListener mSandboxListener = new FYSPPlatformListener() {
        @Override
        public void initCallback(FYSPInitCallbackInfo info) {
            // Any nonzero sandbox status becomes INIT_FAILURE, and the platform's message is kept.
            mCallback.initCallback(createResponse(info.getStatus() == 0 ? 0 : FYCombineResponse.INIT_FAILURE, info.getMessage()));
        }

        @Override
        public void loginCallback(FYSPLoginCallbackInfo info) {
            FYCombineResponse response;
            // Status 0 carries user id, token and age, with the birthday always empty here because
            // in this class only realnameCallback supplies one. LOGIN_CANCEL maps to the combine
            // LOGIN_CANCEL, and every other nonzero status maps to LOGIN_FAILURE.
            if (info.getStatus() == 0) {
                response = createResponse(0, info.getMessage());
                response.setDataValue("user_id", info.getUserId());
                response.setDataValue("token", info.getToken());
                response.setDataValue("identity_age", info.getAge());
                response.setDataValue("identity_birthday", "");
            } else if (info.getStatus() == FYSPResponse.LOGIN_CANCEL) {
                response = createResponse(FYCombineResponse.LOGIN_CANCEL, info.getMessage());
            } else {
                response = createResponse(FYCombineResponse.LOGIN_FAILURE, info.getMessage());
            }
            mCallback.loginCallback(response);
        }

        @Override
        public void logoutCallback(FYSPLogoutCallbackInfo info) {
            // The stored open id and token are cleared before the game is told of the logout, so
            // anything that reads FYCombineUser inside the callback already sees the logged-out
            // state.
            FYCombineUser.getInstance().setOpenId("");
            FYCombineUser.getInstance().setToken("");
            mCallback.logoutCallback(createResponse(0, info.getMessage()));
        }

        @Override
        public void payCallback(FYSPPayCallbackInfo info) {
            FYCombineResponse response;
            // This is the same three-way mapping as the Google result below, except that cancel is
            // recognised by the sandbox's PAY_CANCEL.
            if (info.getStatus() == 0) {
                response = createResponse(0, info.getMessage());
            } else if (info.getStatus() == FYSPResponse.PAY_CANCEL) {
                response = createResponse(FYCombineResponse.PAY_CANCEL, info.getMessage());
            } else {
                response = createResponse(FYCombineResponse.PAY_FAILURE, info.getMessage());
            }
            // Added for success, cancel and failure alike, using the mOrderId that doPay stored.
            response.setDataValue("order_id", mOrderId);
            mCallback.payCallback(response);
        }

        @Override
        public void realnameCallback(FYSPRealnameCallbackInfo info) {
            FYCombineResponse response;
            if (info.getStatus() == 0) {
                response = createResponse(0, info.getMessage());
                response.setDataValue("identity_age", info.getAge());
                response.setDataValue("identity_birthday", info.getBirthday());
            } else if (info.getStatus() == FYSPResponse.VISITOR_REALNAME_TIME) {
                response = createResponse(FYCombineResponse.NO_REAL_NAME, info.getMessage());
                response.setDataValue("remain_time", info.getRemainTime());
                response.setDataValue("total_time", info.getTotalTime());
            } else {
                response = createResponse(FYCombineResponse.REAL_NAME_CANCEL, info.getMessage());
            }
            mCallback.realNameCallback(response);
        }
    };

    private final FYPayGoogle.FYPayCallback mGooglePayCallback = new FYPayGoogle.FYPayCallback() {
        @Override
        public void iabCallback(FYPayResponse info) {
            FYCombineResponse response;
            // Status 0 is success and -2 maps to PAY_CANCEL; any other value becomes PAY_FAILURE,
            // so status 3 gives PAY_FAILURE with the billing message.
            if (info.getStatus() == 0) {
                response = createResponse(0, info.getMessage());
            } else if (info.getStatus() == -2) {
                response = createResponse(FYCombineResponse.PAY_CANCEL, info.getMessage());
            } else {
                response = createResponse(FYCombineResponse.PAY_FAILURE, info.getMessage());
            }
            response.setDataValue("order_id", mOrderId);
            mCallback.payCallback(response);
        }

        @Override
        public void queryLocalProductsCallback(FYPayLocalProductResponse info) {
            // A failed query reports FAILURE and sends no product list.
            if (info.getStatus() != 0) {
                mCallback.queryLocalProductsCallback(createResponse(FYCombineResponse.FAILURE, info.getMessage()));
                return;
            }
            List<Map> products = new ArrayList<>();
            // Each product is turned into a map by getMapParams, and the list is sent under
            // local_product_infos in the order the billing response gave.
            for (FYPayLocalProductInfo product : (List<FYPayLocalProductInfo>) info.getDataValue("localProductInfos")) {
                products.add(product.getMapParams());
            }
            FYCombineResponse response = createResponse(0, info.getMessage());
            response.setDataValue("local_product_infos", products);
            mCallback.queryLocalProductsCallback(response);
        }
    };

    /**
     * The overseas passport's login carries no user id: its open_id stands for it (user/detail's
     * user_id and extend).
     */
    private final FYPlatformOverseaListener mOverseaListener = new FYPlatformOverseaListener() {
        @Override
        public void fypoInitCallback(FYPOInitCallbackInfo info) {
            // Every response from this listener has an empty message, and any nonzero status
            // becomes INIT_FAILURE.
            mCallback.initCallback(createResponse(info.getStatus() == 0 ? 0 : FYCombineResponse.INIT_FAILURE, ""));
        }

        @Override
        public void fypoLoginCallback(FYPOLoginCallbackInfo info) {
            FYCombineResponse response;
            if (info.getStatus() == 0) {
                response = createResponse(0, "");
                response.setDataValue("user_id", info.getOpenId());
                response.setDataValue("token", info.getToken());
                response.setDataValue("open_id", info.getOpenId());
                response.setDataValue("union_id", info.getUnionId());
                // Age and birthday are sent empty. Unlike the sandbox login, this login also
                // includes open_id and union_id.
                response.setDataValue("identity_age", "");
                response.setDataValue("identity_birthday", "");
            } else if (info.getStatus() == FYPOResponse.LOGIN_CANCEL) {
                response = createResponse(FYCombineResponse.LOGIN_CANCEL, "");
            } else {
                response = createResponse(FYCombineResponse.LOGIN_FAILURE, "");
            }
            mCallback.loginCallback(response);
        }

        @Override
        public void fypoLogoutCallback(FYPOLogoutCallbackInfo info) {
            // Clears the same values as the sandbox logout, then reports with an empty message.
            FYCombineUser.getInstance().setOpenId("");
            FYCombineUser.getInstance().setToken("");
            mCallback.logoutCallback(createResponse(0, ""));
        }
    };

    @Override
    public void doInit(FYCombineInitInfo initInfo) {
        // Google pay is initialised whenever payment_code is ggpay, before the passport branch
        // below and independent of it. Its callback has no init method, so no init result comes
        // from it.
        if (GGPAY.equals(getPaymentCode())) {
            FYCoreConfigManager config = FYCoreConfigManager.getInstance();
            FYPayInitInfo info = new FYPayInitInfo();
            info.setAppId(config.FY_GAME_APPID);
            info.setAppKey(config.FY_GAME_APPKEY);
            info.setChannelId(config.FY_GAME_CHANNELID);
            info.setOrientation(config.FY_GAME_ORIENTATION);
            info.setGameIssued(config.getGameExtra("game_issued"));
            // The passport code is handed to Google pay as the platform name.
            info.setPlatformName(getPassportCode());
            info.setPaymentCode(getPaymentCode());
            FYPayGoogle.getInstance().doInit(info, mGooglePayCallback);
        }
        // Exactly one passport branch runs, and the overseas one is checked first. Passport fypo
        // with payment sandbox initialises only the overseas platform; passport x with payment
        // sandbox still initialises the sandbox.
        if (OVERSEA.equals(getPassportCode())) {
            // the Facebook and Google client ids come from the manifest's meta-data of these names
            FYCoreConfigManager config = FYCoreConfigManager.getInstance();
            Application application = FYAPP.getInstance().getApplication();
            FYPOInitInfo info = new FYPOInitInfo();
            info.setAppId(config.FY_GAME_APPID);
            info.setAppKey(config.FY_GAME_APPKEY);
            info.setChannelId(config.FY_GAME_CHANNELID);
            info.setOrientation(config.FY_GAME_ORIENTATION);
            info.setFacebookAppId(FYMetaDataUtils.getMetaData(application, "facebookAppId"));
            info.setGoogleClientId(FYMetaDataUtils.getMetaData(application, "googleClientId"));
            info.setGoogleWebClientId(FYMetaDataUtils.getMetaData(application, "googleWebClientId"));
            FYPlatformOversea.getInstance().doInit(info, mOverseaListener);
        } else if (SANDBOX.equals(getPassportCode()) || SANDBOX.equals(getPaymentCode())) {
            FYCoreConfigManager config = FYCoreConfigManager.getInstance();
            FYSPInitInfo info = new FYSPInitInfo();
            info.setAppId(config.FY_GAME_APPID);
            info.setAppKey(config.FY_GAME_APPKEY);
            info.setChannelId(config.FY_GAME_CHANNELID);
            info.setOrientation(config.FY_GAME_ORIENTATION);
            info.setCombineSDKVersion(FYCombine.VERSION);
            FYSandboxPlatform.getInstance().doInit(info, mSandboxListener);
        } else {
            // Reached when neither code selects a passport platform. With payment ggpay, Google
            // pay has already been initialised, yet the game still gets INIT_FAILURE naming the
            // passport code.
            mCallback.initCallback(createResponse(FYCombineResponse.INIT_FAILURE, "passport_code 不支持:" + getPassportCode()));
        }
    }

    @Override
    public void doLogin() {
        // The codes are distinct strings, so at most one of these two ifs fires. Any other
        // passport code does nothing and sends no callback; logout, account switch and the user
        // center follow the same pattern.
        if (SANDBOX.equals(getPassportCode())) {
            FYSandboxPlatform.getInstance().login();
        }
        if (OVERSEA.equals(getPassportCode())) {
            FYPlatformOversea.getInstance().login();
        }
    }

    @Override
    public void doLogout() {
        if (SANDBOX.equals(getPassportCode())) {
            FYSandboxPlatform.getInstance().logout();
        }
        if (OVERSEA.equals(getPassportCode())) {
            FYPlatformOversea.getInstance().logout();
        }
    }

    @Override
    public void doSwitchAccount() {
        if (SANDBOX.equals(getPassportCode())) {
            FYSandboxPlatform.getInstance().switchAccount();
        }
        if (OVERSEA.equals(getPassportCode())) {
            FYPlatformOversea.getInstance().switchAccount();
        }
    }

    @Override
    public void doPay(FYCombinePayInfo payInfo, FYCombineResponse response) {
        // Stored before the platform call so that the later pay callback can attach it; a missing
        // order id goes through clearNull like any other value.
        mOrderId = FYStringUtils.clearNull((String) response.getDataValue("order_id"));
        // With any payment code other than sandbox and ggpay, nothing is paid and no pay callback
        // is sent.
        if (SANDBOX.equals(getPaymentCode())) {
            FYSPPayInfo info = new FYSPPayInfo();
            info.setOrderId(mOrderId);
            // notify_url is passed without clearNull, unlike the order id.
            info.setNotifyUrl((String) response.getDataValue("notify_url"));
            info.setPayAmount(payInfo.getPayAmount());
            info.setProductId(payInfo.getGoodsId());
            info.setProductName(payInfo.getGoodsName());
            FYSandboxPlatform.getInstance().pay(info);
        } else if (GGPAY.equals(getPaymentCode())) {
            FYPayInfo info = new FYPayInfo();
            info.setOrderId(mOrderId);
            info.setProductId(payInfo.getGoodsId());
            info.setAmount(payInfo.getPayAmount());
            info.setRoleId(payInfo.getPlayerId());
            // The identity comes from FYCombineUser, not from FYPayUserInfo, which
            // checkLoginCallback fills.
            info.setOpenId(FYCombineUser.getInstance().getOpenId());
            info.setUnionId(FYCombineUser.getInstance().getUnionId());
            info.setUserId(FYCombineUser.getInstance().getUserId());
            // the order's notify URL, where the purchase is submitted
            info.setExtra((String) response.getDataValue("notify_url"));
            FYPayGoogle.getInstance().iab(info);
        }
    }

    @Override
    public void doPause() {
        // Answers at once with status 0 and calls no platform.
        mCallback.pauseCallback(createResponse(0, ""));
    }

    @Override
    public void doSetting(boolean isStartUI) {
    }

    @Override
    public void doUserCenter(FYCombineUserCenterInfo userCenterInfo) {
        if (SANDBOX.equals(getPassportCode())) {
            // The user center info is not passed on: the sandbox gets an empty FYSPUsercenterData,
            // and the overseas call takes no argument.
            FYSandboxPlatform.getInstance().userCenter(new FYSPUsercenterData());
        }
        if (OVERSEA.equals(getPassportCode())) {
            FYPlatformOversea.getInstance().showUserCenter();
        }
    }

    @Override
    public void doCollectInfo(Map infoMap) {
    }

    @Override
    public void doExitGame() {
        // Reports success immediately without calling any platform.
        mCallback.exitGameCallback(createResponse(0, ""));
    }

    @Override
    public void queryLocalProducts(List<String> productIds) {
        // Results arrive later through mGooglePayCallback.queryLocalProductsCallback. Any other
        // payment code fails at once with a message naming the code.
        if (GGPAY.equals(getPaymentCode())) {
            FYPayGoogle.getInstance().queryLocalProducts(productIds);
        } else {
            mCallback.queryLocalProductsCallback(createResponse(FYCombineResponse.FAILURE, "payment_code 不支持商品查询:" + getPaymentCode()));
        }
    }

    @Override
    public void setCallback(FYCombine.FYCombineContainerCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStart() {
        // Only start and stop are forwarded, and only when the sandbox is the passport; the other
        // lifecycle hooks do nothing.
        if (SANDBOX.equals(getPassportCode())) {
            FYSandboxPlatform.getInstance().onStart();
        }
    }

    @Override
    public void onResumed() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onStop() {
        if (SANDBOX.equals(getPassportCode())) {
            FYSandboxPlatform.getInstance().onStop();
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void doApplicationAttachBaseContext(Context base) {
    }

    @Override
    public void doApplicationOnCreate() {
    }

    @Override
    public void setDev(boolean isDev) {
        // Forwarded to the sandbox whatever the codes are; setDevURLMap does the same.
        FYSandboxPlatform.getInstance().setDev(isDev);
    }

    @Override
    public void setDevURLMap(Map devURLMap) {
        FYSandboxPlatform.getInstance().setDevURLMap(devURLMap);
    }

    @Override
    public String getLoginSpecialParams() {
        // For the overseas passport this is its stored open id, the same value its login sends as
        // user_id; every other passport gives "".
        if (OVERSEA.equals(getPassportCode())) {
            return FYPOLoginUserInfo.getInstance().getOpenId();
        }
        return "";
    }

    @Override
    public String getPaySpecialParams(FYCombinePayInfo payInfo) {
        return "";
    }

    @Override
    public void checkLoginCallback(FYCombineResponse response) {
        // Only a successful response with payment ggpay copies open_id, union_id and user_id into
        // FYPayUserInfo; failures leave it untouched.
        if (GGPAY.equals(getPaymentCode()) && response.getStatus() == 0) {
            FYPayUserInfo.getInstance().setOpenId((String) response.getDataValue("open_id"));
            FYPayUserInfo.getInstance().setUnionId((String) response.getDataValue("union_id"));
            FYPayUserInfo.getInstance().setUserId((String) response.getDataValue("user_id"));
        }
    }

    @Override
    public FYCombineResponse handleLoginResponse(FYCombineResponse response) {
        return null;
    }
}
