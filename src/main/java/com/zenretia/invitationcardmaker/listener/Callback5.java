/*
 * Callback contract delivering five generically typed values through one onResult call.
 */
package com.zenretia.invitationcardmaker.listener;

public interface Callback5<T, P, A, V, Q> {
    void onResult(T t, P p, A a, V v, Q q);
}
