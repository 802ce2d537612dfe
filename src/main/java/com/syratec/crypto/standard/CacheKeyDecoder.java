/*
 * Decodes through a wrapped KeyDecoder once and hands back the same Key object on later calls; the
 * typed overload casts that cached key.
 */
package com.syratec.crypto.standard;

import java.security.Key;
import java.util.Objects;

/**
 * Wraps KeyDecoder and caches the results of decoding the key.
 */
final class CacheKeyDecoder implements KeyDecoder {
    private final KeyDecoder decoder;
    private volatile Key key = null;

    public CacheKeyDecoder(KeyDecoder decoder) {
        this.decoder = Objects.requireNonNull(decoder);
    }

    @Override
    public Key getKey() throws DecodeKeyException {
        // If the wrapped decoder returns null, nothing is stored and the next call decodes again.
        if (key == null) {
            key = decoder.getKey();
        }
        return key;
    }

    public <T extends Key> T getKey(Class<T> type) throws DecodeKeyException {
        return type.cast(getKey());
    }
}
