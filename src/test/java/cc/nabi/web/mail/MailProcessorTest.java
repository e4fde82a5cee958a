/*
 * Exercises MailProcessor against an in-process GreenMail SMTP server. The server runs on a
 * dynamic port that is shared with the Spring context for all tests. Each test builds a
 * MailRequest and passes it to sendMail with an Outcome callback, then waits on the callback's
 * latches and checks what the server received. The server is static and shared, so mailboxes are
 * purged before each test and the server is stopped once after all of them.
 */
package cc.nabi.web.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.nabi.web.TestApplication;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.mail.Message.RecipientType;
import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.mail.MailProperties;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest(classes = TestApplication.class)
class MailProcessorTest {

    private static final GreenMail SMTP = new GreenMail(ServerSetupTest.SMTP.dynamicPort());

    static {
        // Started in the static initializer so the server is running and its port is known before
        // Spring reads the dynamic property while building the context.
        SMTP.start();
    }

    @DynamicPropertySource
    static void mailPort(DynamicPropertyRegistry registry) {
        // The supplier points Spring's mail sender at the port GreenMail picked, so no fixed free
        // port is needed.
        registry.add("spring.mail.port", () -> SMTP.getSmtp().getPort());
    }

    @AfterAll
    static void stop() {
        SMTP.stop();
    }

    @Autowired
    private MailProcessor mailProcessor;

    @Autowired
    private MailProperties mailProperties;

    /**
     * Each latch starts at one, so a count still at one after the wait means that callback never
     * fired. The thread field is volatile because it is written on the callback's thread and read
     * on the test thread.
     */
    static class Outcome implements MailCallback {
        final CountDownLatch succeeded = new CountDownLatch(1);
        final CountDownLatch failed = new CountDownLatch(1);
        volatile Thread thread;

        @Override
        public void successCallback(MailRequest mailRequest) {
            thread = Thread.currentThread();
            succeeded.countDown();
        }

        @Override
        public void failCallback(MailRequest mailRequest) {
            failed.countDown();
        }
    }

    @BeforeEach
    void purge() throws Exception {
        SMTP.purgeEmailFromAllMailboxes();
    }

    /**
     * The two TO addresses make GreenMail store two copies of one send. The attachment URL is left
     * to each test, which passes null when it clears the list afterwards.
     */
    private static MailRequest request(String attachmentUrl) {
        MailRequest request = new MailRequest();
        request.setTo(new String[]{"a@localhost", "b@localhost"});
        request.setSubject("Hello");
        request.setContent("<b>body</b>");
        MailRequest.Attachment attachment = new MailRequest.Attachment();
        attachment.setAttachmentName("note.txt");
        attachment.setAttachmentUrl(attachmentUrl);
        request.getAttachments().add(attachment);
        return request;
    }

    @Test
    void sendsHtmlMailWithAttachmentOnAnotherThread(@TempDir Path dir) throws Exception {
        Path file = Files.writeString(dir.resolve("note.txt"), "attached text");
        Outcome outcome = new Outcome();
        MailRequest request = request(file.toUri().toString());
        request.setCc(new String[]{"c@localhost"});
        mailProcessor.sendMail(request, outcome);
        assertTrue(outcome.succeeded.await(10, TimeUnit.SECONDS));
        // The success callback ran on a different thread than the caller, so sendMail returned
        // before delivery finished.
        assertNotEquals(Thread.currentThread(), outcome.thread);
        assertEquals(1, outcome.failed.getCount());
        // GreenMail keeps one copy per recipient, so one mail to a, b and c gives three received
        // messages, and index zero is one of those copies.
        assertTrue(SMTP.waitForIncomingEmail(5000, 3));
        MimeMessage message = SMTP.getReceivedMessages()[0];
        assertEquals("Hello", message.getSubject());
        assertEquals(2, message.getRecipients(RecipientType.TO).length);
        assertEquals(1, message.getRecipients(RecipientType.CC).length);
        String whole = GreenMailUtil.getWholeMessage(message);
        assertTrue(whole.contains("text/html"));
        assertTrue(whole.contains("<b>body</b>"));
        assertTrue(whole.contains("filename=note.txt"));
        assertTrue(whole.contains("attached text"));
    }

    @Test
    void malformedAttachmentFailsTheMailAndMailWithoutCcIsSent() throws Exception {
        Outcome outcome = new Outcome();
        mailProcessor.sendMail(request("not a url"), outcome);
        // An attachment URL that cannot be parsed must end in the fail callback rather than
        // success.
        assertTrue(outcome.failed.await(10, TimeUnit.SECONDS));
        MailRequest plainRequest = request(null);
        plainRequest.getAttachments().clear();
        Outcome plain = new Outcome();
        mailProcessor.sendMail(plainRequest, plain);
        assertTrue(plain.succeeded.await(10, TimeUnit.SECONDS));
        // Only the plain request is delivered, and its two TO recipients give two copies.
        assertTrue(SMTP.waitForIncomingEmail(5000, 2));
        assertEquals(1, outcome.succeeded.getCount());
        assertEquals(2, SMTP.getReceivedMessages().length);
    }

    @Test
    void missingSenderEndsInFailCallbackOnly() throws Exception {
        // The value is restored in finally because this MailProperties bean belongs to the shared
        // context, and later tests need a sender.
        String from = mailProperties.getProperties().remove("sendFrom");
        try {
            Outcome outcome = new Outcome();
            mailProcessor.sendMail(request("not a url"), outcome);
            assertTrue(outcome.failed.await(10, TimeUnit.SECONDS));
            assertEquals(1, outcome.succeeded.getCount());
            assertEquals(0, SMTP.getReceivedMessages().length);
        } finally {
            mailProperties.getProperties().put("sendFrom", from);
        }
    }
}
