/*
 * Declares the platform's network calls for login, registration, user detail and config,
 * certification and payment. Every method returns void and takes an FYVolley response callback as
 * its last argument.
 */
package com.obdavex.sandbox.platform.api;

import com.obdavex.sandbox.platform.bean.FYSPUserPayInfo;
import com.brivania.core.volley.FYVolley;

public interface ISPAPI {

    /**
     * Fast login passes no credentials, only the callback.
     */
    void userFastLogin(FYVolley.FYVolleyResponse response);

    void userLogin(String userName, String password, FYVolley.FYVolleyResponse response);

    void userRegister(String userName, String password, FYVolley.FYVolleyResponse response);

    void userDetail(String userId, FYVolley.FYVolleyResponse response);

    void userConfig(FYVolley.FYVolleyResponse response);

    void userSetCertificate(String realName, String idNumber, FYVolley.FYVolleyResponse response);

    /**
     * Takes an FYSPUserPayInfo bean, not the FYSPPayInfo class in the bean package.
     */
    void pay(FYSPUserPayInfo payInfo, FYVolley.FYVolleyResponse response);
}
