package app.login.holder;

/**
 * 用户中心View接口类
 */

public interface UserCenterViewListener {

}
