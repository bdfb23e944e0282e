package com.welvador.eyeagile.idea.adapter;

import android.view.View;

import com.welvador.eyeagile.idea.bean.Folder;
import com.welvador.eyeagile.idea.bean.Resource;

/**
 * Passes the captured holder, folder and resource to DocListAdapterNew.onMoreIconClick. Unlike
 * the first listener it also carries the row holder. The fields are cast on every click, so their
 * types must match.
 */
final class DocListSecondClickListener implements View.OnClickListener {
    private final Object adapter;
    private final Object holder;
    private final Object folder;
    private final Object resource;

    public DocListSecondClickListener(Object object, Object object2, Object object3, Object object4) {
        this.adapter = object;
        this.holder = object2;
        this.folder = object3;
        this.resource = object4;
    }

    private final void invoke(View view) {
        ((DocListAdapterNew)this.adapter).onMoreIconClick((DocListAdapterNew.ViewHolder)this.holder, (Folder)this.folder, (Resource)this.resource, view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
