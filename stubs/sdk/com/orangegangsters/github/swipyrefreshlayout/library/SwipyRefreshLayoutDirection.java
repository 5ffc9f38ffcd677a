// Stand-in for the SwipyRefreshLayout library's SwipyRefreshLayoutDirection: which pulls refresh.
package com.orangegangsters.github.swipyrefreshlayout.library;

public enum SwipyRefreshLayoutDirection {
    TOP,
    BOTTOM,
    BOTH
}
