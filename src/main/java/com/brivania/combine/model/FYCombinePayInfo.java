/*
 * Collects the values of one payment request and turns them into a JSON string for sending. There
 * are two sets of accessors. The current ones read and write their own fields. Each legacy setter
 * stores its own field and also copies a non-empty value into the matching current field, so
 * either set can fill the request. getParams reads only the current fields, so a legacy value
 * reaches the JSON only if its setter copied it. When both a legacy and a current setter are used,
 * the order of the calls decides which value is sent.
 */
package com.brivania.combine.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYCombinePayInfo {
    private String payAmount;
    private String gameOrderId;
    private String goodsId;
    private String serverId;
    private String goodsName;
    private String playerId;
    private String playerName;
    private String playerLevel;
    private String notifyExt;
    private String vipLevel;
    private String paySignType;

    /**
     * Current-style getters pass their field through FYStringUtils.clearNull before returning it.
     */
    public String getPayAmount() {
        return FYStringUtils.clearNull(payAmount);
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getGameOrderId() {
        return FYStringUtils.clearNull(gameOrderId);
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getGoodsId() {
        return FYStringUtils.clearNull(goodsId);
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return FYStringUtils.clearNull(goodsName);
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }


    public String getPlayerId() {
        return FYStringUtils.clearNull(playerId);
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return FYStringUtils.clearNull(playerName);
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerLevel() {
        return FYStringUtils.clearNull(playerLevel);
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    public String getNotifyExt() {
        return FYStringUtils.clearNull(notifyExt);
    }

    public void setNotifyExt(String notifyExt) {
        this.notifyExt = notifyExt;
    }


    public String getPaySignType() {
        return FYStringUtils.clearNull(paySignType);
    }

    public void setPaySignType(String paySignType) {
        this.paySignType = paySignType;
    }

    public String getServerId() {
        return FYStringUtils.clearNull(serverId);
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * serverName can be stored and read, but getParams does not send it.
     */
    private String serverName;

    public String getServerName() {
        return FYStringUtils.clearNull(serverName);
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVipLevel() {
        return FYStringUtils.clearNull(vipLevel);
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }


    /**
     * Legacy getters return their own field and never the current one. The pairs are: roleId feeds
     * playerId, roleName feeds playerName, roleLevel feeds playerLevel, productId feeds goodsId,
     * productName feeds goodsName, amount feeds payAmount, orderId feeds gameOrderId and extra
     * feeds notifyExt.
     */
    @Deprecated
    public String getRoleId() {
        return FYStringUtils.clearNull(roleId);
    }

    /**
     * Whichever setter runs last wins. setRoleId("r1") followed by setPlayerId("p1") leaves
     * playerId as "p1", while the reverse order leaves it as "r1". An empty or null roleId is
     * still stored in roleId but leaves playerId unchanged.
     */
    @Deprecated
    public void setRoleId(String roleId) {
        this.roleId = roleId;
        if (!FYStringUtils.isEmpty(roleId)) {
            this.playerId = roleId;
        }
    }

    @Deprecated
    public String getRoleName() {
        return FYStringUtils.clearNull(roleName);
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
        if (!FYStringUtils.isEmpty(roleName)) {
            this.playerName = roleName;
        }
    }

    @Deprecated
    public String getRoleLevel() {
        return FYStringUtils.clearNull(roleLevel);
    }

    @Deprecated
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        if (!FYStringUtils.isEmpty(roleLevel)) {
            this.playerLevel = roleLevel;
        }
    }

    @Deprecated
    public String getProductId() {
        return FYStringUtils.clearNull(productId);
    }

    @Deprecated
    public void setProductId(String productId) {
        this.productId = productId;
        if (!FYStringUtils.isEmpty(productId)) {
            this.goodsId = productId;
        }
    }

    @Deprecated
    public String getProductName() {
        return FYStringUtils.clearNull(productName);
    }

    @Deprecated
    public void setProductName(String productName) {
        this.productName = productName;
        if (!FYStringUtils.isEmpty(productName)) {
            this.goodsName = productName;
        }
    }

    @Deprecated
    public String getAmount() {
        return FYStringUtils.clearNull(amount);
    }

    /**
     * setAmount("") after setPayAmount("6") keeps payAmount as "6", because only non-empty values
     * are copied.
     */
    @Deprecated
    public void setAmount(String amount) {
        this.amount = amount;
        if (!FYStringUtils.isEmpty(amount)) {
            this.payAmount = amount;
        }
    }

    @Deprecated
    public String getOrderId() {
        return FYStringUtils.clearNull(orderId);
    }

    @Deprecated
    public void setOrderId(String orderId) {
        this.orderId = orderId;
        if (!FYStringUtils.isEmpty(orderId)) {
            this.gameOrderId = orderId;
        }
    }

    @Deprecated
    public String getNotifyURL() {
        return FYStringUtils.clearNull(notifyURL);
    }

    /**
     * notifyURL has no current counterpart and getParams does not send it.
     */
    @Deprecated
    public void setNotifyURL(String notifyURL) {
        this.notifyURL = notifyURL;
    }

    @Deprecated
    public String getExtra() {
        return FYStringUtils.clearNull(extra);
    }

    @Deprecated
    public void setExtra(String extra) {
        this.extra = extra;
        if (!FYStringUtils.isEmpty(extra)) {
            this.notifyExt = extra;
        }
    }

    @Deprecated
    public String getCoinType() {
        return FYStringUtils.clearNull(coinType);
    }

    /**
     * Like notifyURL, coinType and sandbox are kept only in their own fields and are not sent.
     */
    @Deprecated
    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    /**
     * Unlike the other getters, this one returns the raw field, so it can return null.
     */
    @Deprecated
    public String getSandbox() {
        return sandbox;
    }

    @Deprecated
    public void setSandbox(String sandbox) {
        this.sandbox = sandbox;
    }

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String productId;
    private String productName;
    private String amount;
    private String orderId;
    private String notifyURL;
    private String extra;
    private String coinType;
    private String sandbox;

    /**
     * Builds the request JSON from exactly eleven current fields, each read through its getter.
     * serverName and all legacy fields are left out.
     */
    public String getParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("payAmount", getPayAmount());
        params.put("gameOrderId", getGameOrderId());
        params.put("goodsId", getGoodsId());
        params.put("serverId", getServerId());
        params.put("goodsName", getGoodsName());
        params.put("playerId", getPlayerId());
        params.put("playerName", getPlayerName());
        params.put("playerLevel", getPlayerLevel());
        params.put("notifyExt", getNotifyExt());
        params.put("vipLevel", getVipLevel());
        params.put("paySignType", getPaySignType());
        return FYJSONUtils.mapToJSON(params);
    }
}
