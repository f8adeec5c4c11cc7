/*
 * Empty interface that declares no methods or constants.
 */
package com.zenretia.invitationcardmaker.listener;

public interface Placeholder {
}
