// Replacement for the page-indicator library's animation type (not served by any registry),
// written from its one caller, MovieViewPagerView.
package com.rd.animation.type;

/**
 * Only THIN_WORM exists here; the library's enum has more, such as WORM.
 */
public enum AnimationType {
    // The selection moves as a thin worm: the head runs to the new dot, then the tail follows.
    THIN_WORM
}
