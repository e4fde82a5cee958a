/*
 * Note entity returned by the add endpoint; process fills its audit fields, and the controller
 * sets the id.
 */
package cc.nabi.example;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class Note {
    private String id;
    private String title;
    private String content;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private Boolean deleted;
    private String createUser;
    private String updateUser;
}
