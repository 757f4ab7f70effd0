package au.com.gridstone.rxstore;

import au.com.gridstone.rxstore.converters.GsonConverter;

import java.io.File;
import java.lang.reflect.Type;

/**
 * Stand-in for RxStore 6's value store (see RxStore): one value kept in one file.
 */
public final class ValueStore<T> {

    private final File file;
    private final GsonConverter converter;
    private final Type type;

    ValueStore(File file, GsonConverter converter, Type type) {
        this.file = file;
        this.converter = converter;
        this.type = type;
    }

    /** The stored value, null when nothing is stored. */
    public synchronized T blockingGet() {
        return converter.read(file, type);
    }

    public synchronized void put(T value) {
        converter.write(value, type, file);
    }

    public synchronized void clear() {
        file.delete();
    }
}
