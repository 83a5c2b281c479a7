package render;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

    /* the text of the file, "" when it cannot be read */
    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /* the folder of path with a trailing separator, "" when path has none */
    public static String parentPath(String path) {
        return path.substring(0, path.lastIndexOf('/') + 1);
    }
}
