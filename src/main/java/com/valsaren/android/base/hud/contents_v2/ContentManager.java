package com.valsaren.android.base.hud.contents_v2;

import android.view.View;
import android.view.ViewGroup;

import com.valsaren.components.slideup.SlideUp;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one content at a time in the HUD's slide-up panel: the view registered for the content's
 * TAG goes into the panel's container and the panel opens to its anchor. While the HUD is stopped
 * the view is taken down; when the HUD starts again the same content is shown again, with
 * ReshowData.
 */
public class ContentManager {

    public interface Content {
        String getTag();
    }

    /** Given to a content shown again: how far the panel was open. */
    public static class ReshowData {
        public final int panelHeight;

        public ReshowData(int panelHeight) {
            this.panelHeight = panelHeight;
        }
    }

    /** Makes the view of a content (reshowData null on its first showing) and lets go of it. */
    public interface ContentView<T extends Content> {
        View onShow(T content, ReshowData reshowData, ViewGroup parent);

        default void onHide(T content) {
        }
    }

    private final Map<String, ContentView<Content>> views = new HashMap<>();
    private final SlideUp slideUp;
    private final ViewGroup container;
    private Content current;
    private boolean viewShown;
    private ReshowData reshowData;

    public ContentManager(SlideUp slideUp, ViewGroup container) {
        this.slideUp = slideUp;
        this.container = container;
    }

    @SuppressWarnings("unchecked")
    public <T extends Content> void register(String tag, ContentView<T> view) {
        views.put(tag, (ContentView<Content>) view);
    }

    public Content getCurrentContent() {
        return current;
    }

    public void show(Content content) {
        takeDown();
        current = content;
        reshowData = null;
        putUp();
        slideUp.anchor();
    }

    public void close() {
        takeDown();
        current = null;
        reshowData = null;
        slideUp.collapse();
    }

    public void stop() {
        if (viewShown) {
            reshowData = new ReshowData(slideUp.getPanelHeight());
            takeDown();
        }
    }

    public void start() {
        if (current != null && !viewShown) {
            putUp();
            slideUp.setPanelHeight(reshowData.panelHeight);
            reshowData = null;
        }
    }

    private void putUp() {
        container.addView(views.get(current.getTag()).onShow(current, reshowData, container));
        viewShown = true;
    }

    private void takeDown() {
        if (viewShown) {
            viewShown = false;
            container.removeAllViews();
            views.get(current.getTag()).onHide(current);
        }
    }
}
