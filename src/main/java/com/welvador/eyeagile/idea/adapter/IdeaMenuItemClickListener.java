/*
 * Routes a popup menu item selection to IdeaAdapter.onPopupMenuItemClick for the captured
 * IdeaWrapper.
 */
package com.welvador.eyeagile.idea.adapter;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.welvador.eyeagile.idea.bean.IdeaWrapper;

final class IdeaMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    private final Object adapter;
    private final Object idea;

    public IdeaMenuItemClickListener(Object object, Object object2) {
        this.adapter = object;
        this.idea = object2;
    }

    /**
     * The adapter's boolean is returned unchanged, and for PopupMenu true marks the selection as
     * handled. Both fields are cast here, on each selection.
     */
    private final boolean invoke(MenuItem menuItem) {
        return ((IdeaAdapter)this.adapter).onPopupMenuItemClick((IdeaWrapper)this.idea, menuItem);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return this.invoke(menuItem);
    }
}
