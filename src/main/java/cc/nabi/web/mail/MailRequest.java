/*
 * Mail request read from JSON. to has no default and stays null when absent, and each attachment
 * pairs a name with a URL.
 */
package cc.nabi.web.mail;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 邮件请求；cc 与附件默认为空
 */
@Data
public class MailRequest {
    private String[] to;
    private String[] cc = new String[0];
    private String subject;
    private String content;
    private List<Attachment> attachments = new ArrayList<>();

    @Data
    public static class Attachment {
        private String attachmentName;
        private String attachmentUrl;
    }
}
