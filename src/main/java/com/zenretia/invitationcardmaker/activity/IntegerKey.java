/*
 * A Glide cache key wrapping one int: equal ints compare equal and hash alike, and the disk key
 * digests that int.
 */
package com.zenretia.invitationcardmaker.activity;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class IntegerKey implements Key {
    private int value;

    public IntegerKey(int value) {
        this.value = value;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Allocates 32 bytes, but putInt fills only the first 4; the zero padding is still part of
        // every digest.
        messageDigest.update(ByteBuffer.allocate(32).putInt(value).array());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof IntegerKey) {
            IntegerKey key = (IntegerKey) o;
            return value == key.value;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return value;
    }
}
