// Stand-in for Audience Network's Ad: the type passed to ad listeners.
package com.facebook.ads;

public interface Ad {
}
