package cc.nabi.web.mail;

/**
 * Receives the outcome of an asynchronous send, since sendMail returns nothing.
 */
public interface MailCallback {
    /**
     * 成功回调
     * @param mailRequest
     */
    void successCallback(MailRequest mailRequest);

    /**
     * 失败回调
     * @param mailRequest
     */
    void failCallback(MailRequest mailRequest);

}
