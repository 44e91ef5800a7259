// Stand-in for GlideWebpDecoder 2.x (com.bumptech.glide.integration.webp), which no registry
// serves: the type of an animated WebP drawable, named as the resource class of a Glide
// transformation. No decoder is registered here, so none is ever made.
package com.bumptech.glide.integration.webp.decoder;

import android.graphics.drawable.Drawable;

public abstract class WebpDrawable extends Drawable {
}
