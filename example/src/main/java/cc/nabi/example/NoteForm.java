/*
 * Request body for adding a note; the inherited process builds the Note from it.
 */
package cc.nabi.example;

import cc.nabi.web.common.EntityProcessor;

import lombok.Data;

@Data
public class NoteForm implements EntityProcessor<Note> {
    private String title;
    private String content;
}
