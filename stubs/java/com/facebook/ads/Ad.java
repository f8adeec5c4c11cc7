// Stand-in for Facebook Audience Network's Ad: the type listeners receive.
package com.facebook.ads;

public interface Ad {
}
