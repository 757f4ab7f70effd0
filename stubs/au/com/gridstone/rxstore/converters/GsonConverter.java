package au.com.gridstone.rxstore.converters;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.Type;

/**
 * Stand-in for RxStore 6's Gson converter (see RxStore): JSON files through Gson.
 */
public final class GsonConverter {

    private final Gson gson = new Gson();

    /** The file's content, null when there is no file. */
    public <T> T read(File file, Type type) {
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new FileReader(file)) {
            return gson.fromJson(reader, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void write(Object data, Type type, File file) {
        try (Writer writer = new FileWriter(file)) {
            gson.toJson(data, type, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
