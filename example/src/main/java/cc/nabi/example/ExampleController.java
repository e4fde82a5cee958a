/*
 * Offers three example endpoints. login signs a JWT for whatever user the body carries. addNote
 * turns a form into a Note with a fresh id, and sendMail hands a request to the mail processor and
 * replies with a fixed word. The permission and log annotations make the library check the context
 * user and record an operation log around the guarded calls.
 */
package cc.nabi.example;

import cc.nabi.web.auth.HasPermission;
import cc.nabi.web.auth.RecordLog;
import cc.nabi.web.common.JwtUtil;
import cc.nabi.web.common.SnowFlakeUtil;
import cc.nabi.web.context.AuthUser;
import cc.nabi.web.mail.MailCallback;
import cc.nabi.web.mail.MailProcessor;
import cc.nabi.web.mail.MailRequest;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
public class ExampleController {

    @Value("${jwt.secret}")
    private String secret;

    @Autowired
    private MailProcessor mailProcessor;

    /**
     * 示例登录：没有密码，直接为请求中的用户生成一小时的 token
     */
    @PostMapping("/login")
    public String login(@RequestBody AuthUser user) {
        // 3600000 ms is one hour; the token is signed with jwt.secret, the same property
        // LoginInterceptor uses to verify it.
        return JwtUtil.generateToken(user, 3600000L, secret);
    }

    @HasPermission(menu = "note")
    @RecordLog(description = "新增笔记")
    @PostMapping("/notes")
    public Note addNote(@RequestBody NoteForm form) {
        // process copies same-named fields into a new Note and stamps the audit fields from the
        // clock and the logged-in user.
        Note note = form.process(Note.class);
        note.setId(SnowFlakeUtil.getStringId());
        return note;
    }

    @HasPermission(btn = "mail")
    @RecordLog(description = "发送邮件")
    @PostMapping("/mail")
    public String sendMail(@RequestBody MailRequest mailRequest) {
        mailProcessor.sendMail(mailRequest, new MailCallback() {
            @Override
            public void successCallback(MailRequest mailRequest) {
                log.info("mail sent: {}", mailRequest.getSubject());
            }

            @Override
            public void failCallback(MailRequest mailRequest) {
                log.error("mail failed: {}", mailRequest.getSubject());
            }
        });
        // The reply is constant; success or failure shows up only in the callbacks' log lines.
        return "sending";
    }
}
