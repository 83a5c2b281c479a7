package com.syneno.photo.effects;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * FileProvider keeps the roots it first read in a static cache, while Robolectric gives every test
 * its own storage folders: a test that hands out FileProvider Uris clears that cache first.
 */
public final class TestFileProvider {

    public static void reset() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
