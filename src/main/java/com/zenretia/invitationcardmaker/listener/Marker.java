/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.zenretia.invitationcardmaker.listener;

public interface Marker {
}
