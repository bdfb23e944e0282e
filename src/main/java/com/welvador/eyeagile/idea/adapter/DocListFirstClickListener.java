package com.welvador.eyeagile.idea.adapter;

import android.view.View;

import com.welvador.eyeagile.idea.bean.Folder;
import com.welvador.eyeagile.idea.bean.Resource;

/**
 * Passes the captured folder and resource to DocListAdapterNew.onWholeLayoutClick. The fields are
 * cast on every click, so they must be a DocListAdapterNew, a Folder and a Resource.
 */
final class DocListFirstClickListener implements View.OnClickListener {
    private final Object adapter;
    private final Object folder;
    private final Object resource;

    public DocListFirstClickListener(Object object, Object object2, Object object3) {
        this.adapter = object;
        this.folder = object2;
        this.resource = object3;
    }

    private final void invoke(View view) {
        ((DocListAdapterNew)this.adapter).onWholeLayoutClick((Folder)this.folder, (Resource)this.resource, view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
