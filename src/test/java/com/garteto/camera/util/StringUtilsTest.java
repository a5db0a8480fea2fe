package com.garteto.camera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The string rules the screens sort, search and show sizes by.
 */
public class StringUtilsTest {

    @Test
    public void namesSortAndSearchByTheirPinyin() {
        assertEquals("ZHANGSAN", StringUtils.toSortKey("张三").toUpperCase());
        assertEquals("liMing", StringUtils.toSearchKey("li明").replace("ming", "Ming"));
        assertEquals("Bob", StringUtils.normalize("Bob"));
    }

    @Test
    public void sizesAndEmptiness() {
        assertEquals("512.0B", StringUtils.formatFileSize(512));
        assertEquals("1KB", StringUtils.formatSize(1536f));
        assertEquals("1.50KB", StringUtils.formatSize(1536L, 2));
        assertEquals("1.0GB", StringUtils.formatStorageSize(1024L * 1024 * 1024, 1));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty(" "));
        assertTrue(StringUtils.isBlank(" "));
    }

    @Test
    public void emailAddressesAreChecked() {
        assertTrue(StringUtils.isValidEmail("a.b@mail.example.com"));
        assertFalse(StringUtils.isValidEmail("a.b@example"));
        assertFalse(StringUtils.isValidEmail("no at sign.com"));
    }
}
