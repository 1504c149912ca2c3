package com.obvomex.ObvoMex.api.model.response.obvomex.home_screen;

/**
 * A section heading row in the featured feed menu list (for example "Shortcuts"), shown between
 * the CTA shortcut rows and the feed topic rows.
 */
public class MenuTitleObject implements MenuListObjectInterface {

    private final String title;

    public MenuTitleObject(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
