/*
 * Builds and sends an HTML mail with Cc and URL-loaded attachments, and reports the outcome
 * through a MailCallback instead of a return value or a thrown exception. sendMail is marked
 * @Async, so when Spring async support is enabled the caller returns at once and the callbacks run
 * on the executor thread. The sender address is read from the extra mail properties map under the
 * key sendFrom.
 */
package cc.nabi.web.mail;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import javax.annotation.Resource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.mail.MailProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.core.io.FileUrlResource;
import org.springframework.mail.MailPreparationException;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@EnableConfigurationProperties(MailProperties.class)
public class MailProcessor {

    @Autowired
    private JavaMailSender mailSender;

    @Resource
    private MailProperties properties;

    /**
     * 发送邮件
     * @param mailRequest 请求邮件
     * @param cb 回调
     */
    @Async
    public void sendMail(MailRequest mailRequest, MailCallback cb) {
        log.info("sendMail subject: {}, to: {}", mailRequest.getSubject(), Arrays.toString(mailRequest.getTo()));
        MimeMessage message = mailSender.createMimeMessage();
        try {
            // Passing true builds a multipart message, which addAttachment needs; a non-multipart
            // helper would reject attachments.
            MimeMessageHelper helper = new MimeMessageHelper(message, true);
            // This is the free-form spring.mail.properties map, not a dedicated sender setting.
            helper.setFrom(properties.getProperties().get("sendFrom"));
            helper.setTo(mailRequest.getTo());
            helper.setCc(mailRequest.getCc());
            helper.setSubject(mailRequest.getSubject());
            // Passing true sends the content as HTML rather than plain text.
            helper.setText(mailRequest.getContent(), true);
            // A bad attachment fails the whole request: the mail is not sent, and only the catch
            // below logs it and calls failCallback.
            mailRequest.getAttachments().forEach(attachment -> {
                try {
                    URL url = new URL(attachment.getAttachmentUrl());
                    FileUrlResource fileUrlResource = new FileUrlResource(url);
                    helper.addAttachment(attachment.getAttachmentName(), fileUrlResource);
                } catch (MalformedURLException | MessagingException e) {
                    // The lambda cannot throw checked exceptions, so they are wrapped in a runtime
                    // exception that escapes forEach and reaches the outer catch.
                    throw new MailPreparationException(e);
                }
            });
            mailSender.send(message);
            log.info("sendMail Success subject: {}, to: {}", mailRequest.getSubject(), Arrays.toString(mailRequest.getTo()));
            // Reached only after send returns without throwing.
            cb.successCallback(mailRequest);
        } catch (Exception e) {
            log.error("sendMail Failed subject: {}, to: {}", mailRequest.getSubject(), Arrays.toString(mailRequest.getTo()));
            cb.failCallback(mailRequest);
        }
    }

}
