/*
 * Stand-in for ru.noties scrollable, which no registry serves: receives the part of a fling that
 * ScrollableLayout could not use (its distance in pixels and duration in ms), for the content.
 */
package ru.noties.scrollable;

public interface OnFlingOverListener {
    void onFlingOver(int y, long duration);
}
