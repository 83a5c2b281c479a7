package org.cyvirix.sysutillib.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TZipUtilTest {

    @Test
    public void unZipExtractsEntriesSkipsOnesLeavingTheFolderAndThrowsOnATruncatedZip() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File zip = new File(context.getCacheDir(), "effect.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            put(out, "index.json", "{\"className\":\"global\"}");
            put(out, "img/model.png", "png");
            put(out, "../escaped.txt", "outside");
        }
        // A target path that is not canonical still receives the entries.
        new File(context.getCacheDir(), "x").mkdirs();
        File target = new File(context.getCacheDir(), "x/../effect/neon_temp");

        TZipUtil.unZip(zip.getPath(), target.getPath());

        assertEquals("{\"className\":\"global\"}", read(new File(target, "index.json")));
        assertEquals("png", read(new File(target, "img/model.png")));
        assertFalse(new File(target.getParentFile(), "escaped.txt").exists());

        byte[] bytes = Files.readAllBytes(zip.toPath());
        Files.write(zip.toPath(), Arrays.copyOf(bytes, 60));
        assertThrows(IOException.class, () -> TZipUtil.unZip(zip.getPath(), target.getPath()));
    }

    private static void put(ZipOutputStream out, String name, String text) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
