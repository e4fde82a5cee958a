/*
 * Checks how process builds a target from a form. Fields with the same name are copied, and the
 * audit fields are stamped from the clock and the context user's name. Values the form already
 * holds survive, and a target lacking the audit fields fails with code -7.
 */
package cc.nabi.web.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cc.nabi.web.context.AuthUser;
import cc.nabi.web.context.UserContextHolder;
import cc.nabi.web.exception.GlobalException;

import java.time.LocalDateTime;

import lombok.Data;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EntityProcessorTest {

    @Data
    public static class Note {
        private String title;
        private LocalDateTime createTime;
        private LocalDateTime updateTime;
        private Boolean deleted;
        private String createUser;
        private String updateUser;
    }

    @Data
    public static class NoteForm implements EntityProcessor<Note> {
        private String title;
        private LocalDateTime createTime;
        private String createUser;
    }

    @Data
    public static class Plain {
        private String title;
    }

    @Data
    public static class PlainForm implements EntityProcessor<Plain> {
        private String title;
    }

    @AfterEach
    void clear() {
        UserContextHolder.clearContext();
    }

    /**
     * Only the name is set, since the audit user fields take the user's name.
     */
    private static void login(String name) {
        AuthUser user = new AuthUser();
        user.setName(name);
        UserContextHolder.getContext().setUser(user);
    }

    @Test
    void copiesAndStampsAuditFields() {
        login("alice");
        NoteForm form = new NoteForm();
        form.setTitle("t");
        // Only the title is given, so process fills both times, sets deleted to false and writes
        // alice into both user fields.
        Note note = form.process(Note.class);
        assertEquals("t", note.getTitle());
        assertNotNull(note.getCreateTime());
        assertNotNull(note.getUpdateTime());
        assertFalse(note.getDeleted());
        assertEquals("alice", note.getCreateUser());
        assertEquals("alice", note.getUpdateUser());
    }

    @Test
    void keepsExistingCreationAndSkipsUsersWithoutLogin() {
        LocalDateTime created = LocalDateTime.of(2020, 1, 1, 0, 0);
        NoteForm form = new NoteForm();
        form.setCreateTime(created);
        form.setCreateUser("bob");
        login("alice");
        // The form's 2020 creation time and creator bob are kept, while updateUser takes the
        // current login.
        Note note = form.process(Note.class);
        assertEquals(created, note.getCreateTime());
        assertEquals("bob", note.getCreateUser());
        assertEquals("alice", note.getUpdateUser());
        UserContextHolder.clearContext();
        // With no user logged in, updateUser stays null, but createUser still comes from the form.
        note = form.process(Note.class);
        assertEquals("bob", note.getCreateUser());
        assertNull(note.getUpdateUser());
    }

    @Test
    void targetWithoutAuditAccessorsGivesConversionFailure() {
        // Plain has no audit setters, so process fails with -7 instead of returning a bare copy.
        GlobalException e = assertThrows(GlobalException.class, () -> new PlainForm().process(Plain.class));
        assertEquals(-7, e.getCode());
    }
}
