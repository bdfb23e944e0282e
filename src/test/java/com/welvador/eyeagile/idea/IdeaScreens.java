package com.welvador.eyeagile.idea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvador.eyeagile.AppHost;

import org.robolectric.Robolectric;

/** Test helper for the idea area's screens. */
final class IdeaScreens {
    private IdeaScreens() {
    }

    /** The phone's own id, which every screen's context reads (AppHost sets only the application's telephony id). */
    static void device(Application app) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    static <T extends Fragment> T fragment(FragmentActivity host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    static int rows(RecyclerView rv) {
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    static View row(RecyclerView rv, int position) {
        shadowOf(Looper.getMainLooper()).idle(); // pending list changes first, then the frame
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the view out as a frame of the screen does, and runs what that posts. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The showing dialog that holds that view. */
    static android.app.Dialog dialogWith(int viewId) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    /** Taps a row and opens the activity the host starts for it, once what the list's layout started has answered. */
    static <A extends Activity> A open(Activity host, View row, Class<A> type) throws Exception {
        row.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        AppHost.settle();
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
