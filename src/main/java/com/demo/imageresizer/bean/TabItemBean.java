/*
 * Serializable holder for one tab: a title and a follower flag, both set in the constructor and
 * readable or replaceable through getters and setters.
 */
package com.demo.imageresizer.bean;

import java.io.Serializable;

public class TabItemBean implements Serializable {
    private String title;
    private boolean follower;
    public TabItemBean(String title, boolean follower) {
        this.title = title;
        this.follower = follower;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFollower() {
        return follower;
    }

    public void setFollower(boolean follower) {
        this.follower = follower;
    }
}
