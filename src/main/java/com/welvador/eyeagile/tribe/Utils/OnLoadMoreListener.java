/*
 * Callback with a single no-argument method, onLoadMore, that the implementer runs when a
 * load-more request is made.
 */
package com.welvador.eyeagile.tribe.Utils;

public interface OnLoadMoreListener {

    void onLoadMore();
}
