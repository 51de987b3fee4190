package app.oversea.mvp.contract;

/**
 * Callbacks a presenter's view receives; GenericBase.detachView calls onDetached.
 */
public interface TipView {

    // 通用消息
    void onMessage(String action);

    // 界面销毁
    void onDetached();

}
