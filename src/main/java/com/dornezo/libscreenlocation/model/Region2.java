/*
 * Mutable position with an optional size, read and changed only through getters and setters.
 */
package com.dornezo.libscreenlocation.model;

public class Region2 {

    private int x;
    private int y;

    /**
     * Both size fields start at -1, and the two-argument constructor leaves them there, so a
     * region built from a point alone reports width and height as -1 until they are set.
     */
    private int height = -1;
    private int width = -1;

    public Region2(int x, int y) {
        this.x = x;
        this.y = y;
    }


    public Region2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
