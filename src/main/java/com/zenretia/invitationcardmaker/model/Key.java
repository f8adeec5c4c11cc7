package com.zenretia.invitationcardmaker.model;

/**
 * A request key as the server would hand it out; PosterViewModel keeps a LiveData of it.
 */
public class Key {
    private String key;
}
