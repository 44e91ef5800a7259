// Stand-in for the Douyin (ByteDance) open SDK's com.bytedance.sdk.open.aweme.base.TikTokVideoObject:
// the local videos of a share.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class TikTokVideoObject implements IMediaObject {
    public ArrayList<String> mVideoPaths;
}
