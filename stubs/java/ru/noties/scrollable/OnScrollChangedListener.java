/*
 * Stand-in for ru.noties scrollable, which no registry serves: told each new scroll position of
 * ScrollableLayout, with the previous one and the largest possible.
 */
package ru.noties.scrollable;

public interface OnScrollChangedListener {
    void onScrollChanged(int y, int oldY, int maxY);
}
