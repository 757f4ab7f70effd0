package au.com.gridstone.rxstore;

import au.com.gridstone.rxstore.converters.GsonConverter;

import java.io.File;
import java.lang.reflect.Type;

/**
 * Stand-in for RxStore 6 (only 5.0.2, another API, is served): stores kept in one file each,
 * written through the converter, read back blocking.
 */
public final class RxStore {

    private RxStore() {
    }

    public static <T> ListStore<T> list(File file, GsonConverter converter, Type type) {
        return new ListStore<>(file, converter, type);
    }

    public static <T> ValueStore<T> value(File file, GsonConverter converter, Type type) {
        return new ValueStore<>(file, converter, type);
    }
}
