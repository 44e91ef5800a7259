// Stand-in for GlideWebpDecoder 2.x (com.bumptech.glide.integration.webp), which no registry
// serves: how many decoded frames of an animated WebP to keep. No WebP decoder is registered here,
// so the value only travels in Glide's options.
package com.bumptech.glide.integration.webp.decoder;

public final class WebpFrameCacheStrategy {

    /** Keep every frame. */
    public static final WebpFrameCacheStrategy ALL = new WebpFrameCacheStrategy(Integer.MAX_VALUE);

    private final int cacheSize;

    private WebpFrameCacheStrategy(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    @Override
    public String toString() {
        return "WebpFrameCacheStrategy{cacheSize=" + cacheSize + "}";
    }
}
