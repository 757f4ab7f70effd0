package com.fenvefen.restolastminute;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Specialization of LinkedHashMap that supports method chaining for the put
 * method.
 */
public class FluidHashMap<K, V> extends LinkedHashMap<K, V> {

    public FluidHashMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    public FluidHashMap(int initialCapacity) {
        super(initialCapacity);
    }

    public FluidHashMap() {
    }

    public FluidHashMap(Map<? extends K, ? extends V> m) {
        super(m);
    }

    public FluidHashMap<K, V> with(K key, V value) {
        this.put(key, value);
        return this;
    }
}
