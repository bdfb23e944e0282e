/*
 * One-method callback contract with no arguments and no result; each implementer decides what
 * loading more means.
 */
package com.welvador.eyeagile.common.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
