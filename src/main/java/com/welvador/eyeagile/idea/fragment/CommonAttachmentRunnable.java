/*
 * Defers a position-specific call on CommonAttachmentFragment: the int position is captured when
 * the Runnable is built and is passed unchanged to the fragment method each time run executes.
 */
package com.welvador.eyeagile.idea.fragment;

final class CommonAttachmentRunnable implements Runnable {

    private final int position;

    private final CommonAttachmentFragment fragment;

    public CommonAttachmentRunnable(int position, CommonAttachmentFragment fragment) {
        this.position = position;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment._lambda$_com_welvador_eyeagile_idea_fragment_CommonAttachmentFragment_lambda$2(this.position);
    }
}
