/*
 * Contract for the passport backend calls. Every method returns void and delivers the server's
 * answer through the FYVolleyResponse passed last.
 */
package com.brivania.platform.oversea.api;

import com.brivania.core.volley.FYVolley;

/**
 * 通行证接口: one method per passport endpoint, the answer goes to the given response.
 */
public interface IAPI {

    void getServerConfig(FYVolley.FYVolleyResponse response);

    void visitorLogin(FYVolley.FYVolleyResponse response);

    /**
     * googleLogin and googleBind take a code, while FaceBookLogin and fbBind take a token; the
     * remaining calls that take a string take the caller's token.
     */
    void googleLogin(String code, FYVolley.FYVolleyResponse response);

    void FaceBookLogin(String token, FYVolley.FYVolleyResponse response);

    void fastLogin(String userName, String token, FYVolley.FYVolleyResponse response);

    void userCenterDetail(String token, FYVolley.FYVolleyResponse response);

    void googleBind(String code, String token, FYVolley.FYVolleyResponse response);

    void googleUnbind(String token, FYVolley.FYVolleyResponse response);

    void fbBind(String token, String accessToken, FYVolley.FYVolleyResponse response);

    void fbUnBind(String token, FYVolley.FYVolleyResponse response);

    void clauseAck(String token, FYVolley.FYVolleyResponse response);

    void logout(String token, FYVolley.FYVolleyResponse response);
}
