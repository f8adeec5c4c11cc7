/*
 * Callback contract delivering four independently typed generic values in one call.
 */
package com.zenretia.invitationcardmaker.listener;

public interface Callback4<T, P, A, V> {
    void onResult(T t, P p, A a, V v);
}
