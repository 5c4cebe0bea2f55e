/*
 * Pairs an int image value with a title for one splash page; both are set only by the constructor
 * and have getters and no setters.
 */
package com.synelio.calus.customer.pojo;

public class SplashPager {

    private int image;
    private String title;

    public SplashPager(int image, String title) {
        this.image = image;
        this.title = title;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
