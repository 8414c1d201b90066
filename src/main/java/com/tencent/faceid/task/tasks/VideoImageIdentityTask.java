/*
 * Task comparing a lip-language video with a photo. It only ties AbsTask to that request and
 * result and to their matching parsers, so building, sending and callbacks come from AbsTask.
 */
package com.tencent.faceid.task.tasks;

import com.tencent.faceid.model.VideoImageIdentityRequest;
import com.tencent.faceid.model.VideoImageIdentityResult;
import com.tencent.faceid.net.parser.RequestParsers;
import com.tencent.faceid.net.parser.ResponseParsers;

/**
 * 唇语视频与照片比对任务
 */
public class VideoImageIdentityTask extends AbsTask<VideoImageIdentityRequest, VideoImageIdentityResult> {

    public VideoImageIdentityTask(String appid, VideoImageIdentityRequest request) {
        super(appid, request, new RequestParsers.VideoImageIdentityRequestParser(), new ResponseParsers.VideoImageIdentityResultParser());
    }
}
