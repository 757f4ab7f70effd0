package au.com.gridstone.rxstore;

import au.com.gridstone.rxstore.converters.GsonConverter;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RxStore 6's list store (see RxStore): a list kept in one file.
 */
public final class ListStore<T> {

    private final File file;
    private final GsonConverter converter;
    private final Type listType;

    ListStore(File file, GsonConverter converter, Type type) {
        this.file = file;
        this.converter = converter;
        this.listType = TypeToken.getParameterized(List.class, type).getType();
    }

    /** The stored list, empty when nothing is stored. */
    public synchronized List<T> blockingGet() {
        List<T> list = converter.read(file, listType);
        return list == null ? new ArrayList<>() : list;
    }

    public synchronized void put(List<T> list) {
        converter.write(list, listType, file);
    }

    public synchronized void add(T value) {
        List<T> list = blockingGet();
        list.add(value);
        put(list);
    }

    public synchronized void clear() {
        file.delete();
    }
}
