package com.autonavi.business.pages.mvp;

import android.app.Activity;
import android.widget.FrameLayout;

import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageFramework;
import com.autonavi.business.wing.GlobalDialogViewLayerManager;

import org.robolectric.Robolectric;

/**
 * Hosts a started page framework in a plain activity, as a host activity attaches it.
 */
public final class PageHost {

    private PageHost() {
    }

    /** A plain activity whose content is the returned page container, with the framework attached. */
    public static FrameLayout host() {
        // setup() takes the activity through create, start and resume, so the container is
        // attached to the activity's window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        attach(container);
        return container;
    }

    public static MvpActivityContext attach(FrameLayout container) {
        // The intent callback drops every intent, and dialogs get their own detached layer.
        MvpActivityContext context = new MvpActivityContext(intent -> { }, container, MvpHost.class,
                new GlobalDialogViewLayerManager(new FrameLayout(container.getContext())));
        AMapPageFramework.setMvpActivityContext(context);
        // Start comes before resume, in the order an activity calls them.
        context.getPages().callStart();
        context.getPages().callResume();
        return context;
    }
}
