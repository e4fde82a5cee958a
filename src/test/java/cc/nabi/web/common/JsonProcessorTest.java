/*
 * Checks the shared JSON formats. Dates are written in fixed patterns and read back equal, arrays
 * and maps are converted element by element, node lookup stays at the top level, and malformed
 * input gives code -2.
 */
package cc.nabi.web.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cc.nabi.web.exception.GlobalException;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.Data;
import org.junit.jupiter.api.Test;

class JsonProcessorTest {

    @Data
    static class Item {
        private String name;
        private LocalDate day;
        private LocalDateTime at;
    }

    @Test
    void datesRoundTripInFixedFormats() {
        Item item = new Item();
        item.setName("a");
        item.setDay(LocalDate.of(2024, 1, 2));
        item.setAt(LocalDateTime.of(2024, 1, 2, 3, 4, 5));
        String json = JsonProcessor.toJson(item);
        assertEquals("{\"name\":\"a\",\"day\":\"2024-01-02\",\"at\":\"2024-01-02 03:04:05\"}", json);
        assertEquals(item, JsonProcessor.toObject(json, Item.class));
    }

    @Test
    void arraysMapsAndNodes() {
        List<Item> items = JsonProcessor.toArray("[{\"name\":\"a\"},{\"name\":\"b\"}]", Item.class);
        assertEquals("b", items.get(1).getName());
        // The key "7" arrives as a string and is converted to Long, so map.get(7L) finds it.
        Map<Long, Item> map = JsonProcessor.toMap("{\"7\":{\"day\":\"2024-01-02\"}}", Long.class, Item.class);
        assertEquals(LocalDate.of(2024, 1, 2), map.get(7L).getDay());
        assertEquals("x", JsonProcessor.getJsonNode("{\"k\":\"x\",\"n\":{\"k\":\"y\"}}", "k"));
        // k exists only inside n, and lookup reads top-level fields only, so the result is null.
        assertNull(JsonProcessor.getJsonNode("{\"n\":{\"k\":\"y\"}}", "k"));
    }

    @Test
    void malformedJsonGivesCodeMinusTwo() {
        assertEquals(-2, assertThrows(GlobalException.class, () -> JsonProcessor.toObject("{", Item.class)).getCode());
    }
}
