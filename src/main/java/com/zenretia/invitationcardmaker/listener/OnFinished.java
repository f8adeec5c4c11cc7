/*
 * No-argument, no-result callback contract with the single method onFinished.
 */
package com.zenretia.invitationcardmaker.listener;

public interface OnFinished {
    void onFinished();
}
