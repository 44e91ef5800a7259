// Stand-in for GlideWebpDecoder 2.x (com.bumptech.glide.integration.webp), which no registry
// serves: holds the Glide option naming the frame cache strategy. Nothing decodes WebP here.
package com.bumptech.glide.integration.webp.decoder;

import com.bumptech.glide.load.Option;

public final class WebpFrameLoader {

    public static final Option<WebpFrameCacheStrategy> FRAME_CACHE_STRATEGY =
            Option.memory("com.bumptech.glide.integration.webp.decoder.WebpFrameLoader.CacheStrategy");

    private WebpFrameLoader() {
    }
}
