package com.zenretia.invitationcardmaker.model;

/**
 * Placeholder item the picker lists append while the next page loads (the progress row).
 */
public class LoadingRow {
}
