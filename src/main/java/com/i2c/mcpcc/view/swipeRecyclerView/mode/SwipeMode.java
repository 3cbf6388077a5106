package com.i2c.mcpcc.view.swipeRecyclerView.mode;

/**
 * How many rows of a swipe adapter may stand open at once.
 */
public enum SwipeMode {
    Single,
    Multiple
}
