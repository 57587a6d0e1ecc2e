/*
 * Stand-in for the shop's server (app.shop.example and its sibling hosts): its small data set,
 * read from the files in stubs/shop-server/data (a directory on disk, not the class path).
 */
package shopserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Each data/NAME.json is an object; its lists are read as list("NAME", key). */
public final class DataSet {

    private final Map<String, Map<String, Object>> files = new HashMap<>();

    @SuppressWarnings("unchecked")
    public DataSet(Path dir) {
        try (DirectoryStream<Path> json = Files.newDirectoryStream(dir, "*.json")) {
            for (Path file : json) {
                String name = file.getFileName().toString().replaceFirst("\\.json$", "");
                String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                files.put(name, (Map<String, Object>) Json.parse(text));
            }
        } catch (IOException e) {
            throw new UncheckedIOException("shop server data set in " + dir.toAbsolutePath(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> list(String file, String key) {
        Map<String, Object> content = files.get(file);
        Object list = content == null ? null : content.get(key);
        return list == null ? Collections.emptyList() : (List<Map<String, Object>>) list;
    }

    /** A copy of the record with only those keys, in that order. */
    public static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : keys) {
            out.put(key, from.get(key));
        }
        return out;
    }
}
