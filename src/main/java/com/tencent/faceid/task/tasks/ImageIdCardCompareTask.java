/*
 * Task comparing a photo with an ID card. It only ties AbsTask to that request and result and to
 * their matching parsers, so building, sending and callbacks come from AbsTask.
 */
package com.tencent.faceid.task.tasks;

import com.tencent.faceid.model.ImageIdCardCompareRequest;
import com.tencent.faceid.model.ImageIdCardCompareResult;
import com.tencent.faceid.net.parser.RequestParsers;
import com.tencent.faceid.net.parser.ResponseParsers;

/**
 * 照片与身份证比对任务
 */
public class ImageIdCardCompareTask extends AbsTask<ImageIdCardCompareRequest, ImageIdCardCompareResult> {

    public ImageIdCardCompareTask(String appid, ImageIdCardCompareRequest request) {
        super(appid, request, new RequestParsers.ImageIdCardCompareRequestParser(), new ResponseParsers.ImageIdCardCompareResultParser());
    }
}
