/*
 * Enumerates seven editor menu choices, BACKGROUND through SAVE, plus NONE.
 */
package com.zenretia.invitationcardmaker;

public enum EditorMenu {
    BACKGROUND,
    ART,
    TEXT,
    EFFECT,
    IMAGE,
    SAVE,
    NONE
}
