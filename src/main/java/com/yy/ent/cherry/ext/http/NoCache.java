/*
 * Implements Cache with no storage: get always misses and every other operation does nothing, so a
 * request using it always goes to the network.
 */
package com.yy.ent.cherry.ext.http;

/**
 * A cache that keeps nothing, for requests that must always reach the network.
 */
public class NoCache implements Cache {
    @Override
    public Entry get(String key) {
        return null;
    }

    @Override
    public void put(String key, Entry entry) {
    }

    @Override
    public void initialize() {
    }

    @Override
    public void remove(String key) {
    }

    @Override
    public void clear() {
    }

    @Override
    public void shrink() {
    }
}
