package com.zenretia.invitationcardmaker.listener;

/**
 * Shadow panel callbacks: a step's direction (onShadowMoved) and the shadow's colour.
 */
public interface ShadowColorListener {
    void onShadowMoved(int direction);
    void onShadowColorChanged(int color);
}
