// Stand-in for Matisse's CaptureStrategy (see com.zhihu.matisse.Matisse): where a photo is taken to.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
