/*
 * Task comparing a lip-language video with an ID card. It only ties AbsTask to that request and
 * result and to their matching parsers; sending, choosing the body and callbacks all come from
 * AbsTask.
 */
package com.tencent.faceid.task.tasks;

import com.tencent.faceid.model.VideoIdCardIdentityRequest;
import com.tencent.faceid.model.VideoIdCardIdentityResult;
import com.tencent.faceid.net.parser.RequestParsers;
import com.tencent.faceid.net.parser.ResponseParsers;

/**
 * 唇语视频与身份证比对任务
 */
public class VideoIdCardIdentityTask extends AbsTask<VideoIdCardIdentityRequest, VideoIdCardIdentityResult> {

    public VideoIdCardIdentityTask(String appid, VideoIdCardIdentityRequest request) {
        super(appid, request, new RequestParsers.VideoIdCardIdentityRequestParser(), new ResponseParsers.VideoIdCardIdentityResultParser());
    }
}
